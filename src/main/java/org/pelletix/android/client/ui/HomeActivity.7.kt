/*
 * Drives the server list screen of a VPN client: it loads server entries from JSON into a shared
 * list, shows them in a RecyclerView, measures TCP latency to each server, and sends the collected
 * results to a remote endpoint. loaddata parses the JSON into RedServer objects in the companion's
 * servermodel. It then either attaches a ServerAdapter or, on reload, starts testAllTcping.
 * testAllTcping launches one coroutine per server and registers a single observer on
 * getUpdateListAction; once the result count in getPinvlaue matches the server count, it refreshes
 * the adapter and posts a RealPingModel. The remaining methods manage TimerService for free and
 * premium accounts through serviceIntent, including an ad-reward options sheet that extends or
 * starts the free timer.
 */
package org.pelletix.android.client.ui

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.maxkeppeler.sheets.options.Option
import com.maxkeppeler.sheets.options.OptionsSheet
import de.blinkt.openvpn.core.VpnStatus
import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.pelletix.android.client.AngApplication
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.model.RealPingModel
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.model.serverList
import org.pelletix.android.client.service.TimerService
import org.pelletix.android.client.util.SpeedtestUtil
import org.pelletix.android.client.util.Utils

/**
 * Acts as navigation, list-click and OpenVPN state and byte-count listener; those callbacks are
 * not shown here.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    companion object {
        /**
         * Shared by every instance through the companion; loaddata clears and refills it in JSON
         * order, and getPosition and the ping observer read it by index.
         */
        var servermodel = ArrayList<RedServer>()
        /**
         * Refilled with one entry per server on each completed ping round.
         */
        val serverlistmodel = ArrayList<serverList>()
    }

    /**
     * Sent to TimerService as "timeExtra" for premium accounts; stopTimer resets it to 0.0.
     */
    private var time = 0.0
    private var mAdapter: ServerAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned only inside the ping observer, so reading it before a full ping round completes
     * throws an uninitialized-property error.
     */
    lateinit var realpin: RealPingModel
    private val pinvlaue = ArrayList<Int>()
    /**
     * Must be assigned before any start, update or stop timer method runs, or lateinit access
     * throws.
     */
    private lateinit var serviceIntent: Intent
    /**
     * Guards against adding a second observer on each reload; without it, every completed round
     * would notify the adapter and post once per observer.
     */
    private var tcpingObserverAdded = false

    /**
     * Calls finish so Back does not return here, then applies the slide animation for the outgoing
     * transition.
     */
    fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }

    /**
     * Formats the current moment as year-month-day and 24-hour time in a fixed zone, regardless of
     * the device zone.
     */
    private fun getTime():String{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        return sdf.format(Date())
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun loaddata(fromRelaod:Boolean){
        servermodel.clear()
        val obj: JSONObject
        try {
            obj = JSONObject(Utils.readFromServerJson("server.json", this))
            val serverList = obj.getJSONArray("serverList")

            if(serverList.length()>10){
                for (i in 0 until serverList.length()) {
                    val jo_inside = serverList.getJSONObject(i)
                    val m = RedServer()
                    m.id = jo_inside.getString("id")
                    m.xu = jo_inside.getString("xu")
                    // The suffix yields a flag name, so an area value X is stored as X_flag.
                    m.area = jo_inside.getString("area") + "_flag"
                    m.default_select = jo_inside.getString("default_select")
                    m.name = jo_inside.getString("name")
                    m.server_name = jo_inside.getString("server_name")
                    m.server_burden = jo_inside.getString("server_burden")

                    m.protocol = jo_inside.getString("protocol")
                    m.online = jo_inside.getString("online")
                    m.ovpn_timestamp = jo_inside.getString("ovpn_timestamp")
                    m.ovpn = jo_inside.getString("ovpn")
                    m.work = jo_inside.getString("work")
                    // Each load resets latency to "0" until the ping round fills it in.
                    m.ping = "0"
                    m.config_test = jo_inside.getString("config_test")
                    m.server_test = jo_inside.getString("server_test")
                    val config = jo_inside.getString("config")
                    // The config field is itself a JSON string and is parsed a second time to read
                    // net, tls, add and port.
                    val jo_config = JSONObject(config)
                    m.net = jo_config.getString("net")
                    m.tls = jo_config.getString("tls")
                    m.ip = jo_config.getString("add")
                    m.ip_address = jo_config.getString("add")
                    m.port_v2ray = jo_config.getString("port")
                    servermodel.add(m)
                }
            }else{
                val jsonserver = Utils.readTextFromAssets(applicationContext, "server.json")
                val jsonserver_obj = JSONObject(jsonserver)
                val serverList = jsonserver_obj.getJSONArray("serverList")

                for (i in 0 until serverList.length()) {
                    val jo_inside = serverList.getJSONObject(i)
                    val m = RedServer()
                    m.id = jo_inside.getString("id")
                    m.xu = jo_inside.getString("xu")
                    m.area = jo_inside.getString("area") + "_flag"
                    m.default_select = jo_inside.getString("default_select")
                    m.name = jo_inside.getString("name")
                    m.server_name = jo_inside.getString("server_name")
                    m.server_burden = jo_inside.getString("server_burden")

                    m.protocol = jo_inside.getString("protocol")
                    m.online = jo_inside.getString("online")
                    m.ovpn_timestamp = jo_inside.getString("ovpn_timestamp")
                    m.ovpn = jo_inside.getString("ovpn")
                    m.work = jo_inside.getString("work")
                    m.ping = "0"
                    m.config_test = jo_inside.getString("config_test")
                    m.server_test = jo_inside.getString("server_test")
                    val config = jo_inside.getString("config")
                    val jo_config = JSONObject(config)
                    m.net = jo_config.getString("net")
                    m.tls = jo_config.getString("tls")
                    m.ip = jo_config.getString("add")
                    m.ip_address = jo_config.getString("add")
                    m.port_v2ray = jo_config.getString("port")
                    servermodel.add(m)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            // Discards entries added before the failure so the asset list is not appended to a
            // partial one.
            servermodel.clear()
            val jsonserver = Utils.readTextFromAssets(applicationContext, "server.json")
            val jsonserver_obj = JSONObject(jsonserver)
            val serverList = jsonserver_obj.getJSONArray("serverList")

            for (i in 0 until serverList.length()) {
                val jo_inside = serverList.getJSONObject(i)
                val m = RedServer()
                m.id = jo_inside.getString("id")
                m.xu = jo_inside.getString("xu")
                m.area = jo_inside.getString("area") + "_flag"
                m.default_select = jo_inside.getString("default_select")
                m.name = jo_inside.getString("name")
                m.server_name = jo_inside.getString("server_name")
                m.server_burden = jo_inside.getString("server_burden")

                m.protocol = jo_inside.getString("protocol")
                m.online = jo_inside.getString("online")
                m.ovpn_timestamp = jo_inside.getString("ovpn_timestamp")
                m.ovpn = jo_inside.getString("ovpn")
                m.work = jo_inside.getString("work")
                m.ping = "0"
                m.config_test = jo_inside.getString("config_test")
                m.server_test = jo_inside.getString("server_test")
                val config = jo_inside.getString("config")
                val jo_config = JSONObject(config)
                m.net = jo_config.getString("net")
                m.tls = jo_config.getString("tls")
                m.ip = jo_config.getString("add")
                m.ip_address = jo_config.getString("add")
                m.port_v2ray = jo_config.getString("port")
                servermodel.add(m)
            }
        }
        // On reload the adapter already exists and is only refreshed by the ping observer; on
        // first load the adapter is created and attached, so loaddata(false) must run before any
        // reload path reaches the observer's mAdapter!!.
        if(fromRelaod){
            testAllTcping()
        }else{
            mAdapter = ServerAdapter(servermodel, this, this)
            recyclerView!!.adapter = mAdapter
        }
    }

    @Throws(IOException::class)
    fun testAllTcping() {
        //clear all jobs
        getTcpingTestScope().coroutineContext[Job]?.cancelChildren()

        SpeedtestUtil.closeAllTcpSockets()
        pinvlaue.clear()
        getUpdateListAction().value = -1

        // Servers with a null server_test host or null port_v2ray get no test coroutine.
        for (item in servermodel) {
            val itemHost = item.server_test
            val itemPriot=item.port_v2ray
            if (itemHost != null && itemPriot!=null) {
                getTcpingTestScope().launch {
                    tcpingTest(itemHost,itemPriot, this@HomeActivity, item)
                }
            }
        }
        if (tcpingObserverAdded) return
        tcpingObserverAdded = true
        // The observer is bound to this activity's lifecycle and fires on every update. It only
        // acts once the number of collected results equals the number of servers, for example on
        // the 12th result when servermodel holds 12 entries.
        getUpdateListAction().observe(this) { position ->
            if(getPinvlaue().size==servermodel.size)
            {
                mAdapter!!.notifyDataSetChanged()
                // Rebuilds the companion snapshot from the ping values now stored on each
                // RedServer, so it always matches the latest completed round.
                serverlistmodel.clear()
                for (id in servermodel)
                    serverlistmodel.add(serverList(id.id,id.ip,id.ping))

                val gson = Gson()
                val jsonlist: String = gson.toJson(serverlistmodel)
                val useriid = Utils.readStringbyKey(applicationContext, Utils.key_userid)
                // Device id, time zone and ip are URL-encoded as UTF-8 before being placed in the
                // JSON body; the language code is sent as-is.
                val deviceID = URLEncoder.encode(Utils.randomUUID(this), "UTF-8")
                val country = Locale.getDefault().language
                val timeZone = URLEncoder.encode(Utils.deviceTimeZone, "UTF-8")
                val versionCode = Utils.VERSION_CODE
                val ip = URLEncoder.encode(Utils.ip, "UTF-8")
                // The serialized id, ip and ping list is parsed back into a JSONArray and sent in
                // the systemVersion slot of RealPingModel.
                val systemVersion= JSONArray(jsonlist)
                realpin= RealPingModel(useriid!!,deviceID!!,country!!,timeZone!!,versionCode.toString(),ip!!,"Android",systemVersion)
                val jsondata = gson.toJson(realpin)
                postData(JSONObject(jsondata),"https://speedapi.example/api/server_test.ashx",true)
            }
        }
    }

    /**
     * Returns the index of the first server whose id matches guid, or -1 when none does.
     */
    fun getPosition(guid:String):Int{
        return servermodel.indexOfFirst { it.id == guid }
    }

    private fun startTimerforPremUser() {
        // The extras are written into the shared serviceIntent, so keys set by earlier free-user
        // calls stay on it unless overwritten.
        serviceIntent.putExtra("account_type", "PREM")
        serviceIntent.putExtra("timeExtra", time)
        startService(serviceIntent)
    }

    /**
     * Does nothing while the timer service is already running. Otherwise it marks the user as
     * free, starts the timer with the stored ad_one_time value, and keeps a copy as the last known
     * ad time. The stored ad_one_time must be an integer string, or toInt throws.
     */
    private fun startTimerforFreeUser() {
        if (!TimerService.isServiceRunning()) {
            Utils.saveIsFreeUser(applicationContext, true)
            serviceIntent.putExtra("account_type", "FREE")
            serviceIntent.putExtra("service_state", "START")
            val lastknownvalue =Utils.readStringbyKey(applicationContext, Utils.ad_one_time)!!.toInt()
            Utils.savelastKnownAdTime(applicationContext,lastknownvalue)
            serviceIntent.putExtra("like_time", lastknownvalue)
            startService(serviceIntent)
            // The reward sheet is only offered while the activity is visible.
            if(AngApplication.isActivityVisible()){
                showBottomSheet()
            }
        }
    }

    /**
     * Extends a running free timer by the reward amount. Both stored values must be non-empty
     * integer strings; for example, a reward of 10 and a one-time value of 30 send 40 to the
     * service. It then saves 40 back as ad_one_time so the next reward adds to the new total, and
     * afterwards calls loadrewardVideoAds.
     */
    private fun updateTimerforFreeUser() {
        if (TimerService.isServiceRunning()) {
            val adrewardtime = Utils.readStringbyKey(applicationContext, Utils.ad_reward_time)
            val adonetime = Utils.readStringbyKey(applicationContext, Utils.ad_one_time)
            if (adrewardtime != "" && adonetime != "") {
                val newTimerValue = adrewardtime!!.toInt() + adonetime!!.toInt()
                Utils.saveIsFreeUser(applicationContext, true)
                serviceIntent.putExtra("account_type", "FREE")
                serviceIntent.putExtra("service_state", "UPDATE")
                serviceIntent.putExtra("like_time", newTimerValue)
                startService(serviceIntent)
                Utils.saveStringbyKey(applicationContext, newTimerValue.toString(), Utils.ad_one_time)
                loadrewardVideoAds()
            }
        }
    }

    private fun stopTimer() {
        time = 0.0
        stopService(serviceIntent)
    }

    /**
     * Rounds to whole seconds and wraps at one day. For example, 3725.6 rounds to 3726, giving 1
     * hour, 2 minutes and 6 seconds, or "01:02:06". 90061 first drops a full day of 86400, leaving
     * 3661, which gives "01:01:01".
     */
    private fun getTimeStringFromDouble(time: Double): String {
        val resultInt = time.roundToInt()
        val hours = resultInt % 86400 / 3600
        val minutes = resultInt % 86400 % 3600 / 60
        val seconds = resultInt % 86400 % 3600 % 60
        return makeTimeString(hours, minutes, seconds)
    }

    private fun makeTimeString(hour: Int, min: Int, sec: Int): String {
        // Uses the default locale, so digit characters can differ on some locales.
        return String.format("%02d:%02d:%02d", hour, min, sec)
    }

    /**
     * Offers two options; only the first one (index 0) has an action here.
     */
    fun showBottomSheet(){
        val b1Text = getString(R.string.str_extra_min,Utils.readStringbyKey(applicationContext, Utils.ad_reward_time))
        val b2Text:String = getString(R.string.str_bottom_update)
        OptionsSheet().show(this) {
            title("AD-Reward")
            with(
                Option(R.drawable.ic_play_movie, b1Text),
                Option(R.drawable.ic_baseline_refresh_24, b2Text),
            )
            onPositive { index: Int, option: Option ->
                if (index == 0) {
                    // After the reward video callback fires, the timer is started if the service
                    // is stopped, or extended if it is running, so a single reward never triggers
                    // both.
                    showrewardVideoAds {
                        if (!TimerService.isServiceRunning()) {
                            startTimerforFreeUser()
                        } else {
                            updateTimerforFreeUser()
                        }
                    }
                }
            }
        }
    }
}
