/*
 * Fills a ticket list screen, with index choosing a delayed failure message (0) or the actual
 * ticket fetch (any other value). After suspending, both paths compare requestId with
 * activity.requestGeneration and stop if they differ, so only the newest request changes the
 * views. Before anything is added to list, the container is emptied and hidden.
 */
package app.account2

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

class TicketListLoader(private val requestId: Int, private val activity: AccountManagementActivity, private val container: FrameLayout, private val list: LinearLayout, private val index: Int) {

    suspend fun invokeSuspend() {
        if (index == 0) {
            loadAfterDelay()
        } else {
            loadTickets()
        }
    }

    private suspend fun loadAfterDelay() {
        // After 1.2 seconds the load-failed text is shown, but only if this request is still the
        // current one.
        delay(1_200)
        if (requestId == activity.requestGeneration) {
            container.removeAllViews()
            container.visibility = View.GONE
            list.addView(TextView(activity).apply {
                setText(R.string.auth_tickets_load_failed)
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, activity.toPixels(24), 0, activity.toPixels(24))
            })
        }
    }

    private suspend fun loadTickets() {
        try {
            // The fetch runs on Dispatchers.IO; the code after it resumes on the caller's context,
            // where views can be changed.
            val data = withContext(Dispatchers.IO) { AccountApi.fetchTickets(activity).invoke() }
            if (requestId != activity.requestGeneration) return
            container.removeAllViews()
            container.visibility = View.GONE
            // getJSONArray throws when "tickets" is missing, which sends control to the catch
            // below.
            val tickets = data.getJSONArray("tickets")
            // The array is stored on the activity before it is rendered.
            activity.ticketList = tickets
            AccountManagementActivity.renderTicketList(list, activity, tickets)
            // An empty array is still rendered, and then the empty-state message is added after
            // it.
            if (tickets.length() == 0) {
                list.addView(TextView(activity).apply {
                    setText(R.string.auth_tickets_empty)
                    textSize = 16f
                    gravity = Gravity.CENTER
                    setPadding(0, activity.toPixels(24), 0, activity.toPixels(24))
                })
            }
        } catch (e: Exception) {
            // An error from a request that is no longer current is dropped without changing the
            // views.
            if (requestId != activity.requestGeneration) return
            container.removeAllViews()
            container.visibility = View.GONE
            // If handleAuthError returns true, no message is added; otherwise the failure text is
            // shown in red and is made tappable, wired to AccountClickListener(2, activity).
            if (!AuthRedirects.handleAuthError(activity, e)) list.addView(TextView(activity).apply {
                setText(R.string.auth_tickets_load_failed)
                textSize = 16f
                setTextColor(Color.rgb(180, 35, 24))
                gravity = Gravity.CENTER
                setPadding(0, activity.toPixels(24), 0, activity.toPixels(24))
                isClickable = true
                isFocusable = true
                setOnClickListener(AccountClickListener(2, activity))
            })
        }
    }
}
