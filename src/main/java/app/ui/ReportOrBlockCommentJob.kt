/*
 * Sends a block request when reason is null and a report request otherwise, then checks that the
 * response names the same comment and carries the matching flag.
 */
package app.ui

import app.account.DeviceAuthHelper
import app.account.JournalRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R

suspend fun ReleaseJournalActivity.reportOrBlockComment(
    scope: CoroutineScope,
    commentId: Long,
    reason: String?,
    request: JournalRequest,
    generation: Int,
    expectedScreen: String,
) {
    try {
        val body = JSONObject().put("comment_id", commentId.toString())
        if (reason != null) body.put("reason", reason)
        val response = requestJournalPage(
            if (reason == null) "journal_user_block" else "journal_comment_report",
            body, true, true, request,
        )
        // A mismatch makes require throw, and the generic catch below passes that exception to
        // showError.
        require(
            response.getLong("comment_id") == commentId &&
                response.getBoolean(if (reason == null) "blocked" else "reported"),
        )
        // The toast is shown only while this request is still the latest and the same user's
        // detail screen is open; a block also reloads the journal.
        if (generation == requestToken && expectedScreen == userId && screen == "detail") {
            val message = getString(
                if (reason == null) R.string.journal_blocked else R.string.journal_reported,
            )
            DeviceAuthHelper.showToast(this, message)
            if (reason == null) {
                scope.ensureActive()
                loadJournal(refresh = true, clearCache = false)
            }
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (generation == requestToken && expectedScreen == userId) showError(error)
    } finally {
        // The shared job and gate are cleared only by the latest request, so a newer request's
        // state is left in place.
        if (generation == requestToken) { commentJob = null; commentGate = null }
    }
}
