package app.account

import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import app.ads.AppSettings
import app.ads.LoginHandler
import app.coroutines.bootstrapParams
import app.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SessionRouter.refreshSession's refresh: auth_bootstrap on IO for the signed-in device, and the
 * encrypted reply applied like a login reply, but only while the screen is open and the same
 * account (auth_id) is still signed in; only then are the last id and time recorded. A revoked
 * session shows the sign-in-again notice. The refreshing flag is cleared on every outcome.
 */
class SessionRefreshJob(
    private val activity: AppCompatActivity,
    private val client: AuthClient,
    private val authId: String,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiUrl = AppSettings.getPrefString(activity, "api_url")
            val response = withContext(Dispatchers.IO) {
                client.loginAndBootstrap(apiUrl, bootstrapParams(activity), false, null)
            }
            if (!activity.isFinishing && client.store.loadCredentials()?.optString("auth_id") == authId) {
                LoginHandler(activity, "", "", LoadingDialog(sc.d_2.a(activity)), true, true).handleLoginResponse(response)
                SessionRouter.lastAuthId = authId
                SessionRouter.lastRefreshMillis = SystemClock.elapsedRealtime()
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            AuthFlow.handleRevokedError(activity, e)
        } finally {
            SessionRouter.refreshing = false
        }
    }
}
