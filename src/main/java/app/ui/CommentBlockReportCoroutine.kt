/*
 * Sends either a block or a report for one comment, chosen by whether reason is null, and checks
 * that the server echoes the comment id and a true result flag. Results reach the screen only if
 * the activity's requestGeneration, source key and "detail" mode still match the values captured
 * at launch. Success shows a message, and a block also reloads the journal. The finally block
 * clears the report job slot only for the current generation, so a newer request's slot is kept.
 */
package app.ui

import app.account.AuthUtils
import app.account.QrRequestBudget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R

internal class CommentBlockReportCoroutine(
    private val commentId: Long,
    private val reason: String?,
    private val activity: ReleaseJournalActivity,
    private val requestHandler: QrRequestBudget,
    private val requestId: Int,
    private val sourceKey: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any non-null reason, even an empty one, selects a report and is sent as "reason".
        val blockOnly = reason == null
        val actionType = if (blockOnly) "journal_user_block" else "journal_comment_report"

        try {
            val requestParams = JSONObject().put("comment_id", commentId.toString())
            if (reason != null) requestParams.put("reason", reason)

            val response = activity.callJournalApi(actionType, requestParams, true, true, requestHandler)

            // Validate response
            val matchesRequest = response.getLong("comment_id") == commentId && response.getBoolean(if (blockOnly) "blocked" else "reported")
            // A mismatched id or a false flag throws here and is shown through the catch like any
            // other error.
            require(matchesRequest) { "Failed requirement." }

            // For example, if requestGeneration moved from 4 to 5 during the call, the result is
            // dropped silently.
            if (requestId != activity.requestGeneration || sourceKey != activity.currentSourceKey() || activity.screenMode != "detail") return

            val message = activity.getString(if (blockOnly) R.string.journal_blocked else R.string.journal_reported)
            AuthUtils.showMessage(activity, message)

            if (blockOnly) {
                // Throws if the scope was cancelled, so no reload starts for cancelled work.
                scope.ensureActive()
                activity.reload(true, false)
            }
        } catch (e: Exception) {
            // Rethrowing keeps cancellation propagating.
            if (e is CancellationException) throw e

            if (requestId != activity.requestGeneration || sourceKey != activity.currentSourceKey()) return
            activity.showError(e)
        } finally {
            if (requestId == activity.requestGeneration) {
                activity.reportJob = null
                activity.reportSourceKey = null
            }
        }
    }
}
