/*
 * Refreshes the home screen's server list by fetching it on the IO dispatcher, then hands the
 * response and the stored email preference to applyBootstrapConfig and logs how long it took. A
 * failure is logged by exception type only and passed to the auth redirect handler, and a generic
 * notice is shown when that handler declines it.
 */
package app.ui

import android.util.Log
import app.account2.AuthRedirects
import app.account2.PollBudget
import app.ads.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R
import android.os.SystemClock

internal class RefreshListJob(
    private val activity: HomeActivity,
    private val startTime: Long,
    private val payload: JSONObject
) {
    suspend fun run() {
        val home = activity
        try{
            try{
                val pollBudget = PollBudget(22000L, 2)
                val response = withContext(Dispatchers.IO) {
                    home.fetchServerList(payload, pollBudget)
                } as String
                val fetchedMessage = AppSettings.getPrefString(home, "email")

                home.applyBootstrapConfig(response, fetchedMessage)

                // startTime must come from SystemClock.elapsedRealtime for elapsed_ms to be
                // meaningful.
                Log.i(
                    "RG_REFRESH",
                    "list applied elapsed_ms=${SystemClock.elapsedRealtime() - startTime} count=${HomeActivity.serverList.size}",
                )
            }catch(error: Exception){
                Log.w("RG_REFRESH", "refresh failed type=${error::class.java.simpleName}")

                if(!AuthRedirects.handleAuthError(home, error)){
                    home.showNotice(home.getString(R.string.auth_temporarily_unavailable))
                }
            }
        } finally {
            // Runs after success or failure, so the in-flight flag is always cleared and the
            // main-thread follow-up is always posted.
            home.requestInFlight = false
            home.runOnMain("server refresh finished")
        }
    }
}
