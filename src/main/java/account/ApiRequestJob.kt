/*
 * The request AccountManagementActivity.sendRequest launches: the call goes through the signed-in
 * AuthClient on the IO dispatcher and its reply's data object reaches the callback, but only
 * while the page that issued it (its generation) is still shown. A failure on a current page
 * drops the page's loader and shows the activity's message for the error.
 */
package account

import app.account.AuthUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject

class ApiRequestJob(
    private val generation: Int,
    private val activity: AccountManagementActivity,
    private val callback: (JSONObject) -> Unit,
    private val path: String,
    private val params: JSONObject,
    private val method: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val data = withContext(Dispatchers.IO) {
                JSONObject(activity.apiClient().request(activity.apiUrl(), path, params, method, true, null).text).getJSONObject("data")
            }
            if (isCurrent()) callback(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isCurrent()) return
            activity.activeLoader?.dismiss()
            activity.activeLoader = null
            AuthUtils.showToastWithOptions(activity, activity.errorMessage(e))
        }
    }

    private fun isCurrent() = activity.requestCounter == generation && !activity.isFinishing && !activity.isDestroyed
}
