/*
 * Shows the VPN home screen, fetches connection credentials for a chosen server and starts either
 * a v2ray or an OpenVPN session. onRequestVPNConnection sends a GET request, decrypts the reply,
 * saves the uuid, username and config, and then calls connectNow, which picks the engine from a
 * stored flag. updateUI starts a background thread that every 500 ms reads
 * ICSOpenVPNApplication.connection_status and redraws the button, status text and extra-time
 * button on the UI thread. It also starts the session timer and can trigger one of two rating
 * prompts. Back presses and server-list clicks use the same connection status to decide between
 * warning, leaving or switching servers.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.VpnStatus
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.net.URLEncoder
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.model.serverList
import org.pelletix.android.client.service.TimerService
import org.pelletix.android.client.util.AESUtil
import org.pelletix.android.client.util.Utils

/**
 * Acts as the navigation drawer listener, the server list click listener and a VpnStatus state and
 * byte-count listener, so callbacks from the drawer, the adapter and the VPN core all arrive here.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    /**
     * Because this is lateinit, it must be assigned before updateUI's loop first draws the screen;
     * otherwise the first access throws UninitializedPropertyAccessException on the UI thread.
     */
    lateinit var btn_connection: AppCompatButton

    /**
     * The loading dialog. connectNow dismisses it, and so do the traffic-limit and
     * missing-username branches of onRequestVPNConnection and a successful reward reply in
     * getdoAds.
     */
    private var hud: KProgressHUD? = null
    private var manager: ReviewManager? = null
    /**
     * Stays null until the review-flow request in activateReviewInfo succeeds, and startReviewFlow
     * does nothing while it is null.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * connectNow unwraps this with !! on the OpenVPN path, so it must hold a server before that
     * path runs or a NullPointerException is thrown.
     */
    private var currnetServer: RedServer? = null

    // Requests the connection credentials for the server, stores them and then connects.
    private fun onRequestVPNConnection(serverid: String) {
        // The query string is built by plain concatenation. Only the random UUID and the device
        // name are URL-encoded; the stored user id and serverid are inserted as they are.
        var url = ""
        var responce = ""
        showLoadingDialog(getString(R.string.str_wait))
        if (Utils.readisv2ray(applicationContext)){
            url = (Utils.readStringbyKey(this, Utils.key_api_url) + Utils.baseUrl
                   + Utils.api_do + Utils.key_get_connect + Utils.api_an + Utils.api_imei + URLEncoder.encode(Utils.randomUUID(this), "UTF-8") + Utils.api_an
                   + Utils.api_userid + Utils.readStringbyKey(applicationContext, Utils.key_userid) + Utils.api_an
                   + Utils.api_lei + Utils.key_v2rayAPI + Utils.api_an + Utils.api_serverid +serverid + Utils.api_an + Utils.api_phone
                    + URLEncoder.encode(Utils.deviceName, "UTF-8"))
        } else {
            url = (Utils.readStringbyKey(this, Utils.key_api_url) + Utils.baseUrl
                    + Utils.api_do + Utils.key_get_connect + Utils.api_an + Utils.api_imei
                    + URLEncoder.encode(Utils.randomUUID(this), "UTF-8") + Utils.api_an
                    + Utils.api_userid + Utils.readStringbyKey(applicationContext, Utils.key_userid) + Utils.api_an
                    + Utils.api_lei + Utils.key_v2rayAPI + Utils.api_an + Utils.api_serverid + serverid + Utils.api_an
                    + Utils.api_phone + URLEncoder.encode(Utils.deviceName, "UTF-8"))
        }
        // With routing enabled, one more parameter is added that carries "1" when the routing
        // switch is on and "0" when it is off.
        if (Utils.readisCnRouting(applicationContext))
            url = url + Utils.api_an + Utils.api_routing + if (Utils.readRoutingSwitchState(applicationContext)) "1" else "0"

        Log.i("TAG", "GET connect URL ===$url")
        val queue = Volley.newRequestQueue(this)
        // The success listener only stores the body, and all parsing happens in the finished
        // listener. The error listener calls connectNow at once, so a failed request connects with
        // whatever credentials were saved before.
        val stringRequest = StringRequest(Request.Method.GET, url,
            { response ->
                responce = response
            }
        ) { connectNow() }

        queue.add(stringRequest)
        // The finished listener runs after both success and error, and it stops the queue so this
        // per-call queue is not reused. An error leaves responce empty, so the block is skipped
        // and connectNow from the error listener is the only action.
        queue.addRequestFinishedListener<Any> {
            queue.stop()
            if (!responce.equals("", ignoreCase = true)) {
                try {
                    // The body must be AES-encrypted text of a JSON array, and only the array's
                    // first object is read.
                    responce = AESUtil.decrypt(responce)
                    val jsonObject = JSONArray(responce).getJSONObject(0)
                    if (jsonObject.has("username")) {
                        Log.i("TAG", "received from api")
                        Utils.saveStringbyKey(this, jsonObject.getString(Utils.key_uuid), Utils.key_uuid)
                        Utils.saveStringbyKey(this, jsonObject.getString(Utils.key_username_open),
                            Utils.key_username_open)
                        Utils.saveStringbyKey(this, jsonObject.getString(Utils.key_v2ray_config),
                            Utils.key_v2ray_config)
                        // The comparison is case-sensitive. "yes" shows the server's
                        // traffic_limit_text and does not connect, while "Yes" or any other value
                        // goes on to connect.
                        if (jsonObject.getString("traffic_limit").equals("yes")) {
                            hud?.dismiss()
                            showCError(jsonObject.getString("traffic_limit_text"))
                        } else {
                            // Both storages are cleared before setServervmass, so the new server
                            // setup starts from empty state rather than merging with the previous
                            // session.
                            mainStorage.clearAll()
                            settingsStorage.clearAll()
                            setServervmass()
                            connectNow()
                        }
                    } else {
                        hud?.dismiss()
                    }
                } catch (e: Exception) {
                    // Any failure in decrypting, parsing or a missing key falls back to connecting
                    // with the previously stored credentials.
                    connectNow()
                }
            }
        }
    }
        /**
         * Dismisses the dialog and then starts v2ray or OpenVPN according to the stored
         * readisv2ray flag.
         */
        fun connectNow(){
            if (hud!= null) hud?.dismiss()
            if (Utils.readisv2ray(applicationContext)){
                onRequestStartv2ray()
            } else {
                onRequestStartOpenVPN(this.currnetServer!!)
            }
        }

    /**
     * The URL is the stored API base followed by the stored reward path. If either lookup returns
     * nothing, the request URL is incomplete.
     */
    fun getdoAds() {
        var responce = ""
        val url = Utils.readStringbyKey(this, Utils.key_api_url) + Utils.readStringbyKey(
            applicationContext,
            Utils.ad_reward_url
        )
        val queue = Volley.newRequestQueue(this)
        val stringRequest = StringRequest(Request.Method.GET, url,
            { response ->
                responce = response
            }
        ) {}

        // The timeout is 10000 ms with the default retry count. A backoff multiplier of 1f keeps
        // the timeout from growing between retries.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        )
        queue.add(stringRequest)
        queue.addRequestFinishedListener<Any> {
            queue.stop()

            // The error listener is empty, so an error only leaves responce blank and nothing
            // further happens. The timer is extended only when the first object's "result" is
            // "success" in any letter case.
            if (!responce.equals("", ignoreCase = true)){
                try {
                    if (JSONArray(responce).getJSONObject(0)
                            .getString("result").equals("success", ignoreCase = true)) {
                        hud?.dismiss()
                        updateTimerforFreeUser()
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }

    /**
     * Assigns and starts the shared thread field. The loop ends when that thread is interrupted,
     * either through the isInterrupted check or through the InterruptedException thrown by sleep.
     */
    private fun updateUI() {
        thread = object : Thread() {
            override fun run() {
                try {
                    while (!thread.isInterrupted) {
                        sleep(500)
                        //check if the activity is running or dead
                        if (!isFinishing) runOnUiThread(Runnable {
                            if (Utils.hasInternetConnection(applicationContext)) {

                                // Each status value gets its own look: 0 shows the Connect button
                                // and settings, 1 shows the connecting text, and 2 shows
                                // Disconnect and hides settings.
                                if (ICSOpenVPNApplication.connection_status == 0) {

                                    btn_connection.setText(R.string.str_Connect)
                                    btn_connection.background = ContextCompat.getDrawable(
                                        this@HomeActivity,
                                        R.drawable.button_connect
                                    )
                                    tv_status.setText(R.string.home_discon)
                                    tv_status.setTextColor(
                                        ContextCompat.getColor(
                                            this@HomeActivity,
                                            R.color.colorDisconnect
                                        )
                                    )
                                    tv_message_bottom_text.visibility = View.INVISIBLE
                                    btngetExtra.visibility = View.GONE
                                    ib_setting.visibility = View.VISIBLE
                                } else if (ICSOpenVPNApplication.connection_status == 1) {
                                    tv_status.setText(R.string.str_wait)
                                    btn_connection.setText(R.string.str_Connecting)
                                    btn_connection.background = ContextCompat.getDrawable(
                                        this@HomeActivity,
                                        R.drawable.button_connect
                                    )
                                    btngetExtra.visibility = View.GONE
                                    ib_setting.visibility = View.VISIBLE
                                } else if (ICSOpenVPNApplication.connection_status == 2) {
                                    // The timer starts only when TimerService is not already
                                    // running, so the 500 ms loop does not restart it. A linktime
                                    // of "1000" chooses the premium timer and "500" chooses the
                                    // free timer. A null value fails the !!, and a non-numeric
                                    // value throws NumberFormatException.
                                    if (!TimerService.isServiceRunning()) {
                                        val v =
                                            Utils.readStringbyKey(applicationContext, Utils.key_linktime)!!
                                        if (v.toInt() > 999) {
                                            stopTimer()
                                            startTimerforPremUser()
                                        } else startTimerforFreeUser()
                                    }
                                    val timeLeft = Utils.readCurrentTick(applicationContext)
                                    // The extra-time button appears only for free users with 1 to
                                    // 119 ticks left. For example, 90 ticks shows it, while 120 or
                                    // 0 ticks hides it.
                                    if (timeLeft > 0) {
                                        if (Utils.readIsFreeUser(applicationContext)) {
                                            if (timeLeft < 120) {
                                                btngetExtra.visibility = View.VISIBLE
                                            } else {
                                                btngetExtra.visibility = View.GONE
                                            }
                                        } else {
                                            btngetExtra.visibility = View.GONE
                                        }
                                    } else {
                                        btngetExtra.visibility = View.GONE
                                    }
                                    btn_connection.setText(R.string.str_Disconnect)
                                    btn_connection.background = ContextCompat.getDrawable(
                                        this@HomeActivity,
                                        R.drawable.button_disconnect
                                    )
                                    ib_setting.visibility = View.INVISIBLE
                                    tv_status.setText(R.string.home_con)
                                    tv_status.setTextColor(
                                        ContextCompat.getColor(
                                            this@HomeActivity,
                                            R.color.colorGreen
                                        )
                                    )
                                    // A stored rating value of "True" selects the first prompt.
                                    // "False" combined with a Google rating flag of "True" selects
                                    // the second. Setting isAllowToshowRating to false before
                                    // launching stops the next 500 ms pass from launching the
                                    // prompt again.
                                    if (Utils.readStringbyKey(this@HomeActivity, Utils.key_rating)
                                            .equals("True", ignoreCase = true)
                                    ) {
                                        if (!isFinishing && Utils.isAllowToshowRating) {
                                            Utils.isAllowToshowRating = false
                                            lifecycleScope.launch {
                                                ratingRequestOne()
                                            }
                                        }
                                    }
                                    if (Utils.readStringbyKey(this@HomeActivity, Utils.key_rating)
                                            .equals("False", ignoreCase = true)
                                        && Utils.readStringbyKey(
                                            this@HomeActivity,
                                            Utils.key_rating_google
                                        )
                                            .equals("True", ignoreCase = true)
                                    ) {
                                        if (!isFinishing && Utils.isAllowToshowRating) {
                                            Utils.isAllowToshowRating = false
                                            lifecycleScope.launch {
                                                ratingRequestTwo()
                                            }
                                        }
                                    }
                                }
                            } else {
                                tv_status.setTextColor(
                                    ContextCompat.getColor(
                                        this@HomeActivity,
                                        R.color.colorDisconnect
                                    )
                                )
                                // This text is a hard-coded literal rather than a string resource.
                                tv_status.text = "Check your internet connection to continue"
                            }
                        })
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
    }



    /**
     * Moves the isInternetAvailable2 check onto the IO dispatcher, so callers must call it from a
     * coroutine and the blocking check stays off the UI thread.
     */
    suspend fun isInternetAvailable(): Boolean {
        return withContext(Dispatchers.IO) { isInternetAvailable2() }
    }

    /**
     * The request completes asynchronously, and reviewInfo is set only when the task succeeds; a
     * failed task leaves it null.
     */
    fun activateReviewInfo() {
        manager = ReviewManagerFactory.create(this)
        val request = manager!!.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                reviewInfo = task.result
            }
        }
    }

    fun startReviewFlow() {
        if (reviewInfo != null) {
            // reviewInfo only becomes non-null after activateReviewInfo has created manager, which
            // is what the !! relies on.
            val flow = manager!!.launchReviewFlow(this, reviewInfo!!)
            flow.addOnCompleteListener { task ->

                // The flow has finished.
            }
        }
    }

    /**
     * Every item only closes the drawer. Returning true marks the item as selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // While connected (status 2), the task moves to the background so the session keeps
            // running. Otherwise the selected server is cleared and the activity finishes.
            if (ICSOpenVPNApplication.connection_status == 2) {
                moveTaskToBack(true)
            } else {
                clearServer()
                finish()
            }
        }
    }

    override fun onItemClicked(server: RedServer) {
        drawer.closeDrawer(GravityCompat.START)
        // Switching servers is blocked while connected.
        if (ICSOpenVPNApplication.connection_status == 2) {
            showCError(getString(R.string.warning_dialog))
        } else {
            val v = Utils.readStringbyKey(applicationContext, Utils.key_linktime)!!
            // A linktime of exactly "0" sends the user to a purchase screen instead of selecting
            // the server. The fee check is case-sensitive, so only "yes" opens
            // SubscriptionActivity and anything else opens InAppActivity.
            if (v.toInt() == 0) {
                if (Utils.readStringbyKey(applicationContext, Utils.key_cn_fee).equals("yes", false))
                {
                    startActivity(Intent(this, SubscriptionActivity::class.java))
                    this.overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left)
                } else {
                    val intent = Intent(this, InAppActivity::class.java)
                    startActivity(intent)
                    this.overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left)
                }
            } else {
                setServer(server)
            }
        }
    }

    /**
     * These lists belong to the class rather than an instance, so every HomeActivity instance
     * shares them and they last for the whole process.
     */
    companion object {
        var servermodel: ArrayList<RedServer> = ArrayList()
        val serverlistmodel = ArrayList<serverList>()
    }
}
