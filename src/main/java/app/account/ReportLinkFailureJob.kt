/*
 * Runs QrAuthCoroutine on IO and passes its JSONObject result to listener only if id still equals
 * activity.requestGeneration. Cancellation is rethrown. Any other error dismisses the progress
 * dialog even for a stale id. For the current id, handleAuthRevoked is tried first, and a toast is
 * shown only when it returns false.
 */
package app.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import java.util.concurrent.CancellationException

suspend fun reportLinkFailureJob(
    id: Int,
    activity: AccountManagementActivity,
    listener: (JSONObject) -> Unit,
    apiUrl: String?,
    token: JSONObject?,
    session: String?,
) {
    try {
        val response = withContext(Dispatchers.IO) { QrAuthCoroutine(activity, apiUrl, token, session).run() } as JSONObject
        if (id == activity.requestGeneration) listener(response)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        activity.progressDialog?.dismiss()
        if (id == activity.requestGeneration) {
            val logout = AuthSessions.handleAuthRevoked(activity, cause)
            if (!logout) DeviceAuthHelper.showToast(activity, AccountManagementActivity.getErrorText(activity, cause))
        }
    }
}
