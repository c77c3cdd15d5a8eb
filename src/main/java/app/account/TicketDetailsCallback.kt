/*
 * Rebuilds the activity's body container as a support ticket detail screen from one JSON response.
 * The response is passed in by calling the object as a function. Views are appended in a fixed
 * order: ticket number, then the status row with its reply button, the latest-reply note, the
 * progress heading, the conversation card and an optional attachments grid. Several steps restyle
 * whatever addNoteText just appended, so they depend on that call adding a TextView as body's last
 * child. Attachment previews load in coroutines, and the newest support reply id is reported once
 * the rebuild has run.
 */
package app.account

import android.graphics.Color
import app.account2.addCardSection
import app.account2.appendWithDivider
import app.account2.primaryBlue
import app.account2.roundedBackground
import app.account2.styleButton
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
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

/**
 * ticketId is used by the reply button; requestCode is only passed on to attachment preview
 * loading and to onSupportReplyShown.
 */
class TicketDetailsCallback(
    val activity: AccountManagementActivity,
    val ticketId: Long,
    val requestCode: Int
) : Function1<JSONObject, Unit> {
    override fun invoke(data: JSONObject) {
        // Clearing first means a repeated invocation replaces the screen instead of appending a
        // second copy.
        activity.body.removeAllViews()
        val ticket = data.getJSONObject("ticket")
        activity.addNoteText(ticket.optString("ticket_no"))
        // Takes the last child as the note just added; the cast throws if addNoteText appended
        // anything other than a TextView.
        activity.body.getChildAt(activity.body.childCount - 1).let { metaLabel ->
            (metaLabel as TextView).apply {
                textSize = 12f
                setTextColor(Color.GRAY)
                setPadding(0, 0, 0, 0)
            }
        }

        val statusRow = LinearLayout(activity).apply { gravity = Gravity.CENTER_VERTICAL }
        val status = TextView(activity).apply {
            text = activity.statusLabel(ticket.optInt("status"))
            textSize = 17f
            // Status 1 shows blue, 2 shows green, and any other value, including a missing one
            // read as 0, shows gray.
            setTextColor(
                when (ticket.optInt("status")) {
                    1 -> primaryBlue
                    2 -> Color.rgb(52, 199, 89)
                    else -> Color.GRAY
                }
            )
            setTypeface(null, Typeface.BOLD)
        }
        // Zero width with weight 1 lets the status text take the remaining space, which keeps the
        // reply button at the end of the row.
        statusRow.addView(status, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val reply = Button(activity).apply {
            setText(R.string.auth_reply)
            styleButton(this, primaryBlue)
            minHeight = activity.dp(36)
            minimumHeight = activity.dp(36)
            setPadding(activity.dp(12), 0, activity.dp(12), 0)
            // The button is disabled only when the status is 3; every other status, including a
            // missing one, allows replying.
            isEnabled = ticket.optInt("status") != 3
            setOnClickListener { activity.showComposeForm(ticketId) }
        }
        statusRow.addView(reply, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, activity.dp(36)))
        activity.body.addView(statusRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(36))
            .apply { topMargin = activity.dp(7); bottomMargin = activity.dp(7) })

        // Sorts newest first by comparing created_utc as plain text; equal timestamps fall back to
        // the larger id first, so ids 5 and 7 at the same time give 7 before 5.
        val replies = data.getJSONArray("replies").let { array ->
            (0 until array.length()).map { array.getJSONObject(it) }
                .sortedWith { left, right ->
                    val recency = right.optString("created_utc").compareTo(left.optString("created_utc"))
                    if (recency != 0) recency else right.optLong("id").compareTo(left.optLong("id"))
                }
        }
        // Because the list is newest first, this finds the most recent reply whose sender is
        // admin, or null when there is none.
        val latestSupportReply = replies.firstOrNull { it.optString("sender_type") == "admin" }
        activity.addNoteText(
            latestSupportReply?.let {
                "${activity.getString(R.string.auth_ticket_latest_reply)} ${activity.formatDate(it.optString("created_utc"))}"
            } ?: activity.getString(R.string.auth_ticket_awaiting_reply)
        )
        activity.addNoteText(activity.getString(R.string.auth_ticket_progress))
        // Same last-child restyling as the ticket number, applied to the progress heading.
        activity.body.getChildAt(activity.body.childCount - 1).let { heading ->
            (heading as TextView).apply {
                textSize = 13f
                setTextColor(Color.GRAY)
                setPadding(activity.dp(16), activity.dp(16), 0, activity.dp(8))
            }
        }

        val conversation = addCardSection(activity, activity.body)
        replies.forEach { message ->
            // Hide the diagnostics block appended to the message text
            val displayedContent = message.optString("content").substringBefore("--- App diagnostics").trim()
            appendWithDivider(conversation, LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(activity.dp(16), activity.dp(14), activity.dp(16), activity.dp(14))
                background = roundedBackground(Color.WHITE, activity.dp(12).toFloat())
                addView(TextView(activity).apply {
                    text = displayedContent
                    textSize = 17f
                    setTextColor(Color.BLACK)
                    autoLinkMask = Linkify.WEB_URLS
                    movementMethod = LinkMovementMethod.getInstance()
                    setPadding(0, activity.dp(8), 0, 0)
                })
                addView(TextView(activity).apply {
                    // A sender type other than admin or user falls back to the progress label.
                    val label = when (message.optString("sender_type")) {
                        "admin" -> R.string.auth_ticket_support_reply
                        "user" -> R.string.auth_ticket_my_message
                        else -> R.string.auth_ticket_progress
                    }
                    text = "${activity.getString(label)} · ${activity.formatDate(message.optString("created_utc"))}"
                    textSize = 12f
                    setTextColor(
                        if (message.optString("sender_type") == "admin") primaryBlue else Color.GRAY
                    )
                })
            })
        }

        // The grid is built only when the attachments array exists and has at least one entry.
        data.optJSONArray("attachments")?.takeIf { it.length() > 0 }?.let { attachments ->
            activity.addNoteText(activity.getString(R.string.auth_ticket_attachments))
            val grid = GridLayout(activity).apply {
                val screenWidth = resources.displayMetrics.widthPixels
                // Converts the screen width to dp and subtracts 60. For example, 1080 px at
                // density 2.625 gives 351, and 351 / 84 gives 4 columns, clamped to between 1 and
                // 6.
                val cellWidth = (screenWidth / resources.displayMetrics.density - 60).toInt()
                columnCount = (cellWidth / 84).coerceIn(1, 6)
            }
            activity.body.addView(grid)
            repeat(attachments.length()) { index ->
                val attachment = attachments.getJSONObject(index)
                val tile = FrameLayout(activity).apply {
                    background = roundedBackground(Color.rgb(225, 228, 234), activity.dp(8).toFloat())
                    clipToOutline = true
                }
                tile.addView(TextView(activity).apply {
                    // A name without a dot yields FILE; otherwise up to five extension characters
                    // are upper-cased, so report.pdf shows PDF.
                    val extension = attachment.optString("name").substringAfterLast('.', "FILE")
                        .take(5).uppercase(Locale.ROOT)
                    text = "▤\n$extension"
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setTextColor(Color.GRAY)
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                grid.addView(tile, GridLayout.LayoutParams().apply {
                    width = activity.dp(72)
                    height = activity.dp(72)
                    marginEnd = activity.dp(10)
                    bottomMargin = activity.dp(10)
                })
                // Each tile gets its own coroutine, so previews fill in independently after the
                // grid is shown.
                activity.lifecycleScope.launch {
                    activity.loadAttachmentPreview(requestCode, tile, attachment)
                }
            }
        }

        // Reports the largest admin reply id, skipping non-positive ids. It is posted to body's
        // queue, so it runs after this method returns.
        replies.filter { it.optString("sender_type") == "admin" }
            .maxOfOrNull { it.optLong("id") }
            ?.takeIf { it > 0 }
            ?.let { replyId ->
                activity.body.post { activity.onSupportReplyShown(requestCode, ticketId, replyId) }
            }
    }
}
