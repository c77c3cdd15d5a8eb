/*
 * Sends a like for a journal or one of its comments and copies the server's liked flag and count
 * into the cached JSON. It always ends by dropping the pending mark and refreshing. Each UI change
 * first checks that loadId and pageUrl still match the current page, so a late reply never touches
 * a newer page.
 */
package app.home

import app.account.QrRequestBudget
import java.util.concurrent.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity

internal suspend fun ReleaseJournalActivity.likeCoroutine(
    commentId: Long?,
    loadId: Int,
    pageUrl: String,
    journalId: Long,
    position: Int,
) {
    // Drops the pending like and, while the same page is still shown, refreshes the journal.
    fun finish() {
        pendingLikes.remove(journalId)
        if (loadId == currentLoadId && pageUrl == currentUrl()) {
            reloadJournal()
            scrollTarget.post { scrollToPostAt(position) }
        }
    }
    try {
        // With a null commentId this sends journal_like with id and liked=1; otherwise it sends
        // journal_comment_like with only comment_id.
        val r = sendRequest(
            if (commentId == null) "journal_like" else "journal_comment_like",
            JSONObject().put(if (commentId == null) "id" else "comment_id", (commentId ?: journalId).toString())
                .apply { if (commentId == null) put("liked", "1") },
            true,
            true,
            QrRequestBudget(0L, 3),
        )
        // The matching comment or the journal object is updated in place, so the reload in finish
        // shows the new state.
        if (loadId == currentLoadId && pageUrl == currentUrl()) {
            (if (commentId != null) comments.find { it.getLong("id") == commentId } else journal)
                ?.put("liked", r.getBoolean("liked"))
                ?.put("like_count", r.getInt("like_count"))
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation is not reported as an error; finish still runs from the
        // finally block.
        throw e
    } catch (e: Exception) {
        if (loadId == currentLoadId && pageUrl == currentUrl()) handleError(e)
    } finally {
        finish()
    }
}
