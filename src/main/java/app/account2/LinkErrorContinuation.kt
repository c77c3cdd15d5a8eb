/*
 * Suspend block that sends a provider request on the IO dispatcher and reads the "data" object
 * from the JSON reply. The result reaches resultState only while mode still equals
 * activity.requestCounter. On failure, the loader is dismissed; for a current request, either a
 * revoked-token handler deals with the error or a notice dialog shows it.
 */
package app.account2

import app.account.AuthFlow
import app.account.AuthUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity

class LinkErrorContinuation(
    private val mode: Int,
    private val activity: AccountManagementActivity,
    private val resultState: (JSONObject) -> Unit,
    private val provider: String,
    private val payload: JSONObject,
    private val token: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = withContext(Dispatchers.IO) {
                // getJSONObject throws if "data" is absent, and that lands in the failure branch
                // below.
                JSONObject(activity.apiClient().request(activity.apiUrl(), provider, payload, token, true, null).text).getJSONObject("data")
            }
            if (mode == activity.requestCounter) {
                resultState(response)
            }
        } catch (ce: CancellationException) {
            // Rethrown so that a cancelled request shows no dialog.
            throw ce
        } catch (e: Exception) {
            // The loader is dismissed for every failure, including ones whose dialog is
            // suppressed.
            activity.activeLoader?.dismiss()
            // Failures of superseded requests are not shown
            if (mode == activity.requestCounter) {
                // A notice dialog with the error message is shown only if handleRevokedError
                // returns false.
                if (!AuthFlow.handleRevokedError(activity, e)) {
                    val errorCode = activity.errorMessage(e)
                    AuthUtils.showNoticeDialog(activity, errorCode)
                }
            }
        }
    }
}
