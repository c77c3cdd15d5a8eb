package org.pelletix.android.client.service

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService

import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.pelletix.android.client.util.AESUtil
import org.pelletix.android.client.util.DynamicCountdownTimer
import org.pelletix.android.client.util.Utils

class TimerService : Service() {
    var currentminuts= 0
    lateinit var pCountDownTimer : DynamicCountdownTimer
    /**
     * Each call binds to OpenVPNService again and posts another connection check; any exception in
     * this method is only printed, and the service still asks to be restarted.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            val serviceIntent = Intent(this, OpenVPNService::class.java)
            serviceIntent.action =
                "de.blinkt.openvpn.START_SERVICE"
            bindService(serviceIntent, mConnection, BIND_AUTO_CREATE)
            isServiceRunning = true
            startConnectionTestProcess()

            // "PREM" counts up from TIME_EXTRA every second; "FREE" runs a countdown controlled by
            // SERVICE_STATE.
            if (intent.hasExtra(ACCOUNT_TYPE)) {
                if (intent.getStringExtra(ACCOUNT_TYPE).equals("PREM")) {
                    val timeExtra = intent.getDoubleExtra(TIME_EXTRA, 0.0)
                       // Starts immediately with no delay and repeats every 1000 ms on the Timer's
                       // own thread.
                       timer!!.scheduleAtFixedRate(
                           TimeTaskUP(timeExtra), 0, 1000
                       )
                }
                else if(intent.getStringExtra(ACCOUNT_TYPE).equals("FREE"))
                {
                    if (intent.hasExtra(SERVICE_STATE)) {
                        if (intent.getStringExtra(SERVICE_STATE).equals("START")) {
                            currentminuts = intent.getIntExtra(LIKE_TIME, 0)
                            isTimerRunning=false
                            pCountDownTimer = DynamicCountdownTimer(currentminuts,1000)
                            pCountDownTimer.setDynamicCountdownCallback(object : DynamicCountdownTimer.DynamicCountdownCallback {
                                override fun onTick(millisUntilFinished: Long) {
                                    isCountRunning=true
                                    // Saved as whole minutes, truncated: 3,725,000 ms is 3725 s,
                                    // which is 62 minutes.
                                    val calculated_minutes = (millisUntilFinished / 1000).toInt() / 60
                                    Utils.saveCurrentTick(applicationContext, calculated_minutes)
                                    // Hours are not wrapped at 24. For example, 3,725,000 ms gives
                                    // hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, so
                                    // "01:02:05".
                                    val countdownstring: String = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                                        ),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                        )
                                    )

                                    val sendLevel = Intent(TIMER_UPDATED)
                                    sendLevel.putExtra(TIME_EXTRA_STR, countdownstring)
                                    sendBroadcast(sendLevel)

                                }
                                // When the countdown runs out, the VPN is torn down and this
                                // service stops itself.
                                override fun onFinish() {
                                    isCountRunning=false
                                    stopVpnIfconnected()
                                }
                            })
                            pCountDownTimer.Start()

                        }

                        // An update only takes effect after the first tick has set isCountRunning,
                        // so an update that arrives earlier is ignored.
                        if (intent.getStringExtra(SERVICE_STATE).equals("UPDATE")) {
                            if (isCountRunning==true) {
                                currentminuts = intent.getIntExtra(LIKE_TIME, 0)
                                if (pCountDownTimer != null) {
                                    pCountDownTimer.updateMinutes(currentminuts)
                                    val sendLevel = Intent(TIMER_UPDATED)
                                    // The flag is sent as the string "true", not as a boolean.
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
            e.printStackTrace()
        }
        return START_STICKY
    }
    /**
     * The stopVPN call has its own try so that a failure there still lets the flags reset and
     * stopSelf run; stopSelf leads to onDestroy.
     */
    private fun stopVpnIfconnected()
    {
        try {

            if (mService != null) {
                try {
                    mService!!.stopVPN(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Utils.stopVService(this)
            ICSOpenVPNApplication.connection_status = 0
            ICSOpenVPNApplication.abortConnection = true

           stopSelf()
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the saved tick to 0 and copies the last known ad time into ad_one_time before
     * cancelling the counters.
     */
    override fun onDestroy() {

        try {

            Utils.saveCurrentTick(applicationContext, 0)
            val SharedTimestamp = Utils.readlastKnownAdTime(applicationContext)
            Utils.saveStringbyKey(applicationContext,SharedTimestamp.toString(),Utils.ad_one_time)
            if (isTimerRunning) {
                // A cancelled Timer accepts no further tasks, but each service instance creates
                // its own.
                timer!!.cancel()
                isTimerRunning = false
            }
            if (isCountRunning) {
                if (pCountDownTimer != null)
                    pCountDownTimer.Cancel()
                isCountRunning = false
            }
            isServiceRunning = false
            unbindService(mConnection)
            stopProcess()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
    private val timer = Timer()
    /**
     * Created on the thread that constructs the service, so updateTimer runs there.
     */
    private val handler = Handler()
    private var mService: IOpenVPNServiceInternal? = null
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            mService = null
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The first broadcast is the start value plus 1. A start value of 120.0 sends 121.0, then
     * 122.0, and so on once a second. TIME_EXTRA is both the input and the output key.
     */
    private inner class TimeTaskUP(private var time: Double) :
        TimerTask() {
        override fun run() {
            isTimerRunning = true
            val sendLevel = Intent(TIMER_UPDATED)
            time += 1.0
            sendLevel.putExtra(TIME_EXTRA, time)
            sendBroadcast(sendLevel)
        }
    }

    /**
     * Reschedules itself every 60 s whatever the status; the server is queried only while
     * connection_status is 2.
     */
    private val updateTimer: Runnable = object : Runnable {
        override fun run() {
            if (ICSOpenVPNApplication.connection_status == 2) {
                checkConnect()
            }

            handler.postDelayed(this, 60000)
        }
    }

    private fun startConnectionTestProcess() {
        // The first check comes 60 s after start. removeCallbacks in stopProcess drops every
        // pending post of this runnable.
        handler.postDelayed(updateTimer, 60000)
    }

    private fun stopProcess() {
        handler.removeCallbacks(updateTimer)
    }

    fun checkConnect() {
        var k = ""
        val serverID = Utils.readStringbyKey(applicationContext, Utils.key_serverid)
        var connect_url = Utils.readStringbyKey(applicationContext, Utils.key_api_url)
        // Only the device id is URL-encoded; the server id and the user id are inserted as stored.
        connect_url =
            "$connect_url${Utils.baseUrl}${Utils.api_do}${Utils.key_check_connect}${Utils.api_an}${Utils.api_serverid}$serverID${Utils.api_an}${Utils.api_imei}${
                URLEncoder.encode(
                    Utils.randomUUID(this),
                    "UTF-8"
                )
            }${Utils.api_an}${Utils.api_id}${
                Utils.readStringbyKey(applicationContext, Utils.key_userid)
            }"
        Log.i("TAG", "=======$connect_url")
        val mRequestQueue = Volley.newRequestQueue(this)
        // Initialize a new StringRequest
        val mStringRequest = StringRequest(
            Request.Method.GET,
            connect_url,
            Response.Listener { response ->
                k = response
            },
            Response.ErrorListener { })
        // Uses a 10 s timeout with one retry, and a multiplier of 1.0 keeps the retry at 10 s.
        mStringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                10 * 1000,
                1,
                1.0f
            )
        )

        mRequestQueue!!.add(mStringRequest)
        // The server may ask to stop the connection and pass a notice for the user
        mRequestQueue!!.addRequestFinishedListener<String> {
            if (!k.equals("", ignoreCase = true)) {
                k = AESUtil.decrypt(k)
                // The decrypted body must be a JSON array whose first object has stop_connect, and
                // notice when stop_connect is "yes"; otherwise org.json throws.
                val jsonArray = JSONArray(k)
                val row = jsonArray.getJSONObject(0)
                val status: String = row.getString("stop_connect")

                if (status.equals("yes", ignoreCase = true)) {
                    val notice: String = row.getString("notice")
                    Utils.saveStringbyKey(applicationContext, notice, Utils.key_notice)
                    val sendNotice = Intent(TIMER_UPDATED)
                    sendNotice.putExtra(NOTICE_EXTRA, notice)
                    sendBroadcast(sendNotice)
                    stopVpnIfconnected()
                }
            }
        }
    }
    /**
     * These flags are process-wide and shared by every instance of the service.
     */
    companion object {
        var isTimerRunning = false
        const val TIMER_UPDATED = "timerUpdated"
        const val TIME_EXTRA = "timeExtra"
        const val TIME_EXTRA_STR = "timeExtra_str"
        const val ANIM_EXTRA = "anim"
        const val ACCOUNT_TYPE = "account_type"
        const val LIKE_TIME = "like_time"
        const val SERVICE_STATE = "service_state"
        var isServiceRunning = false
        var  isCountRunning = false
        const val NOTICE_EXTRA = "noticeExtra"
    }
}
