/*
 * The verify step of the account-link dialog (LoginSubmitListener launches it with the dialog's
 * e-mail and password): signs in to the existing account with its password, closes the dialog and
 * links the pending Apple or Google sign-in to that account with the new session's access token.
 * A refused password re-enables the verify button and marks the password field; a failed link goes
 * to the linker's error event like any other linking failure.
 */
package app.home

import android.app.AlertDialog
import android.widget.EditText
import app.account.AuthClient
import app.ads.AppSettings
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.ui.LoginActivity
import org.json.JSONObject
import org.pelletix.android.client.R

class LoginBlock(
    private val dialog: AlertDialog,
    private val activity: LoginActivity,
    private val passwordField: EditText,
    private val email: String,
    private val password: String,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val linker = activity.getAuthViewModel()
        val request = linker.credential
        if (request == null) {
            dialog.dismiss()
            return
        }
        val client = AuthClient.getInstance(activity)
        val base = AppSettings.getPrefString(activity, "api_url") ?: ""
        val session = try {
            withContext(Dispatchers.IO) {
                client.loginAndBootstrap(base, JSONObject().put("email", email).put("psw", password), true, null)
                client.store.loadCredentials()
            } ?: throw IllegalStateException("no session")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
            passwordField.error = activity.getString(R.string.error_incorrect_password)
            return
        }
        dialog.dismiss()
        linker.loadingState(true)
        try {
            linker.linkAccount(request, linker.pendingPayload ?: JSONObject(), false, session.getString("access_token"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            linker.clearJob()
            linker.errorCallback(e)
        }
    }
}
