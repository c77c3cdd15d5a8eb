/*
 * Loads the ticket list off the main thread and fills the content view, rendering tickets, an
 * empty note or a tappable failure message. Each call carries a loadId, and results are applied
 * only while it still equals requestCounter, so a newer load wins over an older one.
 */
package app.account

import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

suspend fun AccountManagementActivity.showTicketsLoadFailedAfterDelay(loadId: Int, loading: FrameLayout, content: LinearLayout) {
    // Waits 1.2 seconds before showing the failure text, and shows it only if no newer load has
    // started by then.
    delay(1_200L)
    // Only the most recent load may change the list.
    if (loadId == requestCounter) {
        loading.removeAllViews()
        loading.visibility = android.view.View.GONE
        content.addView(TextView(this).apply {
            setText(R.string.auth_tickets_load_failed)
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(0, dp(24), 0, dp(24))
        })
    }
}

suspend fun AccountManagementActivity.ticketListLoader(loadId: Int, loading: FrameLayout, content: LinearLayout) {
    try {
        val response = withContext(Dispatchers.IO) { JSONObject(apiClient().request(apiUrl(), "ticket_list", JSONObject(), "GET", true, null).text).getJSONObject("data") }
        // A newer load started while this request ran, so this result is dropped and the views are
        // left to that load.
        if (loadId != requestCounter) return
        loading.removeAllViews()
        loading.visibility = android.view.View.GONE
        val tickets = response.getJSONArray("tickets")
        // Saved before rendering, so loadedTickets holds the array even when it is empty.
        ticketList = tickets
        renderTickets(content, tickets)
        if (tickets.length() == 0) {
            content.addView(TextView(this@ticketListLoader).apply {
                setText(R.string.auth_tickets_empty)
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, dp(24), 0, dp(24))
            })
        }
    } catch (error: Exception) {
        if (loadId == requestCounter) {
            loading.removeAllViews()
            loading.visibility = android.view.View.GONE
            // A revoked-session error is handled elsewhere, and no failure text is added.
            if (AuthFlow.handleRevokedError(this@ticketListLoader, error)) return
            content.addView(TextView(this@ticketListLoader).apply {
                setText(R.string.auth_tickets_load_failed)
                textSize = 16f
                setTextColor(Color.rgb(180, 35, 24))
                gravity = Gravity.CENTER
                setPadding(0, dp(24), 0, dp(24))
                isClickable = true
                isFocusable = true
                setOnClickListener {
                    // Tapping retries the load, but only after runWhenAuthSessionAccessible allows
                    // it.
                    showTickets()
                }
            })
        }
    }
}

/** The block showTickets launches: kind 0 shows the failure note after the delay, any other kind loads the list. */
class TicketListLoader(private val loadId: Int, private val activity: AccountManagementActivity, private val loading: FrameLayout, private val content: LinearLayout, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) activity.showTicketsLoadFailedAfterDelay(loadId, loading, content) else activity.ticketListLoader(loadId, loading, content)
}
