/*
 * Keeps a VPN session's timing and server checks alive inside a started service. onStartCommand
 * binds to OpenVPNService and starts a 60-second heartbeat loop once per instance. It then runs
 * either an elapsed-time task every second for PREM accounts or a minute-based countdown for FREE
 * accounts; the FREE START and UPDATE commands both go through startCountdown. Each heartbeat
 * sends a check_connect GET through Volley, and only handleHeartbeatResponse and
 * recordHeartbeatFailure clear heartbeatInFlight so the next tick can send again. A stop_connect
 * reply ends in stopWithReason, and onDestroy cancels the timers, the loop and the queue.
 */
package org.galmevex.android.client.service

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import app.ads.AppSettings
import app.ads.CountdownState
import app.ads.FreeAccountCountdownTimer
import app.relay.ElapsedTimeTask
import app.relay.OpenVpnServiceConnection
import app.relay.TimerServiceListener
import app.timer.CountdownCallback

import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService

import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.pelletix.android.client.util.AESUtil

/**
 * The companion flags isRunning, isTimerRunning and countdownRunning are static, so every instance
 * and Java callers share them, while vpnStarted and heartbeatInFlight belong to one instance.
 */
class TimerService : Service() {
    /**
     * Minutes of the free total last read from LIKE_TIME; zero when the extra is missing.
     */
    var currentminuts= 0
    /**
     * Created on each FREE START and kept until the service dies; the UPDATE branch and
     * startCountdown do nothing while it is null.
     */
    var pCountDownTimer : CountdownState? = null
    /** The elapsed-time task and the heartbeat only run while this is true. */
    @JvmField var vpnStarted = false
    /**
     * Set before each check_connect request; while it is true, heartbeat ticks skip sending, so
     * the loop has at most one request pending.
     */
    @JvmField var heartbeatInFlight = false
    /** Tag of the heartbeat requests in the Volley queue. */
    @JvmField val lock = Any()
    /**
     * Returns START_STICKY, so the system may restart the service with a null intent; then only
     * the bind and the heartbeat setup run, because the account branches need a non-null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val serviceIntent = Intent(this, OpenVPNService::class.java)
            serviceIntent.action =
                "de.blinkt.openvpn.START_SERVICE"
            bindService(serviceIntent, mConnection, BIND_AUTO_CREATE)
            isRunning = true
            // The guard keeps repeated start commands from posting the heartbeat loop more than
            // once.
            if (!vpnStarted) {
                vpnStarted = true
                startConnectionTestProcess()
            }

            if (intent != null && intent.hasExtra(ACCOUNT_TYPE)) {
                // getStringExtra may return null; Kotlin's String?.equals then gives false, so a
                // missing type takes neither branch.
                if (intent.getStringExtra(ACCOUNT_TYPE).equals("PREM")) {
                    val timeExtra = intent.getDoubleExtra(TIME_EXTRA, 0.0)
                       // Cancelling the old task first keeps two elapsed-time tasks from ticking
                       // together when PREM is sent again; the shared Timer itself stays alive.
                       elapsedTask?.cancel()
                       elapsedTask = ElapsedTimeTask(this, timeExtra)
                       // Runs the task at once and then every 1000 ms on the Timer's own
                       // background thread, not the main thread.
                       timer!!.scheduleAtFixedRate(
                           elapsedTask, 0, 1000
                       )
                       isTimerRunning = true
                }
                else if(intent.getStringExtra(ACCOUNT_TYPE).equals("FREE"))
                {
                    if (intent.hasExtra(SERVICE_STATE)) {
                        if (intent.getStringExtra(SERVICE_STATE).equals("START")) {
                            currentminuts = intent.getIntExtra(LIKE_TIME, 0)
                            isTimerRunning=false
                            // FreeAccountCountdownTimer saves the whole minutes left and broadcasts
                            // HH:MM:SS on each tick; when it runs out, the VPN is torn down and this
                            // service stops itself (stopWithReason).
                            pCountDownTimer = CountdownState().also {
                                it.freeMinutes = currentminuts
                                it.service = CountdownCallback(this)
                            }
                            startCountdown(currentminuts)

                        }

                        // An update only takes effect after the first tick has set countdownRunning,
                        // so an update that arrives earlier is ignored.
                        if (intent.getStringExtra(SERVICE_STATE).equals("UPDATE")) {
                            if (countdownRunning==true) {
                                currentminuts = intent.getIntExtra(LIKE_TIME, 0)
                                if (pCountDownTimer != null) {
                                    // Restarting on the new total keeps the time already counted;
                                    // the broadcast with anim=true tells timerUpdated listeners
                                    // that the total changed.
                                    startCountdown(currentminuts)
                                    val sendLevel = Intent(TIMER_UPDATED)
                                    sendLevel.putExtra(ANIM_EXTRA, "true")
                                    sendBroadcast(sendLevel)
                                }

                            }
                        }
                    }
                }
            }
        }catch (e:Exception)
        {
            // Any failure in the command is only printed, and START_STICKY is still returned.
            e.printStackTrace()
        }
        return START_STICKY
    }
    fun stopWithReason(reason: String)
    {
        try {

            // vpnService stays null until the OpenVPN binding supplies it; a failing stopVPN is
            // swallowed so the app-level stop below still runs.
            if (vpnService != null) {
                try {
                    vpnService!!.stopVPN(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            AppSettings.stopVpn(this, reason)
            // Status 0 also stops heartbeats from being sent, since updateTimer only sends at
            // status 2.
            ICSOpenVPNApplication.connection_status = 0
            ICSOpenVPNApplication.abortConnection = true

           // stopSelf leads to onDestroy, which cancels the timers, unbinds and stops the
           // heartbeat loop.
           stopSelf()
        } catch (e: Exception) {
        }
    }

    /**
     * The free countdown for a total of [minutes]: the time already counted down stays counted, so
     * an update (extra minutes) restarts the timer on what is left of the new total.
     */
    private fun startCountdown(minutes: Int) {
        val state = pCountDownTimer ?: return
        // The old timer is cancelled first, so two countdowns never tick on the same state.
        state.timer?.cancel()
        // Long arithmetic: a total of 30 minutes after 10 minutes counted (elapsedMs 600000) gives
        // 1800000 - 600000 = 1200000 ms, so 20 minutes are left.
        val left = minutes * 60000L - state.elapsedMs.toLong()
        state.freeMinutes = minutes
        state.timer = FreeAccountCountdownTimer(state, left, 1000, minutes)
        state.timer.start()
    }

    override fun onDestroy() {

        try {

            // Copies lastKnownAdTime into ad_one_time as a string and resets CurrentTick; commit
            // writes synchronously before the rest of the teardown.
            val prefs = applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE)
            val SharedTimestamp = prefs.getInt("lastKnownAdTime", 0)
            prefs.edit().putInt("CurrentTick", 0).putString("ad_one_time", SharedTimestamp.toString()).commit()
            // With vpnStarted cleared, any updateTimer run that still fires returns without
            // re-posting.
            vpnStarted = false
            if (isTimerRunning) {
                // The Timer is only cancelled when a PREM start set isTimerRunning; this ends the
                // elapsed-time task.
                timer!!.cancel()
                isTimerRunning = false
            }
            if (countdownRunning) {
                if (pCountDownTimer != null)
                    pCountDownTimer?.timer?.cancel()
                countdownRunning = false
            }
            isRunning = false
            // A failure at any step skips the steps after it, but super.onDestroy always runs.
            unbindService(mConnection)
            stopProcess()
            // Stops the Volley queue only if a heartbeat ever created it.
            mRequestQueue?.stop()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
    /**
     * One Timer lasts for the whole life of the instance; once cancelled in onDestroy, it accepts
     * no new tasks.
     */
    private val timer = Timer()
    private var elapsedTask: TimerTask? = null
    /**
     * Created while the service is constructed on the main thread, so updateTimer runs on the main
     * looper.
     */
    @JvmField val mainHandler = Handler()
    /**
     * Assigned from outside the class (it is a JvmField); stopWithReason checks it for null before
     * use.
     */
    @JvmField var vpnService: IOpenVPNServiceInternal? = null
    private val mConnection: ServiceConnection = OpenVpnServiceConnection(this)
    /**
     * Created on the first heartbeat and reused for later ones.
     */
    private var mRequestQueue: RequestQueue? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Re-posts itself every 60000 ms while vpnStarted is true; a tick with no connection (status
     * other than 2) or with a request still pending just waits for the next one.
     */
    private val updateTimer: Runnable = object : Runnable {
        override fun run() {
            if (!vpnStarted) return
            if (ICSOpenVPNApplication.connection_status == 2 && !heartbeatInFlight) {
                checkConnect()
            }

            mainHandler.postDelayed(this, 60000)
        }
    }

    private fun startConnectionTestProcess() {
        // The first tick comes 60 s after the service starts, not at once.
        mainHandler.postDelayed(updateTimer, 60000)
    }

    private fun stopProcess() {
        mainHandler.removeCallbacks(updateTimer)
    }

    /**
     * Builds the check_connect URL from stored preferences and queues a GET; only the device id is
     * URL-encoded, while the server id and user id go in as stored.
     */
    fun checkConnect() {
        heartbeatInFlight = true
        // The server id comes from the active_server_id preference, then from the serverid setting.
        val serverID = applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE)
            .getString("active_server_id", "").orEmpty().ifBlank { AppSettings.getPrefString(applicationContext, "serverid") }
        var connect_url = AppSettings.getPrefString(applicationContext, "api_url")
        connect_url =
            "$connect_url/api/user.ashx?do=check_connect&ser=2506&serverid=$serverID&imei=${
                URLEncoder.encode(
                    AppSettings.getDeviceId(this),
                    "UTF-8"
                )
            }&id=${
                AppSettings.getPrefString(applicationContext, "userid")
            }&gps_auto_select=0"
        Log.i("TAG", "=======$connect_url")
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this)
        // Initialize a new StringRequest
        val mStringRequest = StringRequest(
            Request.Method.GET,
            connect_url,
            @Suppress("UNCHECKED_CAST") (TimerServiceListener(this) as Response.Listener<String>),
            TimerServiceListener(this))
        // A 10 s timeout with one retry and a backoff multiplier of 1.0, so a request is tried at
        // most twice before the error listener runs.
        mStringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                10 * 1000,
                1,
                1.0f
            )
        )

        // Tagging with lock lets the queue cancel heartbeat requests as a group through
        // cancelAll(lock).
        mStringRequest.tag = lock
        mRequestQueue!!.add(mStringRequest)
    }

    /** The check_connect reply: the server may ask to stop the connection and pass a notice for the user. */
    fun handleHeartbeatResponse(response: String) {
        // Cleared first, so a later parsing failure still leaves the loop free to send the next
        // heartbeat.
        heartbeatInFlight = false
        var k = response
        try {
            // An empty body means there is nothing to do; any other reply is decrypted and read as
            // a JSON array whose first object holds stop_connect and, when it says yes, a notice.
            if (!k.equals("", ignoreCase = true)) {
                k = AESUtil.decrypt(k)
                val jsonArray = JSONArray(k)
                val row = jsonArray.getJSONObject(0)
                val status: String = row.getString("stop_connect")

                // The comparison ignores case, so YES or Yes also stops the connection; any other
                // value leaves it up.
                if (status.equals("yes", ignoreCase = true)) {
                    val notice: String = row.getString("notice")
                    AppSettings.putPrefString(applicationContext, notice, "pending_vpn_notice")
                    stopWithReason("server stop_connect")
                    showVpnNotice(notice)
                }
            }
        } catch (e: Exception) {
            // Decrypt errors, bad JSON, an empty array and a missing key all land here and are
            // only logged.
            recordHeartbeatFailure("bad reply: " + e.message)
        }
    }

    /** Tells the home screen at once (timerUpdated with the notice); it also finds it in pending_vpn_notice. */
    fun showVpnNotice(notice: String) {
        val sendNotice = Intent(TIMER_UPDATED)
        sendNotice.putExtra(NOTICE_EXTRA, notice)
        sendBroadcast(sendNotice)
    }

    /** A failed heartbeat does not stop the VPN; the next one runs 60 s later. */
    fun recordHeartbeatFailure(reason: String) {
        heartbeatInFlight = false
        Log.w("RG_HEARTBEAT", "check_connect failed: $reason")
    }
    companion object {
        /**
         * Set true for PREM and false on a FREE START; onDestroy clears it after cancelling the
         * Timer.
         */
        @JvmField var isTimerRunning = false
        const val TIMER_UPDATED = "timerUpdated"
        const val TIME_EXTRA = "timeExtra"
        const val TIME_EXTRA_STR = "timeExtra_str"
        const val ANIM_EXTRA = "anim"
        const val ACCOUNT_TYPE = "account_type"
        const val LIKE_TIME = "like_time"
        const val SERVICE_STATE = "service_state"
        /**
         * True from the first start command until onDestroy.
         */
        @JvmField var isRunning = false
        /**
         * Never set to true in this class; onDestroy clears it and cancels the countdown.
         */
        @JvmField var  countdownRunning = false
        const val NOTICE_EXTRA = "noticeExtra"
    }
}
