/*
 * Runs ReleaseJournalTask on the IO dispatcher and reports its text to onSuccess, or any failure
 * to onError; cancellation is rethrown instead of reported.
 */
package app.account

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException

suspend fun sendReplyJob(
    onSuccess: (String) -> Unit,
    onError: (Exception) -> Unit,
    api: AuthClient,
    description: String,
    logs: Context,
    attachments: JSONObject?,
    qrRequestBudget: QrRequestBudget
) {
    try {
        val payload = withContext(Dispatchers.IO) {
            ReleaseJournalTask(api, description, logs, attachments, qrRequestBudget).execute()
        }
        // If the job was cancelled while the task ran, this throws before onSuccess is called.
        currentCoroutineContext().ensureActive()
        onSuccess(payload.text)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (error: Exception) {
        onError(error)
    }
}
