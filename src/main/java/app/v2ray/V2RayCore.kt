/*
 * Wraps a native proxy core controller for a VPN service. It builds the final JSON config, starts
 * and stops the core loop on a tun file descriptor, and keeps a foreground notification and
 * traffic counters. startV2rayPoint is the main path. It reads the selected server from storage
 * and rewrites configJson in several passes: stripping geo rules, forcing debug logging, adding a
 * tun inbound, filling TLS server names, and enabling stats. It then starts the loop, falling back
 * to the unrewritten config, and wires up network monitoring and the proxy override. Shared state
 * lives in this singleton, with serviceRef and the round checks in isServiceActive deciding
 * whether a startup may still proceed.
 */
package app.v2ray

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.SystemClock
import android.util.Log
import app.account2.ConfigValueSupplier
import app.account2.DelayedTask
import app.callbacks.ActionCallback
import app.compat.NotificationApi
import app.core.AllowedHosts
import app.core.AppUtils
import app.core.GeoFiles
import app.core.ProxyOverrideController
import app.core.RoundState
import app.core.ServerConfigStore
import app.core.ServiceMessages
import app.format.TrafficFormat
import app.logging.ErrorReporter
import app.runners.ServiceRunnable
import app.support.ChannelSupport
import app.support.CoreCallback
import app.threads.WorkerThreadFactory
import app.update.UpdateGate
import com.google.android.gms.internal.ads.ow0
import com.google.android.gms.internal.ads.ty0
import com.tencent.mmkv.MMKV
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import libv2ray.CoreController
import libv2ray.Libv2ray
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.galmevex.android.client.dto.ServerConfig
import org.galmevex.android.client.service.V2RayVpnService
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R
import rx.Observable
import rx.Subscription

/**
 * Singleton state shared by the service, the notification helpers and the startup path, so every
 * field here is process-wide.
 */
object V2RayCore {

    /**
     * Running sum of the positive values returned by queryTraffic, reset to 0 under trafficLock
     * each time a startup attempt finishes.
     */
    @Volatile var totalTraffic = 0L
    /**
     * Guards the read-modify-write of totalTraffic, both in queryTraffic and in the reset done by
     * startV2rayPoint.
     */
    val trafficLock = Any()

    /**
     * One controller is created when the object initialises and is reused for every start and stop
     * of the loop.
     */
    val controller: CoreController = Libv2ray.newCoreController(CoreCallback(21))

    /**
     * Receiver registered in startV2rayPoint with the service action plus the screen on, screen
     * off and user present broadcasts.
     */
    val serviceReceiver = ow0(2)

    /**
     * Read lazily and cast to MMKV in startV2rayPoint to look up the SELECTED_SERVER key.
     */
    val mainStorage: Lazy<Any?> = lazy(ConfigValueSupplier(5))

    val settingsStorage: Lazy<Any?> = lazy(ConfigValueSupplier(6))

    /**
     * Every service access goes through get() and then a cast to V2RayVpnService, so callers must
     * handle a null result once the reference is cleared.
     */
    var serviceRef: SoftReference<ServiceHost>? = null

    /**
     * Assigned only after startV2rayPoint has built the config. It supplies the notification title
     * remarks and the outbound tags used for status polling.
     */
    var serverConfig: ServerConfig? = null

    /**
     * Source config for startV2rayPoint and for the tasks queued by scheduleConnectionTask.
     * startV2rayPoint works on a local copy and never writes its rewritten result back here.
     */
    var configJson: String = ""

    /**
     * Set to the wall-clock time right after the core loop start attempt.
     */
    var startTimeMillis: Long = 0L

    /**
     * Set by startForegroundNotification and cleared by detachService. updateNotification does
     * nothing while it is null.
     */
    var notificationBuilder: e0.n_2? = null

    /**
     * Non-null means a polling subscription exists, and startStatusSubscription will not create a
     * second one.
     */
    var statusSubscription: Subscription? = null

    /**
     * Cached by getNotificationManager, and never cleared in this object.
     */
    var notificationManager: NotificationManager? = null

    @Volatile var lastTrafficUpdate = 0L

    /**
     * A single worker runs the queued connection tasks one at a time, in submission order.
     */
    val notifyExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(WorkerThreadFactory(2))

    /**
     * Appends one row of the form label, tabs, bullet, up total and down total to a per-outbound
     * traffic listing.
     */
    fun appendTrafficRow(
        builder: StringBuilder,
        tag: String?,
        uplink: Double,
        downlink: Double,
    ) {
        // A null tag becomes the six-character text "no tag", which fills the label column
        // exactly.
        val label = tag ?: "no tag"
        // Labels are cut to at most six characters, so "proxy-main" becomes "proxy-".
        val shortLabel = label.substring(0, minOf(label.length, 6))
        builder.append(shortLabel)
        // pad the label column with tabs
        for (column in shortLabel.length..6 step 2) {
            builder.append("\t")
        }
        // The double totals are truncated toward zero by toLong before formatting, so 1023.9 is
        // shown as 1023.
        builder.append(
            "\u2022  " + TrafficFormat.toTrafficString(uplink.toLong()) + "\u2191  " +
                TrafficFormat.toTrafficString(downlink.toLong()) + "\u2193\n"
        )
    }

    /**
     * Does nothing when the service is no longer reachable. Otherwise it removes the foreground
     * notification and clears the builder, so later updateNotification calls become no-ops. It
     * also unsubscribes polling, so startStatusSubscription can create a fresh subscription on the
     * next start.
     */
    fun detachService() {
        serviceRef?.get()?.let { old ->
            (old as V2RayVpnService).stopForeground(true)
            notificationBuilder = null
            statusSubscription?.unsubscribe()
            statusSubscription = null
        }
    }

    /**
     * Fetches the manager from the service only once. After that the cached instance is returned
     * even if serviceRef has been cleared, and null is returned only when nothing is cached and no
     * service is reachable.
     */
    fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            val svc = serviceRef?.get() ?: return null
            notificationManager =
                (svc as V2RayVpnService).getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
        }
        return notificationManager
    }

    /**
     * Queries the core for one tag and link and adds any positive result to totalTraffic. The raw
     * query value is returned whether or not it was added.
     */
    fun queryTraffic(
        tag: String?,
        link: String?,
    ): Long {
        synchronized(trafficLock) {
            val traffic = controller.queryStats(tag, link)
            // Zero and negative results are returned but not accumulated.
            if (traffic > 0) {
                val newTotal = totalTraffic + traffic
                // When the sum wraps past Long.MAX_VALUE it becomes smaller than the old total, so
                // the old total is kept. For example, MAX_VALUE - 5 plus 10 wraps to a negative
                // value and the total stays at MAX_VALUE - 5.
                totalTraffic = if (newTotal < totalTraffic) totalTraffic else newTotal
            }
            return traffic
        }
    }

    /**
     * Edits the given TLS settings object in place. A null object is ignored, and the
     * JSONException comes only from put.
     */
    @Throws(JSONException::class)
    fun fillTlsServerName(
        host: String?,
        tls: JSONObject?,
    ) {
        if (tls == null) return

        // The allowInsecure key is removed whenever it is present, whatever its value.
        if (tls.has("allowInsecure")) {
            tls.remove("allowInsecure")
            Log.e("RG_V2RAY", "removed deprecated tlsSettings.allowInsecure for xray 26.x")
        }

        val current = tls.optString("serverName")
        // A non-blank serverName is kept. Only a missing or blank one is replaced, and only when
        // the host is non-blank.
        if (current.isBlank() && host != null && !host.isBlank()) {
            tls.put("serverName", host)
            Log.e("RG_V2RAY", "filled blank TLS serverName from outbound host")
        }
    }

    /**
     * Returns the config with every outbound's tlsSettings and xtlsSettings given a server name.
     * Any parse or edit failure returns the input unchanged.
     */
    fun normalizeXray26TlsSettings(json: String): String =
        try {
            val root = JSONObject(json)
            // A config without an outbounds array is returned as it was given, not re-serialised.
            val outbounds = root.optJSONArray("outbounds") ?: return json
            for (i in 0 until outbounds.length()) {
                val outbound = outbounds.optJSONObject(i) ?: continue
                val stream = outbound.optJSONObject("streamSettings") ?: continue
                val ws = stream.optJSONObject("wsSettings")
                // The WebSocket Host header is the first choice for the server name.
                val wsHost =
                    ws?.optJSONObject("headers")
                        ?.optString("Host")
                        ?.takeUnless { it.isBlank() }
                val dialHost =
                    outbound.optJSONObject("settings")
                        ?.optJSONArray("vnext")
                        ?.optJSONObject(0)
                        ?.optString("address")
                        ?.takeUnless {
                            it.isBlank() || Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}").matcher(it).matches()
                        }
                val host = wsHost ?: dialHost
                // The same host goes into both TLS blocks, and a block that is absent is skipped
                // by the null check in fillTlsServerName.
                fillTlsServerName(host, stream.optJSONObject("tlsSettings"))
                fillTlsServerName(host, stream.optJSONObject("xtlsSettings"))
            }
            root.toString()
        } catch (e: Exception) {
            Log.e("RG_V2RAY", "normalizeXray26TlsSettings failed: " + e.message)
            json
        }

    /**
     * Builds the notification builder that updateNotification later reuses and puts the service in
     * the foreground. It returns silently when the service is gone.
     */
    fun startForegroundNotification() {
        val svc = serviceRef?.get() ?: return
        val service = svc as V2RayVpnService
        val intent = Intent(service, HomeActivity::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls.
        // FLAG_IMMUTABLE is needed because newer Android releases require a mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            service,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        var notificationChannelId = ""
        // Notification channels exist only from API 26. On older releases no channel is created
        // and the builder gets the blank id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName =
                AppUtils.localizedContext(service).getString(R.string.channel_name_background)
            NotificationApi.prepare()
            val channel = ChannelSupport.createChannel(channelName)
            de.blinkt.openvpn.core.a_2.z(channel)
            ChannelSupport.setupChannel(channel)
            ChannelSupport.completeChannel(channel)
            // When no manager can be obtained, the channel is skipped silently but the id is still
            // set.
            val nm = getNotificationManager()
            nm?.createNotificationChannel(channel)
            notificationChannelId = "RAY_NG_M_CH_ID"
        }

        // The builder is configured fully and then stored, so later edits in updateNotification
        // apply to this same instance.
        val builder = e0.n_2(service, notificationChannelId)
        builder.t.icon = R.drawable.notification
        builder.e = e0.n_2.b(
            AppUtils.localizedContext(service).getString(R.string.notifcation_title,
                serverConfig?.remarks
            )
        )
        builder.j = -2
        builder.c(2, true)
        builder.k = false
        builder.c(8, true)
        builder.g = pendingIntent
        // Stored before build, so the builder is kept even when the built notification turns out
        // to be null.
        notificationBuilder = builder

        val notification = builder.a()
        // A null result from build leaves the service out of the foreground without any error.
        if (notification != null) {
            val flag =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    1024
                } else {
                    0
                }
            // The path is chosen by API level. On releases below Q, startForeground is called
            // directly with id 1, the same id that updateNotification posts under.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                e0.f_2.g(service, notification, flag)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                e0.f_2.f(service, notification, flag)
            } else {
                service.startForeground(1, notification)
            }
        }
    }

    /**
     * Rewrites the message text on the builder and re-posts it as notification 1. It returns early
     * until startForegroundNotification has created a builder.
     */
    fun updateNotification(
        upload: Long,
        message: String?,
        download: Long,
    ) {
        val builder = notificationBuilder ?: return
        if (upload < 3000 && download < 3000) {
            builder.t.icon = R.mipmap.ic_launcher
        } else if (upload > download) {
            builder.t.icon = R.mipmap.ic_launcher
        } else {
            builder.t.icon = R.mipmap.ic_launcher
        }

        val inboxStyle = e0.l_2()
        inboxStyle.p = e0.n_2.b(message)
        builder.e(inboxStyle)

        if (notificationBuilder != null) {
            notificationBuilder!!.f = e0.n_2.b(message)
        }
        // When no manager is available the updated builder is kept but nothing is posted.
        val nm = getNotificationManager()
        if (nm != null) {
            nm.notify(1, notificationBuilder?.a())
        }
    }

    /**
     * Starts polling every 3 seconds only when none is active and the core loop is running, so
     * calling it repeatedly is harmless.
     */
    fun startStatusSubscription() {
        if (statusSubscription == null && controller.isRunning) {
            val previous = Ref.ObjectRef<Any?>()
            val tags = serverConfig?.allOutboundTags
            // remove is called on the list returned by allOutboundTags, so the direct tag is left
            // out of the list handed to the callback.
            tags?.remove("direct")

            // One ObjectRef is created per subscription and handed to the callback together with
            // the tags.
            statusSubscription =
                Observable.interval(3, TimeUnit.SECONDS)
                    .subscribe(ActionCallback(4, tags as ArrayList<String>?, previous))
        }
    }

    /**
     * Queues a connection task on the single-thread executor, so tasks never overlap and run in
     * the order they were scheduled.
     */
    fun scheduleConnectionTask(
        delay: Long,
        action: Int,
    ) {
        // A positive delay goes through DelayedConnectionTask. Zero or a negative delay queues a
        // ServiceRunnable straight away, with the current service, which may be null.
        if (delay > 0) {
            notifyExecutor.execute(DelayedConnectionTask(delay, configJson, action))
        } else {
            // configJson is read at scheduling time, so a later change does not affect a task
            // already queued.
            val config = configJson
            notifyExecutor.execute(ServiceRunnable(serviceRef?.get(), config, action, 2))
        }
    }

    @Throws(JSONException::class)
    fun startV2rayPoint(roundId: Long, tunFd: Int) {
        Log.e("RG_V2RAY", "startV2rayPoint called, tunFd=" + tunFd + ", configString.length=" + configJson.length)

        val host = serviceRef?.get() ?: run {
            Log.e("RG_V2RAY", "ABORT: serviceControl is null")
            return
        }
        val service = host as V2RayVpnService

        // A call from a stale round or a replaced service exits before anything is touched.
        if (!isServiceActive(service, roundId)) {
            return
        }

        // The update gate is checked only for a fresh start, and when it blocks, the service is
        // stopped instead of started.
        if (!controller.isRunning) {
            if (UpdateGate.isCoreStartBlocked(service)) {
                Log.i("ForceUpdate", "New core start blocked by cached update directive")
                (serviceRef?.get() as V2RayVpnService?)?.stopV2Ray()
                return
            }
        }

        // Diagnostic listing of the asset directory. A failure here is logged and startup
        // continues.
        try {
            val assetPath = AppUtils.userAssetPath(service)
            val dir = File(assetPath)
            val names = dir.listFiles()?.joinToString(",") { it.name } ?: "<null>"
            Log.e("RG_V2RAY", "userAssetPath=" + assetPath + " exists=" + dir.exists() + " files=[" + names + "]")
        } catch (e: Exception) {
            Log.e("RG_V2RAY", "asset path inspect failed: " + e.message)
        }

        val storage = mainStorage.value as MMKV?
        val guid = storage?.decodeString("SELECTED_SERVER")
        // Only a null value aborts here; any other string is passed on to decodeServerConfig.
        if (guid == null) {
            Log.e("RG_V2RAY", "ABORT: KEY_SELECTED_SERVER is null/empty")
            return
        }
        Log.e("RG_V2RAY", "guid=" + guid)

        // The decoded config stays local and is published to serverConfig only after the config
        // has been built.
        val decoded = ServerConfigStore.decodeServerConfig(guid)
        if (decoded == null) {
            Log.e("RG_V2RAY", "ABORT: decodeServerConfig returned null for guid=" + guid)
            return
        }

        // Everything below runs only when the loop is not already running. With a running core,
        // the method returns after decoding the server without changing anything.
        if (!controller.isRunning) {
            try {
                val filter = IntentFilter("org.pelletix.android.client.action.service")
                filter.addAction(Intent.ACTION_SCREEN_ON)
                filter.addAction(Intent.ACTION_SCREEN_OFF)
                filter.addAction(Intent.ACTION_USER_PRESENT)
                // A registration failure is only logged at debug level and does not stop startup.
                f0.d_2.d(service, serviceReceiver, filter)
            } catch (e: Exception) {
                Log.d("TAG", e.toString())
            }

            var assetsReady = false
            try {
                // An exception from the readiness check is treated the same as not ready.
                assetsReady = GeoFiles.areReady(service)
            } catch (e: Exception) {
            }

            var configString: String
            if (assetsReady) {
                Log.e("RG_V2RAY", "Geo files ready, using config with geo rules intact")
                configString = configJson
            } else {
                Log.e("RG_V2RAY", "Geo files NOT ready, stripping geo rules from config")
                // drop routing rules that reference geosite/geoip data
                val original = configJson
                configString = try {
                    val root = JSONObject(original)
                    val routing = root.optJSONObject("routing")
                    val rules = routing?.optJSONArray("rules")
                    // With no routing object or no rules array, the original string is used
                    // unchanged.
                    if (routing == null || rules == null) {
                        original
                    } else {
                        val kept = JSONArray()
                        for (index in 0 until rules.length()) {
                            // A rules entry that is not an object makes getJSONObject throw, so
                            // the catch falls back to the unstripped original.
                            val rule = rules.getJSONObject(index)
                            var usesGeo = false
                            val domains = rule.optJSONArray("domain")
                            if (domains != null) {
                                for (d in 0 until domains.length()) {
                                    val domain = domains.getString(d)
                                    if (domain.startsWith("geosite:") || domain.startsWith("geoip:")) {
                                        usesGeo = true
                                        break
                                    }
                                }
                            }
                            if (!usesGeo) {
                                val ips = rule.optJSONArray("ip")
                                if (ips != null) {
                                    for (d in 0 until ips.length()) {
                                        val ip = ips.getString(d)
                                        if (ip.startsWith("geoip:")) {
                                            usesGeo = true
                                            break
                                        }
                                    }
                                }
                            }
                            if (!usesGeo) {
                                kept.put(rule)
                            }
                        }
                        routing.put("rules", kept)
                        root.toString()
                    }
                } catch (e: Exception) {
                    Log.e("RG_V2RAY", "stripGeoRules failed: " + e.message)
                    original
                }
            }

            // Forces debug logging, creating the log object when it is absent. If parsing fails,
            // configString keeps its previous value.
            try {
                val root = JSONObject(configString)
                var log = root.optJSONObject("log")
                if (log == null) {
                    log = JSONObject()
                    root.put("log", log)
                }
                log.put("loglevel", "debug")
                configString = root.toString()
            } catch (e: Exception) {
                Log.e("RG_V2RAY", "bumpLogLevelToDebug failed: " + e.message)
            }

            try {
                val root = JSONObject(configString)
                var inbounds = root.optJSONArray("inbounds")
                // A missing inbounds array is created empty, so the tun inbound then becomes the
                // only inbound.
                if (inbounds == null) {
                    inbounds = JSONArray()
                    root.put("inbounds", inbounds)
                }
                var hasTun = false
                for (index in 0 until inbounds.length()) {
                    val protocol = inbounds.optJSONObject(index)?.optString("protocol")
                    // Only an exact "tun" protocol counts, and an existing tun inbound is left
                    // exactly as configured.
                    if (protocol == "tun") {
                        Log.e("RG_V2RAY", "tun inbound already present, skipping injection")
                        hasTun = true
                        break
                    }
                }
                if (!hasTun) {
                    val tunSettings = JSONObject()
                    tunSettings.put("name", "xray0")
                    tunSettings.put("mtu", 1500)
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
                    tunInbound.put("settings", tunSettings)
                    tunInbound.put("sniffing", sniffing)
                    // the tun inbound goes first, followed by the existing ones
                    val merged = JSONArray()
                    merged.put(tunInbound)
                    for (index in 0 until inbounds.length()) {
                        merged.put(inbounds.get(index))
                    }
                    root.put("inbounds", merged)
                    Log.e("RG_V2RAY", "injected tun inbound (xray-core proxy/tun reads xray.tun.fd env var)")
                    configString = root.toString()
                }
            } catch (e: Exception) {
                // On failure the config goes on without a tun inbound.
                Log.e("RG_V2RAY", "injectTunInbound failed: " + e.message, e)
            }

            configString = normalizeXray26TlsSettings(configString)

            // Unlike the passes above, this parse is not wrapped in try. A config that was never
            // valid JSON falls through the earlier fallbacks and throws here, out of the method.
            val fullConfig = JSONObject(configString)
            if (fullConfig.optJSONObject("stats") == null) {
                fullConfig.put("stats", JSONObject())
            }
            // Existing policy and system keys are kept; only the outbound uplink and downlink
            // stats flags are set to true.
            val pol = fullConfig.optJSONObject("policy") ?: JSONObject()
            val sys = pol.optJSONObject("system") ?: JSONObject()
            sys.put("statsOutboundUplink", true).put("statsOutboundDownlink", true)
            pol.put("system", sys)
            fullConfig.put("policy", pol)
            configString = fullConfig.toString()

            // Published before the notification is built, so its remarks appear in the title.
            serverConfig = decoded
            // The foreground notification is started before the loop. It is rebuilt at the end of
            // the success branch.
            startForegroundNotification()
            Log.e("RG_V2RAY", "calling startLoop, tunFd=" + tunFd)

            // Logs only tags, protocols, ports, listen addresses, network, security, routing
            // counts, DNS servers and log level. A failure in this summary is ignored.
            try {
                val root = JSONObject(configString)
                val ib = root.optJSONArray("inbounds")
                val sb2 = StringBuilder()
                val ibCount = ib?.length() ?: 0
                if (ib != null) for (i in 0 until ibCount) {
                    val o = ib.getJSONObject(i)
                    sb2.append("{tag=").append(o.optString("tag"))
                        .append(",protocol=").append(o.optString("protocol"))
                        .append(",port=").append(o.opt("port"))
                        .append(",listen=").append(o.optString("listen"))
                        .append("} ")
                }
                Log.e("RG_V2RAY", "inbounds(" + ibCount + "): " + sb2)
                val ob = root.optJSONArray("outbounds")
                val obCount = ob?.length() ?: 0
                val sb3 = StringBuilder()
                for (i in 0 until obCount) {
                    val o = ob!!.getJSONObject(i)
                    val ss = o.optJSONObject("streamSettings")
                    sb3.append("{tag=").append(o.optString("tag"))
                        .append(",protocol=").append(o.optString("protocol"))
                        .append(",net=").append(ss?.optString("network") ?: "-")
                        .append(",sec=").append(ss?.optString("security") ?: "-")
                        .append("} ")
                }
                Log.e("RG_V2RAY", "outbounds(" + obCount + "): " + sb3)
                val routing = root.optJSONObject("routing")
                Log.e("RG_V2RAY", "routing.domainStrategy=" + (routing?.optString("domainStrategy")) +
                        ", rules=" + (routing?.optJSONArray("rules")?.length() ?: 0))
                val dns = root.optJSONObject("dns")
                Log.e("RG_V2RAY", "dns.servers=" + (dns?.optJSONArray("servers")))
                val log = root.optJSONObject("log")
                Log.e("RG_V2RAY", "log.loglevel=" + (log?.optString("loglevel")))
            } catch (e3: Exception) {
                Log.e("RG_V2RAY", "inspectConfig failed: " + e3.message)
            }

            var i = 0
            var offset = 0
            // Counts 3500-character chunks without logging their text. An 8000-character config
            // gives chunk sizes 3500, 3500 and 1000, so i ends at 3.
            while (offset < configString.length) {
                val end = minOf(offset + 3500, configString.length)
                // chunk contents may carry server credentials, so only their size is logged
                Log.e("RG_V2RAY_CFG", "[" + i + "] " + (end - offset) + " chars")
                offset = end
                i++
            }
            Log.e("RG_V2RAY_CFG", "--- end of config (total " + configString.length + " chars, " + i + " chunks) ---")

            // The rewrite yields the config to start and an optional local redirect, which is used
            // only if that config actually starts.
            val entry = ConfigRewriter.rewrite(configString)
            var redirect: LocalRedirect? = null
            try {
                val effectiveConfig = entry.config
                var started = false
                try {
                    // An exception from the first attempt is swallowed and counts the same as the
                    // loop not running.
                    controller.startLoop(effectiveConfig, tunFd)
                    started = controller.isRunning
                } catch (e: Exception) {
                }
                // The redirect is kept only when the rewritten config is the one that started.
                if (started) {
                    redirect = entry.redirect
                } else if (effectiveConfig != configString) {
                    // retry with the config as built before rewriting
                    try {
                        // Any half-started loop is stopped before the retry. A stop failure is
                        // reported but does not prevent the retry.
                        controller.stopLoop()
                    } catch (e4: Throwable) {
                        ErrorReporter.report(e4)
                    }
                    // An exception from this retry skips the counter reset and subscription below
                    // and is only logged by the outer catch.
                    controller.startLoop(configString, tunFd)
                }

                // The reset also runs when the retry started nothing. startStatusSubscription
                // checks isRunning itself, so it does nothing in that case.
                synchronized(trafficLock) { totalTraffic = 0 }
                startTimeMillis = System.currentTimeMillis()
                startStatusSubscription()
            } catch (e: Exception) {
                Log.e("RG_V2RAY", "VPN core startup failed")
            }

            // The round may have ended, or the service been replaced, while the loop was starting.
            // In that case the loop is stopped and the service is detached.
            if (!isServiceActive(service, roundId)) {
                try { controller.stopLoop() } catch (e5: Throwable) { ErrorReporter.report(e5) }
                detachService()
                return
            }
            if (controller.isRunning) {
                val onChange = ConfigValueSupplier(4)
                // The monitor is set up under its own lock, and only when canStart allows it. Any
                // previous monitor is stopped first, its state is refilled, and a one-second task
                // is scheduled starting immediately. A failed callback registration is ignored.
                synchronized(NetworkMonitor) {
                    if (NetworkMonitor.canStart(service)) {
                        NetworkMonitor.stop()
                        NetworkMonitor.appContext = service
                        NetworkMonitor.vpnService = service
                        NetworkMonitor.snapshot = NetworkMonitor.takeSnapshot(service)
                        NetworkMonitor.networkState.set(NetworkMonitor.readState(service))
                        NetworkMonitor.redirect = redirect
                        NetworkMonitor.onChange = onChange
                        ServiceMessages.startTimestamp.set(SystemClock.elapsedRealtime())
                        NetworkMonitor.scheduler = Executors.newSingleThreadScheduledExecutor(WorkerThreadFactory(1))
                        val manager = service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        NetworkMonitor.connectivityManager = manager
                        try {
                            manager.registerNetworkCallback(
                                NetworkRequest.Builder().addCapability(15).build(),
                                NetworkMonitor.networkCallback
                            )
                        } catch (e: Exception) {
                        }
                        NetworkMonitor.scheduler?.scheduleWithFixedDelay(DelayedTask(1), 0L, 1L, TimeUnit.SECONDS)
                    }
                }

                run {
                    var port: Int? = redirect?.port
                    val apiUrl = AppUtils.readSetting(service, "api_url")
                    if (port != null) {
                        // A redirect port outside 1..65535 is dropped, so 0 becomes null while
                        // 10808 is kept.
                        if (port !in 1..65535) port = null
                    }
                    // Enables the proxy override with the checked port and the hosts taken from
                    // the api_url setting.
                    ProxyOverrideController.updateConfig(true, port, AllowedHosts.fromUrl(apiUrl))
                }

                // A second round check after the setup undoes all of it: the loop, the monitor,
                // and the proxy override (disabled, keeping the current host rules). Then the
                // service is detached.
                if (!isServiceActive(service, roundId)) {
                    try { controller.stopLoop() } catch (e6: Throwable) { ErrorReporter.report(e6) }
                    NetworkMonitor.stop()
                    ProxyOverrideController.updateConfig(false, null, ProxyOverrideController.currentConfig.hostRules)
                    detachService()
                    return
                }

                Log.e("RG_V2RAY", "V2Ray started successfully (isRunning=true)")
                // Code 31 with the round id is sent on this path, and the failure branch sends 32.
                ServiceMessages.sendActivityMessage(service, 31, "", roundId)
                // Rebuilds the notification now that the loop is running, which replaces the
                // builder created before the start.
                startForegroundNotification()

                // Launched on the IO dispatcher in GlobalScope, so it is not tied to the service's
                // lifetime.
                GlobalScope.launch(Dispatchers.IO, block = ty0(2, null, 3))
            } else {
                Log.e("RG_V2RAY", "V2Ray failed to start (isRunning=false)")
                ServiceMessages.sendActivityMessage(service, 32, "", roundId)
                // On failure the notification and any polling are cleared, and the service is left
                // for the caller to stop.
                detachService()
            }
        }
    }

    /**
     * True only when the given service is the same instance as the one held by serviceRef and the
     * round check passes. A positive roundId must match the current round token. Zero or a
     * negative roundId needs no current token and isActive(0) to be true.
     */
    fun isServiceActive(service: V2RayVpnService, roundId: Long): Boolean {
        val current = serviceRef?.get() as V2RayVpnService?
        if (current === service) {
            val active = if (roundId > 0L) {
                RoundState.matchesToken(roundId, null)
            } else {
                // The token is read under the RoundState lock so the check sees a consistent
                // value.
                val token = synchronized(RoundState) { RoundState.currentToken }
                token == null && RoundState.isActive(0L)
            }
            if (active) {
                return true
            }
        }
        return false
    }
}
