/*
 * Shows the account's recharge history. onCreate styles the screen white, swaps the layout's
 * progress bar for a dots loader, and queues a request for page 1 of the records, unless
 * AuthFlow.handleDeepLink handles the URL first. showRecords takes a JSON array string, refills
 * the shared records list, binds it to the RecyclerView and hides the loader. The list lives in
 * the companion object, so every instance and the adapter share one list, which each call clears
 * before refilling. showRecords dereferences recyclerView with !!, so it must run after onCreate
 * has assigned it.
 */
package org.galmevex.android.client.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AuthFlow
import app.account.UiHelper
import app.ads.AppSettings
import app.common.DefaultCallback
import app.list.ListDecoration
import app.list.ListItemAnimator
import app.model.Record
import q4.c_2 as BaseRequest
import app.servers.TransactionAdapter
import app.ui.AuthResponseHandler
import app.ui.BaseActivity
import app.ui.RecordCallbacks
import app.ui.RecordDecryptTask
import com.bumptech.glide.c_2
import com.google.android.gms.internal.ads.z0_2
import org.json.JSONArray
import org.json.JSONException
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R

class RecordActivity : BaseActivity() {

    @JvmField var pendingText = ""
    lateinit var laAnimation: View
    lateinit var tvStatusMessage: TextView
    var recyclerView: RecyclerView? = null
    var adapter: TransactionAdapter? = null

    /**
     * Closes the screen with the left-in, right-out slide, the reverse of the forward transition
     * used in onSupportNavigateUp.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()
        UiHelper.setupToolbar(this, findViewById(R.id.toolbar), R.string.charge_record)
        toolbar.setBackgroundColor(android.graphics.Color.WHITE)
        // Also paints the toolbar's container white and, if its second child is a TextView, turns
        // that text black, so the title matches the white bars set below.
        toolbar.parent?.let { (it as? android.view.View)?.setBackgroundColor(android.graphics.Color.WHITE) }
        (toolbar.parent as? android.view.ViewGroup)?.getChildAt(1)?.let {
            (it as? android.widget.TextView)?.setTextColor(android.graphics.Color.BLACK)
        }
        window.statusBarColor = android.graphics.Color.WHITE
        window.navigationBarColor = android.graphics.Color.WHITE
        // The light-appearance flags make the system bar icons dark, so they stay visible on the
        // white status and navigation bars.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView

        val metrics = android.util.DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // The layout's progress bar is removed and the dots loader is inserted at the same index
        // with the same layout params, so the loader takes its exact place in the parent.
        val defaultLoader = findViewById<View>(R.id.load_progressbar)
        val parent = defaultLoader.parent as android.view.ViewGroup
        val oldIndex = parent.indexOfChild(defaultLoader)
        val lp = defaultLoader.layoutParams
        parent.removeView(defaultLoader)

        // Put the dots loader into the same slot.
        laAnimation = QrDotsLoadingView(this, null)
        parent.addView(laAnimation, oldIndex, lp)

        tvStatusMessage = findViewById(R.id.tv_status_message)
        // The status text is preset to the loading message but kept GONE while the dots loader
        // shows; showRecords reveals it only when there are no records.
        tvStatusMessage.text = getString(R.string.record_loading)
        tvStatusMessage.visibility = android.view.View.GONE

        val prefApi = AppSettings.getPrefString(applicationContext, "api_url")
        val userId = AppSettings.getPrefString(applicationContext, "userid")
        // Only the first page is requested; enc and page are fixed, and the two preference values
        // are inserted as read.
        val url = "$prefApi/api/user.ashx?enc=1&do=recharge_record&userid=$userId&page=1"

        // When handleDeepLink returns true, onCreate returns here, so no request is queued and the
        // loader stays visible.
        if (AuthFlow.handleDeepLink(this, url,
                AuthResponseHandler(this, 0),
                AuthResponseHandler(this, 1),
                null,
                DefaultCallback(9))) return

        val requestQueue = c_2.G(this)

        // The same RecordCallbacks type fills both callback slots, each bound to this activity.
        val stringRequest = BaseRequest(
            0,

            url,
            RecordCallbacks(this),
            RecordCallbacks(this)
        )
        stringRequest.retryPolicy = z0_2(10000, 1)
        requestQueue.a(stringRequest)
        requestQueue.b(RecordDecryptTask(this))
    }

    // Handle the back button in the toolbar
    override
    fun onSupportNavigateUp(): Boolean {
        // Up acts like back only when the from_setting preference is exactly "yes"; any other
        // value starts HomeActivity on top without finishing this screen.
        val prefFromSetting = AppSettings.getPrefString(applicationContext, "from_setting")
        if (prefFromSetting == "yes") {
            onBackPressed()
        } else {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        }
        return true
    }

    /**
     * A JSONException is printed and parsing stops, but records added before it stay in the list.
     * For example, if the third object is malformed, the first two are still shown.
     */
    fun showRecords(result: String) {
        // 解析JSON并创建Record对象
        val recordsList = records
        try {
            // The shared list is cleared first, so a repeated call does not append to old results.
            recordsList.clear()
            val jsonArray = JSONArray(result)

            // 迭代JSON数组
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)

                // 提取字段值
                val name = jsonObject.getString("name")
                val trade_no = jsonObject.getString("trade_no")
                val time_start = jsonObject.getString("time_start")


                // 创建Record对象并添加到列表中
                recordsList.add(Record(name, trade_no, time_start))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // 現在，recordsList包含您的Record对象列表

        // 設置 adapter（適配器）
        adapter = TransactionAdapter(recordsList, this)
        // 設置 LayoutManager（布局管理器）
        val gManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = gManager
        // 設置 item 動畫
        recyclerView!!.itemAnimator = ListItemAnimator()
        recyclerView!!.addItemDecoration(ListDecoration(this))
        // 設置 adapter
        recyclerView!!.adapter = adapter
        // INVISIBLE hides the loader but keeps its space in the layout.
        laAnimation.visibility = android.view.View.INVISIBLE
        // An empty array, or a failure on the very first object, shows the record_empty text
        // instead of rows.
        if (recordsList.isEmpty()) {
            tvStatusMessage.text = getString(R.string.record_empty)
            tvStatusMessage.visibility = android.view.View.VISIBLE
        } else {
            tvStatusMessage.visibility = android.view.View.GONE
        }
    }


    companion object {
        /**
         * Held at class level, so the list outlives any one activity instance and is shared by all
         * of them.
         */
        val records = ArrayList<Record>()
    }
}
