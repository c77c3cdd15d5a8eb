/*
 * Builds the ticket detail screen inside the activity's body container from one JSON response: a
 * ticket-number line, a status row with a reply button, a latest-reply summary, a card listing
 * every reply, and an attachment grid. Each instance is a function of that response JSON, so it
 * can be handed over as a callback. It always clears the body first, so a second call replaces the
 * earlier rendering rather than appending to it. The loadId goes to the attachment preview loader
 * and the latest-admin-reply handler, which both run after this call returns.
 */
package app.account

import android.graphics.Color
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

class TicketRenderer(
    val activity: AccountManagementActivity,
    val ticketId: Long,
    val loadId: Int
) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        with(activity) {
            // Without this, re-rendering the same ticket would stack a second copy of every view
            // below the first.
            body.removeAllViews()
            // getJSONObject throws if "ticket" is missing, so the whole render fails; the opt*
            // reads below fall back to 0 or an empty string instead.
            val ticket = data.getJSONObject("ticket")
            addReplyTextSetting(ticket.optString("ticket_no"))
            (body.getChildAt(body.childCount - 1) as TextView).apply {
                textSize = 12f
                setTextColor(Color.GRAY)
                setPadding(0, 0, 0, 0)
            }
            val statusRow = LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            val status = TextView(this).apply {
                text = ticketStatusText(ticket.optInt("status"))
                textSize = 17f
                setTextColor(
                    when (ticket.optInt("status")) {
                        1 -> styleId.accentColor
                        2 -> Color.rgb(52, 199, 89)
                        else -> Color.GRAY
                    }
                )
                setTypeface(null, Typeface.BOLD)
            }
            // Zero width with weight 1 gives the status text all space the wrapped-width button
            // leaves over.
            statusRow.addView(status, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val replyButton = Button(this).apply {
                setText(R.string.auth_reply)
                styleId.styleButton(this, styleId.accentColor)
                // Both minimums are lowered because either one left at the button default could
                // make it taller than the 36 dp row.
                minHeight = dp(36)
                minimumHeight = dp(36)
                setPadding(dp(12), 0, dp(12), 0)
                // Status 3 is a ticket that no longer accepts replies.
                isEnabled = ticket.optInt("status") != 3
                setOnClickListener { showReplyDialog(ticketId) }
            }
            statusRow.addView(replyButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36)))
            body.addView(
                statusRow,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)).apply {
                    setMargins(0, dp(7), 0, dp(7))
                }
            )
            val replies = data.getJSONArray("replies")
            // Replies are copied out of the JSON array so they can be sorted with
            // ticketReplyComparator; the summary line and the card both use this order.
            val sortedReplies = (0 until replies.length()).map { index -> replies.getJSONObject(index) }.sortedWith(ticketReplyComparator)
            // Takes the first admin reply in comparator order; with no admin replies the
            // awaiting-reply text is shown instead.
            val adminReply = sortedReplies.firstOrNull { reply -> reply.optString("sender_type") == "admin" }
            addReplyTextSetting(
                if (adminReply != null) getString(R.string.auth_ticket_latest_reply) + " " + formatDate(adminReply.optString("created_utc"))
                else getString(R.string.auth_ticket_awaiting_reply)
            )
            addReplyTextSetting(getString(R.string.auth_ticket_progress))
            (body.getChildAt(body.childCount - 1) as TextView).apply {
                textSize = 13f
                setTextColor(Color.GRAY)
                setPadding(dp(16), dp(16), 0, dp(8))
            }
            val replyCard = styleId.createSection(activity, body)
            sortedReplies.forEach { reply ->
                val item = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(16), dp(14), dp(16), dp(14))
                    background = styleId.roundedBackground(Color.rgb(255, 255, 255), dp(12))
                }
                item.addView(TextView(this).apply {
                    // Diagnostics appended to a message are not shown.
                    text = reply.optString("content").substringBefore("--- App diagnostics").trim()
                    textSize = 17f
                    setTextColor(Color.rgb(0, 0, 0))
                    autoLinkMask = Linkify.WEB_URLS
                    movementMethod = LinkMovementMethod.getInstance()
                    setPadding(0, dp(8), 0, 0)
                })
                item.addView(TextView(this).apply {
                    // Any sender type other than admin or user gets the generic progress label.
                    val label = when (reply.optString("sender_type")) {
                        "admin" -> R.string.auth_ticket_support_reply
                        "user" -> R.string.auth_ticket_my_message
                        else -> R.string.auth_ticket_progress
                    }
                    text = getString(label) + " · " + formatDate(reply.optString("created_utc"))
                    textSize = 12f
                    setTextColor(if (reply.optString("sender_type") == "admin") styleId.accentColor else Color.GRAY)
                })
                styleId.addRow(replyCard, item)
            }
            val attachments = data.optJSONArray("attachments")
            if (attachments != null && attachments.length() > 0) {
                addReplyTextSetting(getString(R.string.auth_ticket_attachments))
                val grid = GridLayout(this).apply {
                    // Fits 72 dp cells plus 10 dp margin into the screen width in dp, less 60.
                    // Example: 411 dp gives (411 − 60) / 84 = 4.18, so 4 columns; a 120 dp width
                    // gives 0, raised to 1.
                    columnCount = (((resources.displayMetrics.widthPixels / resources.displayMetrics.density - 60) / 84).toInt()).coerceIn(1, 6)
                }
                body.addView(grid)
                repeat(attachments.length()) { index ->
                    val attachment = attachments.getJSONObject(index)
                    val cell = FrameLayout(this).apply {
                        background = styleId.roundedBackground(Color.rgb(225, 228, 234), dp(8))
                        clipToOutline = true
                    }
                    cell.addView(TextView(this).apply {
                        val name = attachment.optString("name")
                        // "report.pdf" gives "PDF", a name with no dot gives "FILE", and long
                        // extensions keep five characters, so "notes.markdown" gives "MARKD".
                        val ext = name.substringAfterLast('.', "FILE").take(5).uppercase()
                        text = "\u25A4\n" + ext
                        textSize = 14f
                        gravity = Gravity.CENTER
                        setTextColor(Color.GRAY)
                    }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    grid.addView(cell, GridLayout.LayoutParams().apply {
                        width = dp(72)
                        height = dp(72)
                        marginEnd = dp(10)
                        bottomMargin = dp(10)
                    })
                    // One coroutine per attachment lets each cell fill in on its own after the
                    // grid exists; lifecycleScope cancels them when the activity is destroyed.
                    lifecycleScope.launch {
                        loadAttachmentPreview(loadId, cell, attachment)
                    }
                }
            }
            // Uses the largest id among admin replies, not comparator order. Example: admin ids 5
            // and 9 give 9; no admin replies give 0, and nothing is posted.
            val latestAdminReplyId = sortedReplies.filter { reply -> reply.optString("sender_type") == "admin" }.maxOfOrNull { reply -> reply.optLong("id") } ?: 0L
            if (latestAdminReplyId > 0L) {
                // Posting defers the handler to a later main-thread message, after this whole
                // rendering has been added to the body.
                body.post {
                    handleLatestAdminReply(loadId, ticketId, latestAdminReplyId)
                }
            }
        }
    }
}
