/*
 * Builds the xray configuration from configString, starts the libv2ray core on the VPN's tun file
 * descriptor, and once it runs sets up connection monitoring, the proxy override, the foreground
 * notification and traffic polling. requestStart either queues a start on the single-thread
 * executor or calls startV2rayPoint directly. startV2rayPoint passes the config through
 * stripGeoRules (only while geo files are missing), bumpLogLevelToDebug, injectTunInbound,
 * normalizeXray26Tls and addStatsPolicy in that order, logs a masked copy, then calls startLoop.
 * startStatsSubscription then polls queryTraffic on each tick and feeds per-outbound speeds to
 * updateTrafficNotification. serviceRef must hold the running V2RayVpnService, because the start,
 * the notification and clearService all reach the service through it.
 */
package app.relay

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.account.ArgFactory
import app.ads.AdSessionState
import app.ads.AppSettings
import app.ads.GeoFileManager
import app.ads.ServerConfigStore
import app.ads.VpnStateHolder
import net.jalvovia.NamedThreadFactory
import app.core.AllowedHosts
import app.core.CoreCallback
import app.core.ProxyOverrideController
import app.ticker.IntervalTicker
import core.FieldSelection
import app.util.toSpeedString
import com.google.android.gms.internal.ads.ow0
import com.google.android.gms.internal.ads.ty0
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import libv2ray.CoreController
import libv2ray.Libv2ray
import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.dto.ServerConfig
import org.galmevex.android.client.service.V2RayVpnService
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable as Subscription
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Singleton managing the V2Ray core lifecycle.
 *
 * Bridges libv2ray [CoreController] with the Android [V2RayVpnService] by:
 * - Bumping the xray log level to "debug" and logging the runtime assets
 *   directory and the final config (with user credentials masked).
 * - Injecting a TUN inbound with sniffing enabled.
 * - Stripping geo routing rules while the geo files are not ready.
 * - Normalizing TLS settings for xray 26.x (blank serverName filling,
 *   removal of the deprecated allowInsecure flag).
 *
 * Also handles the foreground notification and periodic traffic stats.
 */
object V2RayManager {

    private const val TAG = "RG_V2RAY"

    /**
     * Monitor for trafficTotal: both queryTraffic's read-add-write and the reset after a start
     * synchronize on it.
     */
    val lock = Any()

    /**
     * The single core instance; startV2rayPoint reads isRunning to refuse a second start, to
     * choose the fallback start and to decide between the success and failure paths.
     */
    @JvmField val coreController: CoreController =
            Libv2ray.newCoreController(CoreCallback(21))
    /**
     * Registered by startV2rayPoint before each new core start, for the service action plus screen
     * on, screen off and user-present broadcasts.
     */
    val screenReceiver = ow0(2)
    /**
     * Read as an MMKV store in startV2rayPoint to fetch the selected server key.
     */
    val mmkvLazy = lazy(ArgFactory(4))
    val dataLazy = lazy(ArgFactory(5))
    /**
     * Null until showForegroundNotification builds it and again after clearService;
     * updateTrafficNotification does nothing while it is null.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Filled lazily by getNotificationManager and kept after that.
     */
    @JvmField var notificationManager: NotificationManager? = null
    /**
     * Expected to hold the V2RayVpnService; when the reference is empty or cleared, starts abort
     * and the notification methods return early.
     */
    @JvmField var serviceRef: SoftReference<BaseActivity>? = null

    /**
     * Set just before the first notification, so the title can use its remarks and the stats
     * poller can use its outbound tags.
     */
    var serverConfig: ServerConfig? = null
    /**
     * The raw core config; every rewrite in startV2rayPoint works on a copy and never writes back
     * here.
     */
    @JvmField var configString: String = ""
    /**
     * Set after startLoop returns, even when the fallback start was used.
     */
    var startTime: Long = 0


    /**
     * Non-null means polling is active; clearService disposes it and sets it back to null.
     */
    var statsSubscription: Subscription? = null

    /**
     * Volatile so reads outside the lock see the latest total; all writes happen inside
     * synchronized(lock).
     */
    @Volatile
    var trafficTotal: Long = 0L


    /**
     * One worker thread, so queued start tasks run one at a time in submission order.
     */
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(2))

    /**
     * Backed by ProxyState.activeConfig; a direct start with no pending session sets it to 0.
     */
    @JvmStatic var lastStartId: Long
        get() = ProxyState.activeConfig
        set(value) { ProxyState.activeConfig = value }

    //region Core Lifecycle

    /**
     * Start request from the service. Requests with a positive id run on [executor];
     * otherwise the core is started directly when no other request is pending.
     */
    fun requestStart(startId: Long, tunFd: Int) {
        if (startId > 0L) {
            // configString is read at request time and handed to the task, so later changes to it
            // do not affect this queued start.
            val config = configString
            executor.execute(CoreStartTask(startId, config, tunFd))
            return
        }
        // The pending session is read under AdSessionState's own monitor.
        val pending = synchronized(AdSessionState.INSTANCE) {
            AdSessionState.INSTANCE.currentSession
        }
        // A direct start happens only when no session is pending and id 0 counts as active;
        // otherwise the request is dropped silently.
        if (pending == null && AdSessionState.INSTANCE.isActive(0L)) {
            lastStartId = 0L
            startV2rayPoint(0L, tunFd)
        }
    }

    @JvmStatic fun startV2rayPoint(startId: Long, tunFd: Int) {
        Log.e(TAG, "startV2rayPoint called, tunFd=$tunFd, configString.length=${configString.length}")
        val serviceControl = serviceRef?.get()
        if (serviceControl == null) {
            Log.e(TAG, "ABORT: serviceControl is null")
            return
        }
        // Any other BaseActivity held in serviceRef would throw a ClassCastException here.
        val service = serviceControl as V2RayVpnService
        // The block applies only to new starts: a core that is already running skips this check,
        // while a blocked start stops the service.
        if (!coreController.isRunning && FieldSelection.isStartBlocked(service)) {
            Log.i("ForceUpdate", "New core start blocked by cached update directive")
            (serviceRef?.get() as V2RayVpnService?)?.stopV2Ray()
            return
        }
        try {
            // Diagnostic only; any failure while listing the assets directory is logged and the
            // start continues.
            val assetPath = AppSettings.getAssetsDir(service)
            val assetDir = File(assetPath)
            val fileNames = assetDir.listFiles()?.joinToString(",") { it.name } ?: "<null>"
            Log.e(TAG, "userAssetPath=$assetPath exists=${assetDir.exists()} files=[$fileNames]")
        } catch (e: Exception) {
            Log.e(TAG, "asset path inspect failed: ${e.message}")
        }
        // A missing selected-server key aborts before any receiver, notification or core state is
        // touched.
        val guid = (mmkvLazy.value as MMKV?)?.decodeString("SELECTED_SERVER")
        if (guid == null) {
            Log.e(TAG, "ABORT: KEY_SELECTED_SERVER is null/empty")
            return
        }
        Log.e(TAG, "guid=$guid")
        val selectedConfig = ServerConfigStore.decodeServerConfig(guid)
        if (selectedConfig == null) {
            Log.e(TAG, "ABORT: decodeServerConfig returned null for guid=$guid")
            return
        }
        // An already running core returns here silently, with no broadcast and no notification
        // rebuild.
        if (coreController.isRunning) return

        try {
            val filter = IntentFilter("org.pelletix.android.client.action.service")
            filter.addAction("android.intent.action.SCREEN_ON")
            filter.addAction("android.intent.action.SCREEN_OFF")
            filter.addAction("android.intent.action.USER_PRESENT")
            // A registration failure is only logged and does not stop the start.
            service.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            Log.d("TAG", e.toString())
        }

        // An exception while checking the geo files counts as not ready, so the geo rules are
        // stripped.
        val geoReady = try {
            GeoFileManager.hasGeoFiles(service)
        } catch (e: Exception) {
            false
        }
        // Stripping happens first, so the later rewrites and the logged config all reflect the
        // reduced rule list.
        var coreConfig = if (geoReady) {
            Log.e(TAG, "Geo files ready, using config with geo rules intact")
            configString
        } else {
            Log.e(TAG, "Geo files NOT ready, stripping geo rules from config")
            stripGeoRules(configString)
        }
        coreConfig = bumpLogLevelToDebug(coreConfig)
        coreConfig = injectTunInbound(coreConfig)
        // addStatsPolicy has no catch of its own, so a config that fails to parse there makes
        // startV2rayPoint throw.
        val finalConfig = addStatsPolicy(normalizeXray26Tls(coreConfig))

        // Must be set before showForegroundNotification and startStatsSubscription, which both
        // read it.
        serverConfig = selectedConfig
        // The service goes foreground before the core starts; on failure clearService removes the
        // notification again.
        showForegroundNotification()
        Log.e(TAG, "calling startLoop, tunFd=$tunFd")
        inspectConfig(finalConfig)
        logChunks(finalConfig)

        // The prepared config is tried first; its endpoint is kept only when the core reports
        // running after startLoop.
        val prepared = ConfigPreparer.prepare(finalConfig)
        var endpoint: ProxyEndpoint? = null
        try {
            val preparedConfig = prepared.config
            var started = false
            try {
                coreController.startLoop(preparedConfig, tunFd)
                if (coreController.isRunning) {
                    endpoint = prepared.endpoint
                    started = true
                }
            } catch (e: Exception) {
                // falls back to the unprepared config below
            }
            // If the prepared attempt failed and differs from finalConfig, any half-started loop
            // is stopped and the unprepared config is started; endpoint stays null then, so no
            // endpoint goes to ConnectionMonitor and the LAN relay is not started.
            if (!started && preparedConfig != finalConfig) {
                runCatching { coreController.stopLoop() }
                coreController.startLoop(finalConfig, tunFd)
            }
            // The reset runs under lock so a concurrent queryTraffic cannot add to the old total
            // in between.
            synchronized(lock) {
                trafficTotal = 0L
            }
            startTime = System.currentTimeMillis()
            // Returns early inside startStatsSubscription when the core is not running or polling
            // is already active.
            startStatsSubscription()
        } catch (e: Exception) {
            // A throw from the fallback startLoop lands here, skipping the counter reset and
            // stats; the isRunning check below then decides the outcome.
            Log.e(TAG, "VPN core startup failed")
        }

        // a newer start request replaced this one
        if (startId > 0L && !AdSessionState.INSTANCE.matches(startId, null)) {
            // Stops the core and clears the notification without sending the failure broadcast.
            runCatching { coreController.stopLoop() }
            clearService()
            return
        }
        if (coreController.isRunning) {
            val onChange = ArgFactory(3)
            val context: Context = service
            // Setup runs under ConnectionMonitor's monitor; stop() is called before any field is
            // reassigned, and a new scheduler is created on every start.
            synchronized(ConnectionMonitor) {
                if (ConnectionMonitor.isEnabled(service)) {
                    ConnectionMonitor.stop()
                    ConnectionMonitor.serviceContext = service
                    ConnectionMonitor.context = service
                    ConnectionMonitor.settings = ConnectionMonitor.loadSettings(context)
                    ConnectionMonitor.networkState.value = ConnectionMonitor.readNetworkState(context)
                    ConnectionMonitor.endpoint = endpoint
                    ConnectionMonitor.onChange = onChange
                    ConnectionMonitor.startedAt = SystemClock.elapsedRealtime()
                    ConnectionMonitor.scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(1))
                    val connectivityManager =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    ConnectionMonitor.connectivityManager = connectivityManager
                    try {
                        // The callback watches non-VPN networks only; if registration throws, the
                        // error is ignored and the tick is still scheduled.
                        connectivityManager.registerNetworkCallback(
                            NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build(),
                            ConnectionMonitor.networkCallback
                        )
                    } catch (e: Exception) {
                    }
                    // The first tick runs at once, then each one second after the previous tick
                    // finishes.
                    ConnectionMonitor.scheduler?.scheduleWithFixedDelay(ConnectionMonitor.tick, 0L, 1L, TimeUnit.SECONDS)
                }
            }
            var port = endpoint?.port
            val apiUrl = AppSettings.getPrefString(context, "api_url")
            // Out-of-range ports are dropped: 0 or 65536 become null, 1080 is kept.
            if (port != null && (port < 1 || port >= 65536)) {
                port = null
            }
            // The override is turned on with the validated port and the hosts matched from the
            // stored api_url.
            ProxyOverrideController.INSTANCE.updateConfig(true, port, AllowedHosts.matchHosts(apiUrl) as List<String>)
            // Checked again because monitor and override setup take time; if the start was
            // superseded, every step above is undone, including the override, which keeps its
            // current host list.
            if (startId > 0L && !AdSessionState.INSTANCE.matches(startId, null)) {
                runCatching { coreController.stopLoop() }
                ConnectionMonitor.stop()
                ProxyOverrideController.INSTANCE.updateConfig(false, null, ProxyOverrideController.currentConfig.hosts)
                clearService()
                return
            }
            // The LAN proxy relay serves the core's loopback inbounds when its switch is on.
            if (endpoint != null) app.proxy.FeatureFlags.INSTANCE.start(service, service, ProxyEndpoints(prepared.socksPort, endpoint.port))
            Log.e(TAG, "V2Ray started successfully (isRunning=true)")
            // The connection Home asked for is now the running one: its pending confirmation is promoted.
            VpnStateHolder.instance.refreshState(startId)
            // Success uses code 31 with this startId; the failure path below sends 32.
            VpnStateHolder.sendActivityBroadcast(context, 31, "", startId, 0)
            // This builds a new builder, replacing the one from the first call, so any traffic
            // text set in between is lost.
            showForegroundNotification()
            @Suppress("UNCHECKED_CAST")
            GlobalScope.launch(Dispatchers.IO, block = ty0(2, null, 3) as suspend CoroutineScope.() -> Unit)
            return
        }
        // Reached when both start attempts left the core stopped or the fallback threw.
        Log.e(TAG, "V2Ray failed to start (isRunning=false)")
        VpnStateHolder.sendActivityBroadcast(service, 32, "", startId, 0)
        clearService()
    }

    //endregion

    //region Traffic Monitoring

    /**
     * Queries the core's stats counter and adds positive values to [trafficTotal].
     */
    fun queryTraffic(tag: String, direction: String): Long {
        synchronized(lock) {
            // Each value is treated as the amount since the previous query: startStatsSubscription
            // divides it by the seconds since its last tick.
            val traffic = coreController.queryStats(tag, direction)
            if (traffic > 0) {
                val newTotal = trafficTotal + traffic
                // If adding would wrap past Long.MAX_VALUE, the total is left unchanged but the
                // value is still returned to the caller.
                if (newTotal < trafficTotal) return traffic  // overflow guard
                trafficTotal += traffic
            }
            return traffic
        }
    }

    fun appendTrafficLine(builder: StringBuilder, tag: String?, up: Double, down: Double) {
        val label = tag ?: "no tag"
        // Tags are cut to their first six characters; a null tag prints as "no tag".
        val shortTag = label.substring(0, minOf(label.length, 6))
        builder.append(shortTag)
        // pad with tabs so the speed columns line up
        for (i in shortTag.length..6 step 2) {
            builder.append("\t")
        }
        // Speeds are truncated to whole bytes per second before formatting.
        builder.append("•  " + up.toLong().toSpeedString() + "↑  " + down.toLong().toSpeedString() + "↓\n")
    }

    //endregion

    //region Notification

    fun showForegroundNotification() {
        // Returns without doing anything when the service reference is empty.
        val service = (serviceRef?.get() ?: return) as V2RayVpnService

        val startMainIntent = Intent(service, HomeActivity::class.java)
        // FLAG_UPDATE_CURRENT reuses the same request code 0, so every rebuild refreshes one
        // PendingIntent that opens HomeActivity.
        val contentPendingIntent = PendingIntent.getActivity(
            service, 0, startMainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The channel is only needed and created on Android O and newer; older versions get an
        // empty channel id, which the builder ignores there. Creating an existing channel again
        // only updates its name.
        val channelId: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = AppSettings.createLocalizedContext(service).getString(R.string.channel_name_background)
            val channel = NotificationChannel("RAY_NG_M_CH_ID", channelName, NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            channel.enableVibration(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val notifService = getNotificationManager()
            notifService?.createNotificationChannel(channel)
            "RAY_NG_M_CH_ID"
        } else ""

        notificationBuilder = NotificationCompat.Builder(service, channelId)
        notificationBuilder?.apply {
            setSmallIcon(R.drawable.notification)
            // remarks may be null before serverConfig is set, and the formatted title then shows
            // null.
            setContentTitle(AppSettings.createLocalizedContext(service).getString(R.string.notifcation_title, serverConfig?.remarks))
            setPriority(NotificationCompat.PRIORITY_MIN)
            setOngoing(true)
            setShowWhen(false)
            setOnlyAlertOnce(true)
            setContentIntent(contentPendingIntent)
        }

        val notificationCompat = notificationBuilder?.build() ?: return

        // The system-exempted type is passed only on API 34 and newer; older versions get 0.
        val foregroundType =
                if (Build.VERSION.SDK_INT >= 34) ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED else 0
        // Notification id 1 is shared with updateTrafficNotification, which replaces this
        // notification in place.
        service.startForeground(1, notificationCompat, foregroundType)
    }

    fun updateTrafficNotification(proxyTraffic: Long, contentText: String, directTraffic: Long) {
        val builder = notificationBuilder ?: return
        if (proxyTraffic < 3000 && directTraffic < 3000) {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        } else if (proxyTraffic > directTraffic) {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher)
        }

        // The big text carries one line per active outbound, built by appendTrafficLine.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        notificationBuilder?.setContentText(contentText)
        // Re-posts under id 1, so the foreground notification is updated rather than duplicated.
        getNotificationManager()?.notify(1, notificationBuilder?.build())
    }

    /**
     * Does not stop the core; the callers that need it stopped call stopLoop first.
     */
    fun clearService() {
        val service = serviceRef?.get() ?: return
        (service as V2RayVpnService).stopForeground(true)
        notificationBuilder = null
        statsSubscription?.dispose()
        statsSubscription = null
    }

    fun getNotificationManager(): NotificationManager? {
        // Only the first successful lookup is cached; until a service is available this keeps
        // returning null.
        if (notificationManager == null) {
            val service = serviceRef?.get() ?: return null
            notificationManager =
                    (service as V2RayVpnService).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return notificationManager
    }

    //endregion

    //region Stats

    fun startStatsSubscription() {
        // Guards against a second poller and against polling a core that is not running.
        if (statsSubscription != null || !coreController.isRunning) return
        var lastQueryTime = System.currentTimeMillis()
        val outboundTags = serverConfig?.allOutboundTags
        // The direct outbound is queried separately below, so it is taken out of the per-tag loop.
        outboundTags?.remove("direct")
        statsSubscription = Observable.unsafeCreate(IntervalTicker(Schedulers.computation()))
            .subscribe {
                val queryTime = System.currentTimeMillis()
                // Example: 1500 ms since the last tick gives 1.5 s, so 3000 bytes uplink shows as
                // 2000 B/s.
                val elapsedSeconds = (queryTime - lastQueryTime) / 1000.0
                val text = StringBuilder()
                var proxyTotal = 0L
                outboundTags?.forEach { tag ->
                    val up = queryTraffic(tag, "uplink")
                    val down = queryTraffic(tag, "downlink")
                    // Idle tags add neither a line nor anything to the proxy total.
                    if (up + down > 0) {
                        appendTrafficLine(text, tag, up / elapsedSeconds, down / elapsedSeconds)
                        proxyTotal += up + down
                    }
                }
                // Direct traffic is only summed and passed as a number; it gets no line in the
                // text.
                val directTotal = queryTraffic("direct", "uplink") + queryTraffic("direct", "downlink")
                updateTrafficNotification(proxyTotal, text.toString(), directTotal)
                lastQueryTime = queryTime
            }
    }

    //endregion

    //region Config Helpers

    /**
     * Normalize TLS settings of all outbounds for xray 26.x.
     *
     * Fills a blank TLS serverName from the WebSocket Host header or, failing
     * that, from the first vnext address unless it is a bare IPv4 address.
     * Also removes the deprecated tlsSettings.allowInsecure.
     */
    fun normalizeXray26Tls(config: String): String = try {
        val root = JSONObject(config)

        val outbounds = root.optJSONArray("outbounds") ?: return config
        // Only outbounds that are JSON objects with streamSettings are touched; others are
        // skipped.
        for (i in 0 until outbounds.length()) {
            val outbound = outbounds.optJSONObject(i) ?: continue
            val streamSettings = outbound.optJSONObject("streamSettings") ?: continue

            val host: String? = streamSettings.optJSONObject("wsSettings")
                ?.optJSONObject("headers")
                ?.optString("Host")?.takeIf { !it.isBlank() }
                ?: outbound.optJSONObject("settings")
                    ?.optJSONArray("vnext")
                    ?.optJSONObject(0)
                    ?.optString("address")?.let { addr ->
                        if (addr.isBlank() || Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}").matcher(addr).matches()) null else addr
                    }

            // Both TLS and XTLS settings get the same candidate host; allowInsecure is removed
            // even when no host was found.
            fillTlsServerName(host, streamSettings.optJSONObject("tlsSettings"))
            fillTlsServerName(host, streamSettings.optJSONObject("xtlsSettings"))
        }
        // The result is always re-serialized, even when nothing changed.
        root.toString()
    } catch (e: Exception) {
        Log.e(TAG, "normalizeXray26TlsSettings failed: " + e.message)
        config
    }

    fun fillTlsServerName(hostTag: String?, tls: JSONObject?) {
        if (tls == null) return
        if (tls.has("allowInsecure")) {
            tls.remove("allowInsecure")
            Log.e(TAG, "removed deprecated tlsSettings.allowInsecure for xray 26.x")
        }
        val serverName = tls.optString("serverName")
        // A non-blank serverName that is already set is never overwritten.
        if (serverName.isBlank() && hostTag != null && !hostTag.isBlank()) {
            tls.put("serverName", hostTag)
            Log.e(TAG, "filled blank TLS serverName from outbound host")
        }
    }

    /**
     * Remove routing rules that reference geosite:/geoip: entries.
     * Used when geo files are not ready yet.
     */
    private fun stripGeoRules(config: String): String = try {
        val root = JSONObject(config)
        val routing = root.optJSONObject("routing") ?: return config
        val rules = routing.optJSONArray("rules") ?: return config
        val filtered = JSONArray()
        for (i in 0 until rules.length()) {
            // getJSONObject throws on a non-object rule, which sends the whole config back
            // unchanged through the catch.
            val rule = rules.getJSONObject(i)
            var hasGeo = false
            // Check domain field for geosite:/geoip: prefix
            val domains = rule.optJSONArray("domain")
            if (domains != null) {
                for (j in 0 until domains.length()) {
                    val domain = domains.getString(j)
                    // Example: a rule with domain ["geosite:cn"] or ip ["geoip:private"] is
                    // dropped; a rule with domain ["domain:example"] is kept.
                    if (domain.startsWith("geosite:") || domain.startsWith("geoip:")) {
                        hasGeo = true
                        break
                    }
                }
            }
            // Check ip field for geoip: prefix
            if (!hasGeo) {
                val ips = rule.optJSONArray("ip")
                if (ips != null) {
                    for (j in 0 until ips.length()) {
                        if (ips.getString(j).startsWith("geoip:")) {
                            hasGeo = true
                            break
                        }
                    }
                }
            }
            if (!hasGeo) {
                filtered.put(rule)
            }
        }
        // Rules are replaced as a whole; kept rules keep their original order.
        routing.put("rules", filtered)
        root.toString()
    } catch (e: Exception) {
        Log.e(TAG, "stripGeoRules failed: " + e.message)
        config
    }

    private fun bumpLogLevelToDebug(config: String): String = try {
        val root = JSONObject(config)
        var log = root.optJSONObject("log")
        // A config with no log object gets one, so the debug level always applies after a
        // successful parse.
        if (log == null) {
            log = JSONObject()
            root.put("log", log)
        }
        log.put("loglevel", "debug")
        root.toString()
    } catch (e: Exception) {
        Log.e(TAG, "bumpLogLevelToDebug failed: " + e.message)
        config
    }

    /**
     * Prepends a tun inbound with sniffing unless one is already present.
     */
    private fun injectTunInbound(config: String): String {
        try {
            val root = JSONObject(config)
            var inbounds = root.optJSONArray("inbounds")
            if (inbounds == null) {
                inbounds = JSONArray()
                root.put("inbounds", inbounds)
            }
            for (i in 0 until inbounds.length()) {
                // Only an existing inbound with protocol "tun" counts; its settings are left
                // untouched.
                if (inbounds.optJSONObject(i)?.optString("protocol") == "tun") {
                    Log.e(TAG, "tun inbound already present, skipping injection")
                    return config
                }
            }
            val settings = JSONObject()
            settings.put("name", "xray0")
            settings.put("mtu", 1500)
            val sniffing = JSONObject()
            sniffing.put("enabled", true)
            val destOverride = JSONArray()
            destOverride.put("http")
            destOverride.put("tls")
            destOverride.put("quic")
            sniffing.put("destOverride", destOverride)
            sniffing.put("routeOnly", false)
            val tunInbound = JSONObject()
            tunInbound.put("tag", "tun-in")
            tunInbound.put("protocol", "tun")
            tunInbound.put("settings", settings)
            tunInbound.put("sniffing", sniffing)
            // The tun inbound is put first and the others follow in their original order: [socks]
            // becomes [tun-in, socks].
            val merged = JSONArray()
            merged.put(tunInbound)
            for (i in 0 until inbounds.length()) {
                merged.put(inbounds.get(i))
            }
            root.put("inbounds", merged)
            Log.e(TAG, "injected tun inbound (xray-core proxy/tun reads xray.tun.fd env var)")
            return root.toString()
        } catch (e: Exception) {
            Log.e(TAG, "injectTunInbound failed: " + e.message, e)
            return config
        }
    }

    /**
     * Enables the stats object and outbound uplink/downlink stats in the system policy.
     */
    private fun addStatsPolicy(content: String): String {
        val root = JSONObject(content)
        // An existing stats object is kept as is.
        if (root.optJSONObject("stats") == null) {
            root.put("stats", JSONObject())
        }
        // Existing policy and system fields are kept; only the two outbound stats flags are set.
        val policy = root.optJSONObject("policy") ?: JSONObject()
        val system = policy.optJSONObject("system") ?: JSONObject()
        system.put("statsOutboundUplink", true).put("statsOutboundDownlink", true)
        policy.put("system", system)
        root.put("policy", policy)
        return root.toString()
    }

    //endregion

    //region Logging

    private fun inspectConfig(config: String) {
        // Logging only: nothing here changes the config. A non-object inbound or outbound throws
        // and ends the whole summary in the catch.
        try {
            val root = JSONObject(config)
            val inbounds = root.optJSONArray("inbounds")
            val inbSb = StringBuilder()
            val inbCount = inbounds?.length() ?: 0
            if (inbounds != null) {
                for (i in 0 until inbCount) {
                    val inb = inbounds.getJSONObject(i)
                    inbSb.append(
                        "{tag=${inb.optString("tag")},protocol=${inb.optString("protocol")}," +
                                "port=${inb.opt("port")},listen=${inb.optString("listen")}} "
                    )
                }
            }
            Log.e(TAG, "inbounds(" + inbCount + "): " + inbSb.toString())

            val outbounds = root.optJSONArray("outbounds")
            val outSb = StringBuilder()
            val outCount = outbounds?.length() ?: 0
            if (outbounds != null) {
                for (i in 0 until outCount) {
                    val out = outbounds.getJSONObject(i)
                    val stream = out.optJSONObject("streamSettings")
                    val net = stream?.optString("network") ?: "-"
                    val sec = stream?.optString("security") ?: "-"
                    outSb.append("{tag=${out.optString("tag")},protocol=${out.optString("protocol")},net=$net,sec=$sec} ")
                }
            }
            Log.e(TAG, "outbounds(" + outCount + "): " + outSb.toString())

            val routing = root.optJSONObject("routing")
            val strategy = routing?.optString("domainStrategy")
            val rules = routing?.optJSONArray("rules")?.length() ?: 0
            Log.e(TAG, "routing.domainStrategy=" + strategy + ", rules=" + rules)

            val dns = root.optJSONObject("dns")
            val servers = dns?.optJSONArray("servers")
            Log.e(TAG, "dns.servers=" + servers)

            val logObj = root.optJSONObject("log")
            val logLevel = logObj?.optString("loglevel")
            Log.e(TAG, "log.loglevel=$logLevel")
        } catch (e: Exception) {
            Log.e(TAG, "inspectConfig failed: " + e.message)
        }
    }

    /**
     * Matched exactly and case-sensitively against JSON key names at any depth.
     */
    private val credentialKeys = setOf("id", "password", "pass", "secretKey", "privateKey")

    /**
     * Returns the config with user credentials replaced by a placeholder.
     */
    private fun maskCredentials(config: String): String = try {
        // If parsing fails, a placeholder is returned instead of the raw text, so unmasked
        // credentials are not logged.
        val root = JSONObject(config)
        maskCredentialFields(root)
        root.toString()
    } catch (e: Exception) {
        "<config could not be parsed for logging>"
    }

    private fun maskCredentialFields(node: Any?) {
        when (node) {
            is JSONObject -> {
                // The keys are copied to a list before any value is replaced during the walk.
                val keys = node.keys().asSequence().toList()
                for (key in keys) {
                    val value = node.opt(key)
                    // Only string or number values are masked; an object or array under a
                    // credential key is walked instead.
                    if (key in credentialKeys && (value is String || value is Number)) {
                        node.put(key, "***")
                    } else {
                        maskCredentialFields(value)
                    }
                }
            }
            is JSONArray -> {
                for (i in 0 until node.length()) {
                    maskCredentialFields(node.opt(i))
                }
            }
        }
    }

    /**
     * Logs the config, with user credentials masked, in chunks so logcat does not truncate it.
     */
    private fun logChunks(rawConfig: String) {
        val config = maskCredentials(rawConfig)
        // Example: an 8000-character config logs chunks [0] and [1] of 3500 characters and [2] of
        // 1000, then an end line reporting 3 chunks; an empty config logs only the end line with 0
        // chunks.
        val chunkSize = 3500
        var offset = 0
        var chunk = 0
        while (offset < config.length) {
            val end = minOf(offset + chunkSize, config.length)
            Log.e("RG_V2RAY_CFG", "[" + chunk + "] " + config.substring(offset, end))
            offset = end
            chunk++
        }
        Log.e("RG_V2RAY_CFG", "--- end of config (total " + config.length + " chars, " + chunk + " chunks) ---")
    }
    //endregion
}
