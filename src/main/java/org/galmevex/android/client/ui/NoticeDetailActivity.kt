/*
 * One app notice, opened from an AppNoticesActivity row with its id in the "notice_id" extra: the
 * title, the date and the linkified body of that notice as NoticeLoader (app.notice.NoticeManager)
 * holds it. Opening it counts as reading it (markRead keeps the "read" receipt). An id that is not
 * loaded shows the "unavailable" text instead.
 */
package org.galmevex.android.client.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.account.UiHelper
import app.ads.AppSettings
import app.notice.NoticeManager as NoticeLoader
import app.ui.BaseActivity
import java.text.DateFormat
import java.util.Date
import org.pelletix.android.client.R

class NoticeDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_notices)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        UiHelper.setupToolbar(this, toolbar, R.string.app_notices_title)
        val rows = findViewById<LinearLayout>(R.id.notice_rows)
        val notice = NoticeLoader.notices.firstOrNull { it.id == intent.getStringExtra("notice_id") }
        if (notice == null) {
            rows.addView(TextView(this).apply { setText(R.string.app_notices_unavailable) })
            return
        }
        if (!notice.read) NoticeLoader.markRead(this, notice.id)
        rows.addView(TextView(this).apply { text = notice.title; textSize = 20f; setTypeface(null, Typeface.BOLD); setTextColor(Color.BLACK) })
        rows.addView(TextView(this).apply {
            text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, AppSettings.getAppLocale(this@NoticeDetailActivity)).format(Date(notice.published * 1000))
            textSize = 12f
            setTextColor(Color.GRAY)
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = UiHelper.dp(rows, 8) })
        rows.addView(TextView(this).apply {
            autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES
            text = notice.body
            textSize = 17f
            setTextColor(Color.BLACK)
            setTextIsSelectable(true)
            movementMethod = LinkMovementMethod.getInstance()
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = UiHelper.dp(rows, 18) })
    }

    override fun onSupportNavigateUp(): Boolean { finish(); return true }
}
