/*
 * Accepts the current terms version if it is not yet accepted, then posts a comment for the
 * current release. Each step checks requestGeneration and source key, so a stale run changes
 * nothing on screen. Success switches the composer back to "detail" mode and re-renders. Failure
 * re-enables the controls, reloads terms for the two terms error codes, and shows the error. The
 * finally block clears the comment job slot only for the current generation.
 */
package app.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.account.AuthException
import app.account.AuthUtils
import app.account.QrRequestBudget
import java.util.concurrent.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R

internal class TermsAcceptAndPostCoroutine(
    private val activity: ReleaseJournalActivity,
    private val requestHandler: QrRequestBudget,
    private val requestId: Int,
    private val sourceKey: String,
    private val content: String,
) {
    /** Started from the compose screen's send button; the job is kept as the activity's commentJob. */
    fun launch(): Job = activity.lifecycleScope.launch { invoke() }

    suspend operator fun invoke() {
        try {
            // Once termsAccepted is true, later posts skip straight to the comment.
            if (!activity.termsAccepted) {
                val response = activity.requestJournal("journal_terms_accept", JSONObject().put("version", activity.termsVersion), true, true, requestHandler)
                // Throws unless the server confirms the exact version sent, so no comment is
                // posted on a mismatch.
                require(response.getBoolean("accepted") && response.getString("version") == activity.termsVersion)
                // A stale run stops here, before the comment is sent.
                if (requestId != activity.requestToken || sourceKey != activity.journalIdentityKey()) return
                activity.termsAccepted = true
                activity.termsCheckBox?.visibility = View.GONE
            }

            // The terms version is sent again with the post, next to the activity's
            // commentRequestId.
            val postParams = JSONObject()
                .put("id", activity.selectedId.toString())
                .put("content", content)
                .put("request_id", activity.sessionId)
                .put("terms_version", activity.termsVersion)

            activity.requestJournal("journal_comment", postParams, true, true, requestHandler)
            if (requestId != activity.requestToken || sourceKey != activity.journalIdentityKey()) return

            activity.sending = false
            activity.screen = "detail"
            activity.composeInput = null
            activity.renderScreen()
            AuthUtils.showMessage(activity, activity.getString(R.string.journal_sent))
        } catch (e: Exception) {
            if (e is CancellationException) throw e

            if (requestId != activity.requestToken || sourceKey != activity.journalIdentityKey()) return
            activity.sending = false

            activity.composeInput?.isEnabled = true
            // The terms control stays usable only while terms are loaded and not yet accepted.
            activity.termsCheckBox?.isEnabled = activity.termsLoaded && !activity.termsAccepted

            // The code is null for errors that are not AuthException, so those never trigger a
            // terms reload.
            val shouldRefreshTermsState = setOf(
                "JOURNAL_TERMS_REQUIRED",
                "JOURNAL_TERMS_VERSION_UNSUPPORTED",
            ).contains((e as? AuthException)?.code)

            if (shouldRefreshTermsState) {
                activity.loadTerms()
            }

            activity.updateSendState()
            activity.showError(e)
        } finally {
            if (requestId == activity.requestToken) {
                activity.commentJob = null
                activity.commentRequest = null
            }
        }
    }
}
