package app.ui

import app.account.JournalRequest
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
            val response = activity.requestJournalPage(
                op = if (commentId == null) "journal_like" else "journal_comment_like",
                body = JSONObject().put(if (commentId == null) "id" else "comment_id", (commentId ?: activity.journalId).toString()).apply {
                    if (commentId == null) put("liked", "1")
                },
                useWeb = true,
                allowFallback = true,
                request = JournalRequest()
            )
            // The result is applied only if the screen still shows the same page and user as when
            // the task was created; otherwise it is dropped as stale.
            if (pageIndex == activity.requestToken && tabTag == activity.userId) {
                val comment = if (commentId == null) activity.journal else activity.comments.firstOrNull { it.getLong("id") == commentId }
                comment?.put("liked", response.getBoolean("liked"))?.put("like_count", response.getInt("like_count"))
            }
        } catch (cause: CancellationException) {
            // Cancellation is rethrown rather than shown as an error.
            throw cause
        } catch (e: Exception) {
            if (pageIndex == activity.requestToken && tabTag == activity.userId) activity.showError(e)
        } finally {
            // Runs on every outcome, including cancellation, so the entry is always cleared.
            activity.likedIds.remove(requestId)
            if (pageIndex == activity.requestToken && tabTag == activity.userId) {
                activity.renderScreen()
                // Posted so the scroll is restored after the re-rendered layout is applied.
                activity.scrollView.post { activity.scrollView.scrollTo(0, scrollPosition) }
            }
        }
    }
}
