/*
 * Sends a like for either the selected journal entry or one of its comments, then writes the
 * returned liked flag and count into the matching local JSON object and redraws the screen. The
 * update, any error display and the redraw all happen only if the activity still shows the page
 * token and identity key captured at launch, so a result arriving after navigation is dropped. The
 * request id is removed from the activity's pending set whatever the outcome.
 */
package app.ui

import app.account.QrRequestBudget
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import java.util.concurrent.CancellationException

internal class JournalLikeTask(
    private val activity: ReleaseJournalActivity,
    private val commentId: Long?,
    private val pageIndex: Int,
    private val tabTag: String,
    private val requestId: Long,
    private val scrollPosition: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val response = activity.requestJournal(
                if (commentId == null) "journal_like" else "journal_comment_like",
                JSONObject().put(if (commentId == null) "id" else "comment_id", (commentId ?: activity.selectedId).toString()).apply {
                    if (commentId == null) put("liked", "1")
                },
                sessionLocked = true,
                allowMw = true,
                request = QrRequestBudget(0L, 1)
            )
            if (pageIndex == activity.requestToken && tabTag == activity.journalIdentityKey()) {
                val comment = if (commentId == null) activity.detail else activity.commentList.firstOrNull { it.getLong("id") == commentId }
                comment?.put("liked", response.getBoolean("liked"))?.put("like_count", response.getInt("like_count"))
            }
        } catch (cause: CancellationException) {
            // Cancellation is rethrown rather than shown as an error; the finally block still
            // clears the pending id.
            throw cause
        } catch (e: Exception) {
            if (pageIndex == activity.requestToken && tabTag == activity.journalIdentityKey()) activity.showError(e)
        } finally {
            activity.likedIds.remove(requestId)
            if (pageIndex == activity.requestToken && tabTag == activity.journalIdentityKey()) {
                activity.renderScreen()
                activity.scrollView.post { activity.scrollView.scrollTo(0, scrollPosition) }
            }
        }
    }
}
