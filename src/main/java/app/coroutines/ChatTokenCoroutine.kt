package app.coroutines

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import app.account.AuthClient
import app.account.AuthException
import app.account.SessionRouter
import app.ads.AppSettings
import app.ads.LoginHandler
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R

/**
 * The device-session branch of LoginHandler.autoRegister (kind 3, the only one launched): a device
 * with stored credentials (or a typed account) signs in through AuthClient on IO instead of the
 * e-mail URL; the encrypted bootstrap reply goes to handleLoginResponse like the e-mail reply does.
 * A session the server ended starts again as a guest; wrong password or unknown account re-register
 * a remembered login and otherwise show the error; other failures go on to the IP race. Either way
 * chatTokenRequested is cleared at the end, so the next autoRegister may sign in again.
 */
class ChatTokenCoroutine(
    private val handler: LoginHandler,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = handler.activity
        try {
            val reply = withContext(Dispatchers.IO) { signIn() }
            if (!activity.isFinishing && !activity.isDestroyed) handler.handleLoginResponse(reply)
        } catch (error: AuthException) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                handler.progressHud.dismiss()
                when (error.code) {
                    "MANUAL_LOGIN_REQUIRED", "LEGACY_BINDING_REQUIRED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED",
                    "AUTH_INVALID", "AUTH_EXPIRED", "AUTH_REQUIRED" -> {
                        Toast.makeText(activity, R.string.auth_sign_in_again, Toast.LENGTH_LONG).show()
                        reRegister(error.code)
                    }
                    "PASSWORD_INCORRECT" ->
                        if (handler.rememberLogin) reRegister(error.code) else handler.showErrorDialog(R.string.error_incorrect_password, false)
                    "ACCOUNT_NOT_FOUND" ->
                        if (handler.rememberLogin) reRegister(error.code) else handler.showErrorDialog(R.string.account_not, false)
                    "EMAIL_AMBIGUOUS" -> handler.showErrorDialog(R.string.auth_email_ambiguous, false)
                    else -> AlertDialog.Builder(activity)
                        .setMessage(R.string.auth_temporarily_unavailable)
                        .setPositiveButton(R.string.ui_ok, null)
                        .show()
                }
            }
        } catch (error: kotlinx.coroutines.CancellationException) {
            throw error
        } catch (error: Exception) {
            // The API host did not answer: fall back as a failed e-mail login does (the loading
            // dialog stays until the fallback ends in Home or the fault look).
            if (!activity.isFinishing && !activity.isDestroyed) handler.startIpRace()
        } finally {
            handler.chatTokenRequested = false
        }
    }

    /** A typed account signs in (manual login), also over a stored guest session; otherwise the stored session signs in as itself. */
    private fun signIn(): String {
        val activity = handler.activity
        val client = AuthClient.getInstance(activity)
        val params = bootstrapParams(activity)
            .put("email", handler.account ?: "")
            .put("psw", handler.password ?: "")
        val manual = client.store.loadCredentials() == null || !handler.account.isNullOrBlank() && handler.account != "imei"
        return client.loginAndBootstrap(AppSettings.getPrefString(activity, "api_url"), params, manual, null)
    }

    /** Drops the ended session and enters again as a guest (SessionRouter wipes the enrollment). */
    private fun reRegister(reason: String) {
        val activity = handler.activity
        AuthClient.getInstance(activity).store.markInvalid(reason)
        SessionRouter.enterAsGuest(activity)
    }
}

/** The fields the e-mail login URL carries, sent with auth_bootstrap (sign-in and session refresh). */
fun bootstrapParams(context: Context): JSONObject = JSONObject()
    .put("app", "android_galmevex")
    .put("source", "web")
    .put("lang", AppSettings.getAppLocale(context).language)
    .put("ver", "20.22.3")
    .put("ser", 2523)
    .put("phone", AppSettings.getDeviceModelName())
    .put("ip", AppSettings.ipAddress ?: "")
    .put("imei", AppSettings.getDeviceId(context))
    .put("timezone", TimeZone.getDefault().id)
    .put("lei", "v2ray")
    .put("ads_test_mode", "0")
