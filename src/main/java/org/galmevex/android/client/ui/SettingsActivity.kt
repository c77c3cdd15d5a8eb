/*
 * Builds the settings screen entirely in code: a colored toolbar with a back icon and a centered
 * title, a scrolling list of seven menu entries, and a fixed footer label. Colors come from
 * UiHelper. The menu is rebuilt by addMenuItems once right away and again whenever
 * AccountStateCache.state notifies this activity's observer, so the entry carrying a stored
 * status reflects the latest data. Each entry's click goes to a SettingsClickHandler with its own
 * index, 0 to 6.
 */
package org.galmevex.android.client.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.account.ClickHandler
import app.account.AccountStateCache
import app.account2.addCardSection
import app.account2.appendWithDivider
import app.account2.coralColor
import app.account2.createMenuRowWithDefaults
import app.account2.surfaceColor
import app.ui.BaseActivity
import app.ui.SettingsClickHandler
import org.pelletix.android.client.R

class SettingsActivity : BaseActivity() {

    init {
        // Two lists are allocated on construction but never kept
        ArrayList<Any>()
        ArrayList<Any>()
    }

    /**
     * Finishes with the same reverse slide animation as the other screens.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbarColor = coralColor
        val backgroundColor = surfaceColor
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(backgroundColor)
        }

        val toolbar = FrameLayout(this)
        toolbar.addView(Toolbar(this).apply {
            setBackgroundColor(toolbarColor)
            setNavigationIcon(R.drawable.auth_login_back)
            // Clicks on the navigation icon go to a ClickHandler with index 5, not to
            // onBackPressed directly.
            setNavigationOnClickListener(ClickHandler(5, this@SettingsActivity))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52)))
        toolbar.addView(TextView(this).apply {
            setText(R.string.title_activity_settings)
            textSize = 20f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52)).apply {
            // The title overlays the Toolbar inside the FrameLayout; the 56dp side margins keep it
            // clear of the navigation icon and keep it centered.
            leftMargin = dpToPx(56)
            rightMargin = dpToPx(56)
        })
        root.addView(toolbar)

        val scroll = ScrollView(this)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(20), dpToPx(28), dpToPx(20), dpToPx(20))
        }
        scroll.addView(content)
        // Zero height with weight 1 makes the scroll area fill the space the toolbar and footer
        // leave, which keeps the footer pinned at the bottom.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        // Added after setContentView, but since root is already the content view, it still appears
        // below the scroll area; the LTR text direction keeps the version label's order fixed in
        // right-to-left locales.
        root.addView(TextView(this).apply {
            text = "Acme Tunnel 20.22.3"
            textSize = 14f
            gravity = Gravity.RIGHT
            textDirection = View.TEXT_DIRECTION_LTR
            setTextColor(getColor(R.color.colorDarkBackground))
            setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(16))
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // The observer rebuilds the menu on each notification, and the direct call after it fills
        // the menu immediately instead of waiting for the first notification.
        AccountStateCache.state.observe(this) { addMenuItems(content) }
        addMenuItems(content)
        window.statusBarColor = toolbarColor
        window.navigationBarColor = backgroundColor
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Truncates instead of rounding: at density 2.625, 52dp is 136.5 and becomes 136px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun addMenuItems(parent: LinearLayout) {
        // Clearing first keeps repeated rebuilds from stacking duplicate menus.
        parent.removeAllViews()
        val menuContainer = addCardSection(this, parent)
        addMenuItem(menuContainer, R.string.auth_account_management, action = SettingsClickHandler(this, 0))
        addMenuItem(menuContainer, R.string.setting_share, action = SettingsClickHandler(this, 1))
        addMenuItem(menuContainer, R.string.setting_update, action = SettingsClickHandler(this, 2))
        addMenuItem(menuContainer, R.string.vpn_settings_title, action = SettingsClickHandler(this, 3))
        // Only this entry passes a status from AccountStateCache.getCurrentCount; all the others use
        // the default 0.
        addMenuItem(menuContainer, R.string.auth_my_tickets, AccountStateCache.getCurrentCount(this), SettingsClickHandler(this, 4))
        addMenuItem(menuContainer, R.string.journal_title, action = SettingsClickHandler(this, 5))
        addMenuItem(menuContainer, R.string.app_notices_title, action = SettingsClickHandler(this, 6))
    }

    /**
     * Builds one row through UiHelper and appends it to the container, passing statusCode and the
     * click action through unchanged.
     */
    private fun addMenuItem(parent: LinearLayout, titleResId: Int, statusCode: Int = 0, action: SettingsClickHandler) {
        appendWithDivider(parent, createMenuRowWithDefaults(this, getString(titleResId), statusCode, true, { action.invoke() }, 0))
    }

    companion object {
        /** Share text for SettingsClickHandler: description and link on two lines, else the raw value. */
        @JvmStatic
        fun buildShareText(left: String, right: String, fallback: String): String =
            when {
                left.isNotBlank() && right.isNotBlank() -> "$left\n$right"
                left.isNotBlank() -> left
                right.isNotBlank() -> right
                else -> fallback
            }
    }
}
