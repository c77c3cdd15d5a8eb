/*
 * Unread support replies for the badge: refresh asks ticket_list and posts the sum of the
 * tickets' unread counts to changes. Without force a refresh within 30 s of the last one is
 * skipped; one refresh runs at a time. Failures leave the last count.
 */
package account

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.account.AuthClient
import app.ads.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject

object TicketUpdates {
    val changes = MutableLiveData<Int>()
    private var lastRefreshAt = 0L
    private var running = false

    fun refresh(activity: AccountManagementActivity, force: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (running || (!force && lastRefreshAt != 0L && now - lastRefreshAt < 30_000)) return
        running = true
        lastRefreshAt = now
        activity.lifecycleScope.launch {
            try {
                val unread = withContext(Dispatchers.IO) {
                    val reply = AuthClient.getInstance(activity).request(AppSettings.server(activity), "ticket_list", JSONObject(), "GET", true, null)
                    val tickets = JSONObject(reply.text).getJSONObject("data").optJSONArray("tickets")
                    (0 until (tickets?.length() ?: 0)).sumOf { tickets!!.getJSONObject(it).optInt("unread") }
                }
                changes.value = unread
            } catch (e: Exception) {
                // Kept as it was; the next refresh tries again.
            } finally {
                running = false
            }
        }
    }
}
