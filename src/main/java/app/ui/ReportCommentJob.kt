/*
 * Reports a journal comment, or blocks its author when no reason is given, and then confirms the
 * result on screen. A generation number checked against the activity's requestToken, together with
 * a screen tag, stops a superseded job from touching the UI or clearing a newer job's fields.
 */
package app.ui

import app.account.AuthUtils
import app.account.QrRequestBudget
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R

final class ReportCommentJob(
    private val commentId: Long,
    private val reason: String?,
    private val activity: ReleaseJournalActivity,
    private val sendOptions: QrRequestBudget,
    private val generation: Int,
    private val screenTag: String
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val payload = JSONObject().put("comment_id", commentId.toString())
            if (reason != null) {
                payload.put("reason", reason)
            }
            val action = if (reason == null) "journal_user_block" else "journal_comment_report"
            val response = activity.requestJournal(action, payload, true, true, sendOptions)
            val accepted = response.getLong("comment_id") == commentId &&
                    response.getBoolean(if (reason == null) "blocked" else "reported")
            // The server must echo the same comment id and set the matching flag; otherwise
            // require throws, and the generic catch below reports that as an error.
            require(accepted)
            if (generation == activity.requestToken &&
                screenTag == activity.journalIdentityKey() &&
                activity.screen == "detail"
            ) {
                val message = if (reason == null) R.string.journal_blocked else R.string.journal_reported
                AuthUtils.showMessage(activity, activity.getString(message))
                if (reason == null) {
                    // Throws if the coroutine has been cancelled, so a cancelled job never
                    // triggers the reload.
                    scope.ensureActive()
                    activity.loadJournal(true, false)
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (generation == activity.requestToken && screenTag == activity.journalIdentityKey()) {
                activity.showError(error)
            }
        } finally {
            if (generation == activity.requestToken) {
                // Example: a job with generation 3 that finishes after requestToken has moved to 4
                // leaves these fields to the newer job.
                activity.commentJob = null
                activity.commentRequest = null
            }
        }
    }
}
