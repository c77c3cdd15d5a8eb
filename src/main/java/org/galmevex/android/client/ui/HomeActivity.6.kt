/*
 * Drives the main screen of a VPN client. It loads the server list from stored JSON and picks the
 * server to use. On a refresh, it starts one background probe task per server plus an optional API
 * check, all recorded under one report group in ReportStore. The server list lives in the
 * companion object, so every instance reads and clears the same list. Connection state changes
 * come in through onConnectionStateChanged, which resets stored connection and location data on
 * disconnect. Other methods set the routing switch from geo-file availability, load an
 * interstitial ad when allowed, and decide whether Back sends the task to the background or
 * finishes it.
 */
package org.galmevex.android.client.ui

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.actions.ActionTask
import app.actions.DelayedRunnable
import app.actions.DispatchRunnable
import app.ads.ActiveConfig
import app.ads.AdsManager
import app.ads.AdsManager2
import app.ads.AppPrefs
import app.ads.ConnectionCache
import app.ads.GeoFileManager
import app.ads.NodeSelector
import app.ads.ReportStore
import app.ads.ServerProbeTask
import app.ads.ServerTarget
import app.ads.SessionHelper
import app.listeners.ServerListListener
import app.model.ServerInfo
import app.servers.ServerAdapter
import app.ui.BaseActivity
import app.ui.CheckedChangeListener
import app.ui.DrawerState
import app.ui.InterstitialLoadCallback
import app.ui.ServerStatusCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.internal.ads.gu
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The class is open so subclasses can extend it, but onActivityResult and onBackPressed are final,
 * so result and Back handling cannot be overridden.
 */
open class HomeActivity : BaseActivity(), ServerListListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    @JvmField
    var drawerState: DrawerState? = null
    @JvmField
    var sessionHelper: SessionHelper? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: ServerAdapter? = null
    @JvmField
    var startTimestamp: Long = 0
    @JvmField
    var activeConfig: ActiveConfig? = null
    @JvmField
    var awaitingResult = false
    @JvmField
    var retryCount = 0
    @JvmField
    var lastUpdateTime: Long? = null
    /**
     * Volatile so a write on one thread is seen by reads on another; it gives visibility only, not
     * an atomic check-then-set.
     */
    @Volatile
    @JvmField
    var isMeasuring = false
    /**
     * Volatile so another thread sees the latest connection reference; the reference can still
     * change between a null check and its use.
     */
    @Volatile
    @JvmField
    var activeConnection: HttpURLConnection? = null
    @JvmField
    var flagImage: ImageView? = null
    @Volatile
    @JvmField
    var isCancelled = false
    @JvmField
    var vpnService: IOpenVPNServiceInternal? = null
    @JvmField
    var statusText: TextView? = null
    @JvmField
    var configStream: ByteArrayInputStream? = null
    @JvmField
    var timerText: TextView? = null
    @JvmField
    var profileManager: ProfileManager? = null
    @JvmField
    var adHolder: gu? = null
    @JvmField
    var serverLayout: LinearLayout? = null
    /**
     * Starts at -1 so the first onConnectionStateChanged call with any other value passes the
     * change check and does its work.
     */
    @JvmField
    var currentState = -1
    @JvmField
    var selectedServerName: String? = null
    /**
     * Created once per activity; remainingMillis uses it to compute the time left.
     */
    @JvmField
    val nodeSelector = NodeSelector()
    @JvmField
    var pendingText: String? = null
    @JvmField
    var currentRoundId: String? = null

    /**
     * Shows the routing switch only when geo files exist, with its checked state taken from the
     * saved routing preference; otherwise hides it.
     */
    fun updateRoutingSwitchState() {
        val geoReady = app.ads.GeoFileManager.hasGeoFiles(getApplicationContext())
        Log.i("CNR_TAG", "updateRoutingSwitchState: geoFilesReady=$geoReady")
        if (geoReady) {
            Log.i("CNR_TAG", "cnr is on, geo files ready")
            // 0 is View.VISIBLE.
            getRoutingSwitch().visibility = 0
            // The listener is detached before isChecked is set so the programmatic change does not
            // fire it, then reattached at the end of the branch.
            getRoutingSwitch().setOnCheckedChangeListener(null)
            val appCtx = getApplicationContext()
            val prefs = appCtx.getSharedPreferences("redgatev2ray", 0)
            val hasSavedState = prefs.contains("routing_switch_state")
            // When the preferences file has no routing_switch_state entry, routing is turned on
            // before the saved state is read, so in that case the switch ends up checked.
            if (!hasSavedState) {
                Log.i("CNR_TAG", "Geo files became ready for the first time; enabling routing by default")
                val appCtx2 = getApplicationContext()
                AppPrefs.setRoutingEnabled(appCtx2, true)
            }
            val appCtx3 = getApplicationContext()
            val savedState = AppPrefs.isRoutingEnabled(appCtx3)
            Log.i("CNR_TAG_EVNT_savedState", savedState.toString())
            getRoutingSwitch().isChecked = savedState
            getRoutingSwitch().setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        } else {
            Log.i("CNR_TAG", "cnr is off, geo files not ready")
            // 8 is View.GONE, so the switch takes no layout space while geo files are missing.
            getRoutingSwitch().visibility = 8
        }
    }

    /**
     * Returns early when AdsManager2 refuses ads. The callback gets the user id and the AdsManager
     * owner captured at request time, not at load completion.
     */
    fun loadInterstitialAd() {
        if (!AdsManager2.canShowAds(this)) {
            return
        }
        val userId = AdsManager2.getUserId(this)
        val currentOwner = AdsManager.currentOwner
        val builder = AdRequest.Builder()
        val request = builder.build()
        val adUnitId = "ca-app-pub-0000000000000000/0000000000"
        InterstitialAd.load(
            this,
            adUnitId,
            request,
            InterstitialLoadCallback(this, userId, currentOwner)
        )
    }

    /**
     * Rebuilds the shared serverList from stored JSON. Then it either starts a background probe
     * round (shouldRefreshNow true) or binds a new adapter. In both cases it finishes by selecting
     * a server.
     */
    fun loadServerList(shouldRefreshNow: Boolean) {
        serverList.clear()
        var jsonObject: JSONObject
        try {
            val serverListJsonString = AppPrefs.readServerListJson(this@HomeActivity)
            jsonObject = JSONObject(serverListJsonString)


            val serverArray = jsonObject.getJSONArray("serverList")
            // Short lists fall back to the cached server list
            if(serverArray.length()>10) {

            for (i in 0 until serverArray.length()) {
                val item = serverArray.getJSONObject(i)

                val serverInfo = ServerInfo()

                // Basic server info
                serverInfo.setId(item.getString("id"))
                serverInfo.setXu(item.getString("xu"))
                // The flag name is the area string plus a suffix, e.g. area "de" gives "de_flag".
                serverInfo.setFlag(item.getString("area") + "_flag")
                serverInfo.setDefaultSelect(item.getString("default_select"))
                serverInfo.setName(item.getString("name"))
                serverInfo.setServerName(item.getString("server_name"))
                serverInfo.setServerBurden(item.getString("server_burden"))
                serverInfo.setProtocol(item.getString("protocol"))
                serverInfo.setOnline(item.getString("online"))
                serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                serverInfo.setOvpn(item.getString("ovpn"))
                serverInfo.setWork(item.getString("work"))
                serverInfo.setLatency("0")

                // Network info
                serverInfo.setAddr(item.getString("addr"))
                serverInfo.setPort(item.getString("port"))
                serverInfo.setHost(item.getString("host"))

                // V2Ray config handling
                val config = item.getString("config")
                // The config field holds a JSON object encoded as a string, so it is parsed a
                // second time. A missing net, tls or add key throws JSONException and sends the
                // load to the catch block.
                val configObj = JSONObject(config)

                serverInfo.setNet(configObj.getString("net"))
                serverInfo.setTls(configObj.getString("tls"))
                serverInfo.setAdd(configObj.getString("add"))
                // add and add2 both take the same config key.
                serverInfo.setAdd2(configObj.getString("add"))

                serverList.add(serverInfo)
            }

        } else {
                // The cached list has no size check, so a short cache is accepted as it is.
                val cachedServerJson = AppPrefs.readCachedServerListJson(getApplicationContext())
                val serverObj = JSONObject(cachedServerJson)

                val serverArray = serverObj.getJSONArray("serverList")

                for (i in 0 until serverArray.length()) {
                    val item = serverArray.getJSONObject(i)

                    val serverInfo = ServerInfo()

                    // Basic server info
                    serverInfo.setId(item.getString("id"))
                    serverInfo.setXu(item.getString("xu"))
                    serverInfo.setFlag(item.getString("area") + "_flag")
                    serverInfo.setDefaultSelect(item.getString("default_select"))
                    serverInfo.setName(item.getString("name"))
                    serverInfo.setServerName(item.getString("server_name"))
                    serverInfo.setServerBurden(item.getString("server_burden"))
                    serverInfo.setProtocol(item.getString("protocol"))
                    serverInfo.setOnline(item.getString("online"))
                    serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                    serverInfo.setOvpn(item.getString("ovpn"))
                    serverInfo.setWork(item.getString("work"))
                    serverInfo.setLatency("0")

                    // Network info
                    serverInfo.setAddr(item.getString("addr"))
                    serverInfo.setPort(item.getString("port"))
                    serverInfo.setHost(item.getString("host"))

                    // V2Ray config handling
                    val config = item.getString("config")
                    val configObj = JSONObject(config)

                    serverInfo.setNet(configObj.getString("net"))
                    serverInfo.setTls(configObj.getString("tls"))
                    serverInfo.setAdd(configObj.getString("add"))
                    serverInfo.setAdd2(configObj.getString("add"))

                    serverList.add(serverInfo)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()

            val cachedServerJson = AppPrefs.readCachedServerListJson(getApplicationContext())
            val serverObj = JSONObject(cachedServerJson)

            val serverArray = serverObj.getJSONArray("serverList")

            for (i in 0 until serverArray.length()) {
                val item = serverArray.getJSONObject(i)

                val serverInfo = ServerInfo()

                // Basic server info
                serverInfo.setId(item.getString("id"))
                serverInfo.setXu(item.getString("xu"))
                serverInfo.setFlag(item.getString("area") + "_flag")
                serverInfo.setDefaultSelect(item.getString("default_select"))
                serverInfo.setName(item.getString("name"))
                serverInfo.setServerName(item.getString("server_name"))
                serverInfo.setServerBurden(item.getString("server_burden"))
                serverInfo.setProtocol(item.getString("protocol"))
                serverInfo.setOnline(item.getString("online"))
                serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                serverInfo.setOvpn(item.getString("ovpn"))
                serverInfo.setWork(item.getString("work"))
                serverInfo.setLatency("0")

                // Network info
                serverInfo.setAddr(item.getString("addr"))
                serverInfo.setPort(item.getString("port"))
                serverInfo.setHost(item.getString("host"))

                // V2Ray config handling
                val config = item.getString("config")
                val configObj = JSONObject(config)

                serverInfo.setNet(configObj.getString("net"))
                serverInfo.setTls(configObj.getString("tls"))
                serverInfo.setAdd(configObj.getString("add"))
                serverInfo.setAdd2(configObj.getString("add"))

                serverList.add(serverInfo)
            }
        }

        if (shouldRefreshNow) {
            if (this.adapter != null) {
                this.adapter!!.notifyDataSetChanged()
            }
            runOnMainLooper("server list ready; measurements continue in background")
            // Each refresh gets a new round id. It is passed to both ServerStatusCallback and
            // ActionTask, and currentRoundId keeps the latest one.
            val roundId = UUID.randomUUID().toString().also { currentRoundId = it }
            // Ports that do not parse as integers become 0, e.g. "443" gives 443 and "abc" gives
            // 0.
            val targets = serverList.map { ServerTarget(it.getId(), it.getAddr(), it.getPort().toIntOrNull() ?: 0, it.getHost()) }
            val lock = ReportStore.lock
            val context = getApplicationContext()
            // A missing api_url falls back to an empty string. Whenever URL parsing fails,
            // callbackPlan is null and only server plans are scheduled.
            val safeCallbackApiUrl = AppPrefs.getString(getApplicationContext(), "api_url") ?: ""
            val serverCallback = ServerStatusCallback(roundId, this@HomeActivity)
            val timeoutRunnable = ActionTask(7, this@HomeActivity, roundId)
            val groupId = UUID.randomUUID().toString()
            val plans = JSONArray()
            // Each target gets a plan with its own random key, target_type vpn_access and method
            // tcp_tls. The same plans array is handed to every probe task.
            targets.forEach { plans.put(JSONObject().put("key", UUID.randomUUID().toString()).put("target_type", "vpn_access").put("server_id", it.id).put("addr", it.address).put("port", it.port).put("sni", it.sni).put("method", "tcp_tls")) }
            val callbackPlan = try { URL(safeCallbackApiUrl).let { JSONObject().put("key", UUID.randomUUID().toString()).put("target_type", "api").put("addr", it.host).put("port", if (it.port > 0) it.port else it.defaultPort).put("sni", if (it.protocol == "https") it.host else "").put("method", "http_api").put("base", safeCallbackApiUrl) } } catch (e: Exception) { null }
            try { callbackPlan?.let{api -> plans.put(api) }} catch (e:Exception){}
            // The report group is created and flushed under ReportStore.lock before any probe or
            // dispatch task is submitted. It starts with empty results and _scheduled arrays and
            // holds every plan under _plans.
            synchronized(lock) { ReportStore.ensureLoaded(context); ReportStore.reports.put(groupId, ReportStore.newReport(context).put("schema", 2).put("report_id", groupId).put("kind", "server_refresh").put("started_at", ReportStore.now()).put("results", JSONArray()).put("_plans", plans).put("_scheduled", JSONArray())); ReportStore.flush() }
            // The API plan is saved under its own key within the group before its DispatchRunnable
            // goes to the executor.
            if (callbackPlan != null) { synchronized(lock) { val group = ReportStore.reports.getJSONObject(groupId); ReportStore.saveReport(callbackPlan.getString("key"), group) }; ReportStore.executor.execute(DispatchRunnable(26, callbackPlan, groupId)) }
            // The counter starts at the number of servers and is shared by all probe tasks along
            // with the timeout task.
            val remainingServers = AtomicInteger(targets.size)
            targets.forEachIndexed { index, target ->
                ReportStore.executor.execute(ServerProbeTask(target, plans, index, groupId, serverCallback, remainingServers, timeoutRunnable))
            }
            // With no servers there is no probe task, so the timeout task is posted straight to
            // the handler. With three servers the counter starts at 3 and nothing is posted here.
            if (targets.isEmpty()) ReportStore.handler.post(DelayedRunnable(22, timeoutRunnable))
        } else {
            // Without a refresh, a fresh adapter is bound. recyclerView must already be set, or
            // the !! throws.
            this.adapter = ServerAdapter(serverList, this@HomeActivity, this@HomeActivity)
            recyclerView!!.setAdapter(this.adapter)
        }
        // Selection order is the saved serverid first, then the first entry whose default_select
        // equals yes in any case, then the first entry. An empty list selects nothing.
        val savedServerId =
            AppPrefs.getString(this.getApplicationContext(), "serverid")

        // Track if we found the server
        var serverFound = false

        // First pass - try to find configured server
        if (savedServerId != null && !savedServerId.isEmpty()) {
            for (server_info3 in serverList) {
                if (server_info3.getId() == savedServerId) {
                    saveServerInfo(server_info3)
                    serverFound = true
                    break
                }
            }
        }

        // Only process if server wasn't found
        if (!serverFound) {
            // Second pass - look for default server
            for (server_info3 in serverList) {
                if (server_info3.getDefaultSelect().equals("yes", ignoreCase = true)) {
                    saveServerInfo(server_info3)
                    serverFound = true
                    break
                }
            }

            // Final fallback - use first server
            if (!serverFound && !serverList.isEmpty()) {
                saveServerInfo(serverList.get(0))
            }
        }
    }

    /**
     * Returns 0 when there is no active config. Otherwise NodeSelector computes the time left from
     * the config's roundId as the start, the current elapsedRealtime (time since boot, including
     * sleep) and the given duration.
     */
    fun remainingMillis(durationMillis: Long): Long {
        val startTime = activeConfig?.roundId ?: return 0L
        val now = SystemClock.elapsedRealtime()
        return nodeSelector.remainingMillis(startTime, now, durationMillis)
    }

    /**
     * Repeats of the current state do nothing. State 2 hides the auto-selected server and shows
     * the location reprompt. Any other non-zero state only refreshes the adapter.
     */
    fun onConnectionStateChanged(state: Int) {
        if (currentState != state) {
            currentState = state
            if (state != 0) {
                if (state == 2) {
                    // Value is not used
                    getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0)
                        .getString("active_server_name", "")
                    hideAutoSelectedServer()
                    showLocationReprompt()
                }
            } else {
                // On state 0, retry and defer values are reset and the stored active server is
                // removed, in two separate edits.
                getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit()
                    .putInt("retry_count", 0).putLong("defer_until", 0L).apply()
                getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit()
                    .remove("active_server_id").remove("active_server_name").apply()
                // Both fields are cleared inside one lock, so a reader holding the same lock never
                // sees one cleared and the other still set.
                synchronized(ConnectionCache.lock) {
                    ConnectionCache.activeServer = null
                    ConnectionCache.activeLocation = null
                }
                // Blanks the two stored connected-response strings so no old response remains
                // after a disconnect.
                AppPrefs.saveString(this, "", "ui_connected_response_automatic")
                AppPrefs.saveString(this, "", "ui_connected_response_account")
                hideAutoSelectedServer()
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Calls getStatsRepository after every result, whatever the request or result code.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getStatsRepository()
    }

    /**
     * When the start drawer is open (8388611 is Gravity.START) and not animating, the press is
     * handled by openDrawer and goes no further. A null drawerState counts as not animating.
     */
    final override fun onBackPressed() {
        if (getDrawerLayout().isDrawerOpen(8388611)) {
            val drawer = drawerState
            if (drawer == null || !drawer.isAnimating) {
                openDrawer()
                return
            }
        }
        // Status 2 keeps the task alive in the background. Any other status clears the last check
        // time and the connection_data_ap preferences, cancels a unique WorkManager job, and then
        // finishes.
        if (ICSOpenVPNApplication.connection_status == 2) {
            moveTaskToBack(true)
        } else {
            AppPrefs.setLastCheck(getApplicationContext(), 0L)
            val prefs = getSharedPreferences("connection_data_ap", 0)
            val editor = prefs.edit()
            editor.clear()
            editor.apply()
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("tianxun_chat_check")
            finish()
        }
    }

    /**
     * serverList belongs to the companion object, so every HomeActivity instance shares it and it
     * outlives activity recreation within the process. loadServerList clears and refills it.
     */
    companion object {
        @JvmField
        val serverList = ArrayList<ServerInfo>()
    }
}
