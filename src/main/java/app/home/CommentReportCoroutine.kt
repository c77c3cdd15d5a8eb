/*
 * Reports a comment, or blocks its author when no reason is given, then confirms with a toast. The
 * generation and token given at construction are compared with the activity's action generation
 * and current key, so a superseded action shows neither a toast nor an error.
 */
package app.home

import app.account.AuthUtils
import app.account.QrRequestBudget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R
import java.util.concurrent.CancellationException

class CommentReportCoroutine(
    private val commentId: Long,
    private val reason: String?,
    private val activity: ReleaseJournalActivity,
    private val listener: QrRequestBudget,
    private val generation: Int,
    private val token: String,
) {
suspend fun run(scope: CoroutineScope) { val journal = activity
        try {
            val arguments = JSONObject().put("comment_id", commentId.toString())
            if (reason != null) arguments.put("reason", reason)
            // Without a reason the comment's author is blocked instead of the comment being reported.
            val result = journal.callApi(
                if (reason == null) "journal_user_block" else "journal_comment_report",
                arguments, true, true, listener,
            )
            // require throws unless the reply echoes the same comment id with a true result flag,
            // so an unexpected reply goes to the error handler below.
            require(
                result.getLong("comment_id") == commentId &&
                    result.getBoolean(if (reason == null) "blocked" else "reported")
            )
            // Beyond being current, the action must still be looking at the detail view before it
            // shows a toast.
            if (generation != journal.actionGeneration || token != journal.currentKey() || journal.mode != "detail") return
            AuthUtils.showToastWithOptions(
                journal,
                journal.getString(
                    if (reason == null) R.string.journal_blocked else R.string.journal_reported,
                ),
            )
            if (reason == null) {
                // Checked before reloading so a coroutine cancelled during the request does not
                // start a reload.
                scope.ensureActive()
                journal.reload(true, false)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (generation == journal.actionGeneration && token == journal.currentKey()) {
                journal.showError(e)
            }
        } finally {
            // Only the action that still owns the current generation clears the pending fields, so
            // a newer action's job is never wiped.
            if (generation == journal.actionGeneration) {
                journal.pendingActionId = null
                journal.pendingActionJob = null
            }
        }
}
}
