/*
 * Shows notices from NoticeLoader as tappable rows, and refreshNotices rebuilds the whole list on
 * creation, on resume and whenever the loader notifies. NoticeLoader holds the shared state
 * (notices, isLoading, failed, nextPage), and this activity only reads it, marks items read and
 * requests further pages. A loading dialog covers the first load while the list is empty. The list
 * ends with a spinner frame or a "more" row for paging. The listener is registered in onCreate and
 * removed in onDestroy.
 */
package org.galmevex.android.client.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsControllerCompat
import app.ads.AppSettings
import app.account.UiHelper
import app.widget.LoadingDialog
import app.notice.NoticeManager as NoticeLoader
import app.ui.BaseActivity
import java.text.DateFormat
import java.util.Date
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R

class AppNoticesActivity : BaseActivity() {
    companion object {
        @JvmField
        val DEFAULT_MODE: Int = 0
    }

    private var noticeRows: LinearLayout? = null
    private var loadingDialog: LoadingDialog? = null
    private var loading: Boolean = false
    /**
     * Kept in a field so that onDestroy removes this same instance, because a new lambda would not
     * match the registered one.
     */
    private val noticeListener: () -> Unit = {
        refreshNotices()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_notices)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            title = getString(R.string.app_notices_title)
            setDisplayHomeAsUpEnabled(true)
            show()
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        UiHelper.setupToolbar(this, toolbar, R.string.app_notices_title)
        val background = UiHelper.surfaceColor
        toolbar.setBackgroundColor(background)
        (toolbar.parent as? View)?.setBackgroundColor(background)
        (toolbar.parent as? ViewGroup)?.getChildAt(1)?.let { view ->
            (view as? TextView)?.setTextColor(Color.BLACK)
        }
        window.statusBarColor = background
        window.navigationBarColor = background
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        noticeRows = findViewById(R.id.notice_rows)
        // The listener is added before start, so changes reported by start already trigger a
        // redraw, and refreshNotices then draws the current state at once.
        NoticeLoader.listeners.add(noticeListener)
        NoticeLoader.start(this)
        refreshNotices()
    }

    override fun onResume() {
        super.onResume()
        // Redraws on return, for example from NoticeDetailActivity, so the rows match whatever
        // NoticeLoader changed meanwhile.
        refreshNotices()
    }

    /**
     * Up navigation goes through onBackPressed so that it uses the same slide-out animation.
     */
    override fun onSupportNavigateUp(): Boolean { onBackPressed(); return true }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onDestroy() {
        // Unregistering stops NoticeLoader calling back into a destroyed activity, and the dialog
        // is dismissed so it does not outlive the window.
        NoticeLoader.listeners.remove(noticeListener); loadingDialog?.dismiss(); loadingDialog = null; super.onDestroy()
    }

    private fun refreshNotices() {
        // Before onCreate sets noticeRows there is nothing to draw, so the call returns early.
        val rows = noticeRows ?: return
        val activeLoading = NoticeLoader.isLoading
        // The blocking dialog appears only while the first page loads into an empty list. It is
        // never shown on a finishing or destroyed activity, and any other state dismisses it.
        if (activeLoading && NoticeLoader.notices.isEmpty()) { if (loadingDialog == null && !isFinishing && !isDestroyed) loadingDialog = UiHelper.showLoading(this, "") } else { loadingDialog?.dismiss(); loadingDialog = null }
        if (!activeLoading) loading = false
        // Every call clears and re-adds all views, so the row count always matches
        // NoticeLoader.notices.
        rows.removeAllViews()
        if (NoticeLoader.notices.isEmpty() && !activeLoading) {
            val empty = TextView(this)
            // The empty message is used only when failed is false and errorText returns non-blank
            // text. Otherwise the unavailable message is shown.
            empty.text = getString(if (!NoticeLoader.failed && !NoticeLoader.errorText(this).isNullOrBlank()) R.string.app_notices_empty else R.string.app_notices_unavailable)
            rows.addView(empty)
        }
        val holder = UiHelper.addSection(this, rows)
        for (item in NoticeLoader.notices) {
            // Tapping marks the notice read only if it is unread, then opens NoticeDetailActivity
            // with the notice id as "notice_id".
            val row = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL; minimumHeight = UiHelper.dp(rows, 82); setPadding(UiHelper.dp(rows, 16), UiHelper.dp(rows, 12), UiHelper.dp(rows, 16), UiHelper.dp(rows, 12)); isClickable = true; isFocusable = true; setOnClickListener { if (!item.read) { NoticeLoader.markRead(this@AppNoticesActivity, item.id) }; startActivity(android.content.Intent(this@AppNoticesActivity, NoticeDetailActivity::class.java).putExtra("notice_id", item.id)); overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_fade_out) } }
            row.addView(ImageView(this).apply { setImageResource(if (item.read) R.drawable.auth_notice_read else R.drawable.auth_notice_unread); imageTintList = ColorStateList.valueOf(if (item.read) Color.GRAY else UiHelper.mutedColor) }, LinearLayout.LayoutParams(UiHelper.dp(rows, 24), UiHelper.dp(rows, 24)).apply { marginEnd = UiHelper.dp(row, 14) })
            // The timestamp is in seconds and is multiplied by 1000 for Date's milliseconds, then
            // formatted in the AppPrefs locale.
            row.addView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(TextView(this@AppNoticesActivity).apply { text = item.title; textSize = 17f; setTextColor(Color.BLACK); setTypeface(null, if (item.read) Typeface.NORMAL else Typeface.BOLD) }); addView(TextView(this@AppNoticesActivity).apply { text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, AppSettings.getAppLocale(this@AppNoticesActivity)).format(Date(item.published * 1000)); textSize = 12f; setTextColor(Color.GRAY) }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = UiHelper.dp(row, 5) }) }, LinearLayout.LayoutParams(0, -2, 1f))
            row.addView(TextView(this).apply { text = "\u203a"; textSize = 26f; setTextColor(Color.LTGRAY) }, LinearLayout.LayoutParams(UiHelper.dp(row, 18), -2))
            UiHelper.addRow(holder, row)
        }
        // The spinner shows only when a page was requested here and the loader is still busy.
        // Otherwise a "more" row appears while nextPage is non-null.
        if (loading && activeLoading) {
            val frame = FrameLayout(this).apply {
                addView(
                    QrDotsLoadingView(
                        this@AppNoticesActivity,
                        null
                    ), FrameLayout.LayoutParams(
                        UiHelper.dp(this@apply, 36),
                        UiHelper.dp(this@apply, 36),
                        Gravity.CENTER
                    )
                )
            }
            // Full width and 74 dp tall, with the 36 dp dots view centred inside.
            rows.addView(frame, LinearLayout.LayoutParams(-1, UiHelper.dp(frame, 74)))
        } else if (NoticeLoader.nextPage != null) {
            UiHelper.addRow(
                holder,
                UiHelper.moreRow(this, getString(R.string.app_notices_more), false) {
                    loading = true;
                    NoticeLoader.loadMore(this)
                    refreshNotices()
                })
        }
    }
}
