/*
 * The app's merged suspend lambdas of the sign-in (R8 class AccountTaskLambda), chosen by kind; the
 * first commit holds only their callers. 3: SignInCoroutine 3's IO step for LoginHandler.autoRegister:
 * a typed account signs in (manual login, also over a stored guest session); otherwise the stored
 * session signs in as itself. Answers the encrypted bootstrap reply.
 */
package app.account2

import app.account.AuthClient
import app.ads.AppSettings
import app.ads.LoginHandler
import app.coroutines.bootstrapParams
import kotlinx.coroutines.CoroutineScope

class AccountTaskLambda(
    private val handler: LoginHandler,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        val activity = handler.activity
        val client = AuthClient.getInstance(activity)
        val params = bootstrapParams(activity)
            .put("email", handler.account ?: "")
            .put("psw", handler.password ?: "")
        val manual = client.store.loadCredentials() == null || !handler.account.isNullOrBlank() && handler.account != "imei"
        return client.loginAndBootstrap(AppSettings.getPrefString(activity, "api_url"), params, manual, null)
    }
}
