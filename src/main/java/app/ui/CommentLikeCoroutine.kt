/*
 * Sets a like on the release when commentId is null, or on one comment otherwise. It then copies
 * the server's liked flag and like_count into the matching JSON object. likedId always leaves
 * pendingLikeIds. Only a run whose generation and source key still match re-renders and scrolls
 * back to position.
 */
package app.ui

import app.account.QrRequestBudget
import java.util.concurrent.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity

internal class CommentLikeCoroutine(
    private val activity: ReleaseJournalActivity,
    private val commentId: Long?,
    private val requestId: Int,
    private val sourceKey: String,
    private val likedId: Long,
    private val position: Int,
) {
    suspend operator fun invoke() {
        try {
            // For example, a null commentId sends journal_like with id = releaseId and liked "1",
            // while commentId 7 sends journal_comment_like with comment_id "7".
            val action = if (commentId == null) "journal_like" else "journal_comment_like"
            val idKey = if (commentId == null) "id" else "comment_id"

            val requestParams = JSONObject()
                .put(idKey, (commentId ?: activity.releaseId).toString())
            if (commentId == null) requestParams.put("liked", "1")

            val response = activity.callJournalApi(action, requestParams, true, true, QrRequestBudget())
            if (requestId != activity.requestGeneration || sourceKey != activity.currentSourceKey()) return

            // If the comment is no longer in the list, find returns null and the safe-call chain
            // skips the update.
            val target = if (commentId != null) activity.comments.find { it.getLong("id") == commentId } else activity.release
            target?.put("liked", response.getBoolean("liked"))?.put("like_count", response.getInt("like_count"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e

            if (requestId != activity.requestGeneration || sourceKey != activity.currentSourceKey()) return
            activity.showError(e)
        } finally {
            // Removal happens even on stale or failed runs, so the id is never left pending.
            activity.pendingLikeIds.remove(likedId)
            // Stale runs leave rendering to the newer request.
            if (requestId == activity.requestGeneration && sourceKey == activity.currentSourceKey()) {
                activity.renderJournal()
                activity.scroll.post(JournalRunnable(activity, position, 2))
            }
        }
    }
}
