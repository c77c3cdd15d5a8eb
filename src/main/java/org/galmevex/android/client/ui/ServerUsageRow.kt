/*
 * Builds a usage row in code: a 6dp red-to-white gradient strip above a white row holding a label,
 * a value text and a dots loader. The value comes from state held statically on LanProxyHelper.
 * updateUsage reads that state, formats bytes as MB or GB, and shows either the text or the
 * loader. While attached, the row registers its listener in LanProxyHelper.listeners so changes
 * there re-run updateUsage, and it unregisters on detach.
 */
package org.galmevex.android.client.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.LanProxyHelper
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R

class ServerUsageRow(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val usageText = TextView(context)
    private val loadingView = QrDotsLoadingView(context, null)
    /**
     * Kept as one lambda instance so that the object added in onAttachedToWindow is the same one
     * removed in onDetachedFromWindow; a fresh lambda would not match it.
     */
    private val listener: () -> Unit = { updateUsage() }

    init {
        orientation = VERTICAL
        // Forced left-to-right so the label stays at the left and the value at the right even in
        // right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        addView(View(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.rgb(245, 89, 61), Color.WHITE)
            )
        }, LayoutParams(
            LayoutParams.MATCH_PARENT,
            dpToPx(6)
        ))

        val usageRowView = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(10), dpToPx(3), dpToPx(10), dpToPx(4))
            minimumHeight = dpToPx(26)
            setBackgroundColor(Color.WHITE)
        }
        val usageLabel = TextView(context).apply {
            // The string is formatted with an empty argument and then trimmed, which drops any
            // whitespace the empty slot leaves at either end.
            text = context.getString(R.string.account_share_used_past_24_hours, "").trim()
        }
        usageText.apply {
            textSize = 14f
            setTextColor(Color.rgb(0, 122, 255))
            gravity = Gravity.RIGHT
        }
        loadingView.apply {
            this.isIndeterminate = true
            contentDescription = context.getString(R.string.account_share_loading)
        }
        usageLabel.apply {
            textSize = 14f
            setTextColor(Color.BLACK)
            gravity = Gravity.LEFT
        }
        // Zero width with weight 1 gives the label all spare width, pushing the value and the 18dp
        // loader to the right end.
        usageRowView.addView(usageLabel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        usageRowView.addView(usageText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        usageRowView.addView(loadingView, LayoutParams(dpToPx(18), dpToPx(18)))
        addView(usageRowView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        updateUsage()
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel: at density 2.75, 6dp gives 16.5 + 0.5 = 17px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun refresh() = updateUsage()

    private fun updateUsage() {
        val usageInfo = LanProxyHelper.loadAuthInfo(context)
        // Cached usage only counts when it belongs to the current account
        val cached = if (LanProxyHelper.authInfo == usageInfo) LanProxyHelper.cachedStatus else null
        // The loading flag likewise only counts when LanProxyHelper's auth info matches the one
        // loaded for this context.
        val loading = LanProxyHelper.authInfo == usageInfo && LanProxyHelper.loading
        val text = cached?.let {
            // Example: "1500000000" is at least 10^9, so it shows "1.50 GB", while "250000000"
            // shows "250.00 MB". The decimal separator follows the default locale.
            val bytes = BigDecimal(it.getString("bytes"))
            val inGb = bytes >= BigDecimal(1000000000L)
            String.format(
                Locale.getDefault(),
                "%.2f %s",
                bytes.divide(BigDecimal(if (inGb) 1000000000L else 1000000L), 2, RoundingMode.HALF_UP),
                if (inGb) "GB" else "MB"
            )
        } ?: if (loading) "" else "—"
        usageText.text = text
        // Exactly one of the loader and the value text is visible at a time.
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        usageText.visibility = if (loading) View.GONE else View.VISIBLE
    }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            LanProxyHelper.listeners.add(listener)
            // Refreshes on attach because changes made while the row was detached never reached
            // its listener.
            updateUsage()
        }

        override fun onDetachedFromWindow() {
            LanProxyHelper.listeners.remove(listener)
            super.onDetachedFromWindow()
        }
}
