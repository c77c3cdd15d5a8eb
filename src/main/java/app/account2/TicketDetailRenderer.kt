/*
 * Builds a support ticket's detail screen from a JSON response inside the activity's body
 * container, replacing its previous contents. In order it adds the ticket number, a status row
 * with a reply button, a line about the latest support reply, a card listing the replies, an
 * optional grid of attachment tiles, and finally a posted task that marks the newest admin reply
 * as read. The class implements (JSONObject) -> Unit, so it is called like a function with the
 * response. Each attachment tile and the read task receive generation, and ticketId goes to the
 * reply button's listener and the read task.
 */
package app.account2

import android.graphics.Color
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R
import java.util.Locale
import androidx.lifecycle.lifecycleScope

class TicketDetailRenderer(private val activity: AccountManagementActivity, private val ticketId: Long, private val generation: Int) : (JSONObject) -> Unit {

    override fun invoke(data: JSONObject) {
        val detailView = activity.body
        // Clearing first keeps a repeated render from stacking a second copy of the screen.
        detailView.removeAllViews()
        // getJSONObject, and getJSONArray for "replies" below, throw JSONException when the key is
        // missing, while the other fields fall back to opt* defaults.
        val ticket = data.getJSONObject("ticket")
        activity.addInfoText(ticket.optString("ticket_no"))
        (detailView.getChildAt(detailView.childCount - 1) as TextView).apply {
            textSize = 12f
            setTextColor(Color.GRAY)
            setPadding(0, 0, 0, 0)
        }

        val actionRow = LinearLayout(activity)
        actionRow.gravity = Gravity.CENTER_VERTICAL
        val statusText = TextView(activity)
        statusText.text = activity.getTicketStatusText(ticket.optInt("status"))
        statusText.textSize = 17f
        // Status 1 shows in the theme blue, 2 in green, and any other value in gray.
        statusText.setTextColor(when (ticket.optInt("status")) {
            1 -> AuthTheme.getPrimaryBlue()
            2 -> Color.rgb(52, 199, 89)
            else -> Color.GRAY
        })
        statusText.setTypeface(null, Typeface.BOLD)
        // Zero width with weight 1 lets the status text take all the width the reply button
        // leaves.
        actionRow.addView(statusText, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))

        val replyButton = Button(activity)
        replyButton.setText(R.string.auth_reply)
        AuthTheme.styleButton(replyButton, AuthTheme.getPrimaryBlue())
        // TextView and View keep separate minimum heights, and both are set so that the 36dp floor
        // holds.
        replyButton.minHeight = activity.toPixels(36)
        replyButton.minimumHeight = activity.toPixels(36)
        replyButton.setPadding(activity.toPixels(12), 0, activity.toPixels(12), 0)
        // Replying is disabled only when the status is 3.
        replyButton.isEnabled = ticket.optInt("status") != 3
        replyButton.setOnClickListener(AccountClickListener2(activity, ticketId))
        actionRow.addView(replyButton, LinearLayout.LayoutParams(WRAP_CONTENT, activity.toPixels(36)))
        val buttonParams = LinearLayout.LayoutParams(MATCH_PARENT, activity.toPixels(36))
        buttonParams.topMargin = activity.toPixels(7)
        buttonParams.bottomMargin = activity.toPixels(7)
        detailView.addView(actionRow, buttonParams)

        val replyArray = data.getJSONArray("replies")
        val replyList = ArrayList<JSONObject>()
        for (i in 0 until replyArray.length()) replyList += replyArray.getJSONObject(i)
        // The first admin entry in this order is reported below as the latest support reply.
        val sortedReplies = replyList.sortedWith(RecencyComparator(0))

        val lastSupport = sortedReplies.firstOrNull { it.optString("sender_type") == "admin" }
        // With no admin reply the line reads as awaiting a reply; otherwise it shows the label
        // followed by that reply's formatted created_utc.
        val statusBrief = if (lastSupport == null) {
            activity.getString(R.string.auth_ticket_awaiting_reply)
        } else {
            activity.getString(R.string.auth_ticket_latest_reply) + " " + activity.formatTimestamp(lastSupport.optString("created_utc"))
        }
        activity.addInfoText(statusBrief)
        activity.addInfoText(activity.getString(R.string.auth_ticket_progress))
        (detailView.getChildAt(detailView.childCount - 1) as TextView).apply {
            textSize = 13f
            setTextColor(Color.GRAY)
            setPadding(activity.toPixels(16), activity.toPixels(16), 0, activity.toPixels(8))
        }

        val timelineContainer = AuthTheme.addCardSection(activity, detailView)
        for (reply in sortedReplies) {
            val replyBlock = LinearLayout(activity)
            replyBlock.orientation = LinearLayout.VERTICAL
            replyBlock.setPadding(activity.toPixels(16), activity.toPixels(14), activity.toPixels(16), activity.toPixels(14))
            replyBlock.background = AuthTheme.roundedBackground(Color.WHITE, activity.toPixels(12))
            val bodyText = TextView(activity)
            // Hide the diagnostics block appended to the message text
            bodyText.text = reply.optString("content").substringBefore("--- App diagnostics").trim().toString()
            bodyText.textSize = 17f
            bodyText.setTextColor(Color.BLACK)
            // Web URLs in the body become links, and LinkMovementMethod makes them respond to
            // taps.
            bodyText.setAutoLinkMask(Linkify.WEB_URLS)
            bodyText.movementMethod = LinkMovementMethod.getInstance()
            bodyText.setPadding(0, activity.toPixels(8), 0, 0)
            replyBlock.addView(bodyText)
            val meta = TextView(activity)
                // A sender_type other than "admin" or "user" falls back to the progress label.
                val label = when (reply.optString("sender_type")) {
                    "admin" -> R.string.auth_ticket_support_reply
                    "user" -> R.string.auth_ticket_my_message
                    else -> R.string.auth_ticket_progress
                }
            meta.text = activity.getString(label) + " · " + activity.formatTimestamp(reply.optString("created_utc"))
            meta.textSize = 12f
            meta.setTextColor(if (reply.optString("sender_type") == "admin") AuthTheme.getPrimaryBlue() else Color.GRAY)
            replyBlock.addView(meta)
            AuthTheme.appendWithDivider(timelineContainer, replyBlock)
        }

        val attachmentArray = data.optJSONArray("attachments")
        // optJSONArray gives null when "attachments" is absent, and the section is added only for
        // a non-empty array.
        if (attachmentArray != null && attachmentArray.length() > 0) {
            activity.addInfoText(activity.getString(R.string.auth_ticket_attachments))
            val attachmentGrid = GridLayout(activity)
            val displayMetrics = attachmentGrid.resources.displayMetrics
            // One column per 84dp of the remaining width, between 1 and 6
            val availableWidthDp = displayMetrics.widthPixels / displayMetrics.density - 60
            val columnCount = (availableWidthDp / 84).toInt().coerceIn(1, 6)
            attachmentGrid.columnCount = columnCount
            // activity.body is the same container as detailView, so the grid follows the
            // attachments heading.
            activity.body.addView(attachmentGrid)
            for (i in 0 until attachmentArray.length()) {
                val attachment = attachmentArray.getJSONObject(i)
                val tile = FrameLayout(activity)
                tile.background = AuthTheme.roundedBackground(Color.rgb(225, 228, 234), activity.toPixels(8))
                tile.clipToOutline = true
                val tileText = TextView(activity)
                // The label is the extension after the last dot, at most 5 characters, uppercased
                // with Locale.ROOT so casing does not depend on the device language: "report.pdf"
                // shows PDF, "scan.jpeg2000" shows JPEG2, and a name without a dot shows FILE.
                tileText.text = "▤\n" + attachment.optString("name").substringAfterLast('.', "FILE").take(5).uppercase(Locale.ROOT)
                tileText.textSize = 14f
                tileText.gravity = Gravity.CENTER
                tileText.setTextColor(Color.GRAY)
                tile.addView(tileText, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                val tilePlacement = GridLayout.LayoutParams()
                tilePlacement.width = activity.toPixels(72)
                tilePlacement.height = activity.toPixels(72)
                tilePlacement.marginEnd = activity.toPixels(10)
                tilePlacement.bottomMargin = activity.toPixels(10)
                attachmentGrid.addView(tile, tilePlacement)
                // Each attachment gets its own coroutine in the activity's lifecycleScope, so
                // pending ones are cancelled when the activity is destroyed.
                activity.lifecycleScope.launch {
                    ActivityTaskCoroutine(generation, activity, tile, attachment).invokeSuspend()
                }
            }
        }

        // Takes the largest positive id among admin replies; optLong gives 0 for a missing id, and
        // that is dropped. For example, ids 12, 0 and 30 give 30, and no usable id gives 0.
        val latestAdminReplyId = sortedReplies.filter { it.optString("sender_type") == "admin" }.mapNotNull { it.optLong("id").takeIf { id -> id > 0 } }.maxOrNull() ?: 0L
        if (latestAdminReplyId > 0) {
            // Posting queues the read task on the main thread to run after this render has
            // returned.
            detailView.post(MarkTicketReadTask(generation, activity, ticketId, latestAdminReplyId))
        }
    }
}
