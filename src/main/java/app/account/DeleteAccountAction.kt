/*
 * Confirm of the delete-account dialog: del_account with confirm_delete, and the password when
 * the account has one (askPassword). Success signs this device out to the login screen; a wrong
 * password or any other failure leaves the page and shows the activity's message for it.
 */
package app.account

import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject

class DeleteAccountAction(
    private val askPassword: Boolean,
    private val passwordInput: EditText?,
    private val activity: AccountManagementActivity,
) : () -> Any? {
    override fun invoke(): Any? {
        val password = if (askPassword) passwordInput?.text?.toString().orEmpty() else ""
        val loader = UiHelper.showLoading(activity, "")
        activity.lifecycleScope.launch {
            try {
                val reply = withContext(Dispatchers.IO) {
                    val body = JSONObject().put("confirm_delete", "1").put("psw", password)
                    JSONObject(activity.apiClient().request(activity.apiUrl(), "del_account", body, "POST", true, null).text).getJSONObject("data")
                }
                if (reply.optString("result") != "success") throw AuthException(reply.optString("error_code", "DELETE_NOT_CONFIRMED"), 6, 0, null)
                loader.dismiss()
                activity.apiClient().store.markInvalid("account_deleted")
                AuthFlow.signOut(activity)
            } catch (e: Exception) {
                loader.dismiss()
                AuthUtils.showToastWithOptions(activity, activity.errorMessage(e))
            }
        }
        return Unit
    }
}
