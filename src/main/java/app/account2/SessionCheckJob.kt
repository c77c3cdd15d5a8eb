/*
 * Fetches the API list payload on IO. The result is dropped if a newer startup token exists or
 * startup has stopped. Otherwise it either reports startup with the saved APIs or notifies waiters
 * of failure.
 */
package app.account2

import android.content.Context
import app.apilist.ApiListManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sessionCheckJob(
    token: Int,
    session: Context,
    limit: tg.x_2,
) {
    val apiKey: String? = withContext(Dispatchers.IO) { fetchApiListPayload() }
    if (token != SessionHelper.startupToken || !SessionHelper.startupRunning) return
    if (apiKey != null && ApiListManager.saveVerifiedApiList(session, apiKey)) {
        // distinct keeps the first occurrence, so race APIs come before fallback APIs and repeated
        // entries are dropped.
        SessionHelper.reportStartup(token, session, limit, (ApiListManager.getRaceApis(session) + ApiListManager.getFallbackApis(session)).distinct(), false)
    } else {
        SessionHelper.notifyWaiters(token, false)
        limit.a(null)
    }
}
