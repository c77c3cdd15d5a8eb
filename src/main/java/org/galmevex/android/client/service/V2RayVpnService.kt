/*
 * Runs the app's VPN tunnel as an Android VpnService and hands the tunnel's file descriptor to the
 * V2Ray core through V2RayManager. onCreate claims the shared port validator, publishes a soft
 * reference to this service and initializes the core environment. Each onStartCommand filters out
 * stale or blocked requests, refreshes the stored config, rebuilds the interface in setup() and
 * then asks the manager to start. stopVpn, reached from onRevoke, stopV2Ray or a failed establish,
 * reverses that work: it drops the network callback, resets proxy overrides, stops the core loop
 * and closes the interface last.
 */
package org.galmevex.android.client.service

import app.ads.AppSettings
import app.ads.AdSessionState
import app.ads.VpnStateHolder
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.util.Log
import app.core.ProxyOverrideController
import app.locale.LocaleWrapper
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import go.Seq
import java.lang.ref.SoftReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import libv2ray.Libv2ray
import org.galmevex.android.client.dto.ERoutingMode
import org.pelletix.android.client.R
import app.relay.BaseActivity
import app.relay.ProxyPortValidator
import app.relay.UnderlyingNetworkCallback
import app.relay.V2RayManager
import core.FieldSelection
import p0.ProxyAppsManager

class V2RayVpnService : VpnService(), BaseActivity {
    /**
     * The MMKV store is opened on first use, so setup() pays the cost and construction does not.
     */
    private val prefsLazy = lazy { MMKV.defaultMMKV() }
    /**
     * Asks for a network with internet capability over Wi-Fi or cellular; it is requested in
     * setup() and released in stopVpn with the same callback instance.
     */
    private val networkRequestLazy = lazy {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
    }
    /**
     * Stays uninitialized until the first successful establish(), so every close() on it sits in a
     * try block.
     */
    private lateinit var mInterface: ParcelFileDescriptor
    private val connectivityManagerLazy = lazy {
        getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    private val networkCallbackLazy = lazy { UnderlyingNetworkCallback(this) }

    /**
     * Wraps the base context in the saved app locale so resources read by this service, such as
     * the bypass route array, use that locale; a null context is passed through unchanged.
     */
    override fun attachBaseContext(newBase:Context?) {
        super.attachBaseContext(
            newBase?.let { LocaleWrapper.wrap(it, AppSettings.getAppLocale(it)) }
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Claims ownership under the validator's lock so onDestroy can tell whether a newer
        // service instance has since taken it over.
        synchronized(ProxyPortValidator.instance) {
            ProxyPortValidator.owner = this
        }
        // Lifts thread-policy checks so the core initialization below may block this thread
        // without StrictMode violations.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        )
        // The manager keeps only a soft reference, so it does not hold the service in memory on
        // its own; stopVpn reads this same reference back.
        val reference = SoftReference<BaseActivity>(this)
        V2RayManager.serviceRef = reference
        Seq.setContext((reference.get() as V2RayVpnService?)?.applicationContext)
        Libv2ray.initCoreEnv(
            AppSettings.getAssetsDir(
                reference.get() as V2RayVpnService?
            ), ""
        )
    }

    override fun onDestroy() {
        // Releases the port only while this instance is still the owner, which keeps a later
        // instance's claim intact.
        synchronized(ProxyPortValidator.instance) {
            if (ProxyPortValidator.owner === this) {
                ProxyPortValidator.instance.release()
                ProxyPortValidator.owner = null
            }
        }
        super.onDestroy()
        V2RayManager.clearService()
    }

    /**
     * The system calls this when another VPN takes over or the user withdraws consent; the session
     * is reset and the UI notified before teardown.
     */
    override fun onRevoke() {
        AdSessionState.INSTANCE.reset()
        ICSOpenVPNApplication.connection_status = 0
        VpnStateHolder.sendBroadcastIntent(
            this@V2RayVpnService,
            "org.pelletix.android.client.action.activity",
            41,
            "system VPN revoked",
            V2RayManager.lastStartId,
            true
        )
        stopVpn()
    }

    private fun setup() {
        // A non-null result is the consent intent, meaning this app is not the prepared VPN and
        // establish() could not succeed.
        val prepare = prepare(this)
        if (prepare != null) {
            Log.e("RG_VPN", "setup ABORT: VpnService.prepare() returned non-null (consent missing)")
            return
        }

        val builder = Builder()
        val routingMode = prefsLazy.value?.decodeString("pref_routing_mode")
            ?: ERoutingMode.GLOBAL_PROXY.value
        Log.e("RG_VPN", "setup() begin: routingMode=$routingMode, MTU=1500")

        builder.setMtu(1500)
        builder.addAddress("26.26.26.1", 30)
        Log.e("RG_VPN", "addAddress=26.26.26.1/30")

        // routingMode values are ERoutingMode strings — compare against .value, not name
        val bypassAll = routingMode == ERoutingMode.BYPASS_LAN.value || routingMode == ERoutingMode.BYPASS_LAN_MAINLAND.value
        // Only bypass LAN (IPv4 private ranges)
        if (bypassAll) {
            // rawData values are "ip/prefix" (CIDR). addRoute(String address, int prefixLength)
            // requires the address WITHOUT its /prefix suffix.
            resources.getStringArray(R.array.bypass_private_ip_address).forEach { rawData ->
                val parts = rawData.split('/')
                builder.addRoute(parts[0], parts[1].toInt())
                Log.e("RG_VPN", "addRoute(bypass)=${parts[0]}/${parts[1]}")
            }
        } else {
            // A prefix length of zero matches every IPv4 destination, so all traffic enters the
            // tunnel.
            builder.addRoute("0.0.0.0", 0)
            Log.e("RG_VPN", "addRoute=0.0.0.0/0 (global proxy)")
        }

        // Optional IPv6 tunnel
        if (prefsLazy.value?.decodeBool("pref_prefer_ipv6") == true) {
            builder.addAddress("da26:2626::1", 126)
            // In bypass modes only the prefix-3 range, the global unicast space, is routed;
            // otherwise the zero-length route takes all IPv6 traffic.
            if (bypassAll) builder.addRoute("2000::", 3) else builder.addRoute("::", 0)
        }

        // DNS: local DNS address, or the configured VPN DNS / remote DNS list (IP addresses only)
        if (prefsLazy.value?.decodeBool("pref_local_dns_enabled") == true) {
            builder.addDnsServer("26.26.26.2")
            Log.e("RG_VPN", "addDnsServer=26.26.26.2 (local DNS enabled)")
        } else {
            // The VPN DNS setting wins, then remote DNS, then a built-in default; entries are
            // comma separated and anything that is not an IP literal is dropped, so a list holding
            // one IP and one hostname yields one server, and an all-hostname list adds none.
            val settings = AppSettings.settingsMmkv
            val vpnDns = settings.value?.decodeString("pref_vpn_dns")
                ?: settings.value?.decodeString("pref_remote_dns")
                ?: "1.1.1.1"
            val dnsCandidates = vpnDns.split(",")
                .filter { AppSettings.isIpAddress(it) }
            Log.e("RG_VPN", "VPN DNS candidates=$dnsCandidates")
            dnsCandidates.forEach { dns ->
                if (AppSettings.isIpAddress(dns)) {
                    builder.addDnsServer(dns)
                    Log.e("RG_VPN", "addDnsServer=$dns")
                }
            }
        }

        val remarks = V2RayManager.serverConfig?.remarks.orEmpty()
        builder.setSession(remarks)

        // VpnService.Builder rejects mixing allowed and disallowed apps, which is why this
        // service's own package is excluded only on paths that build a disallow list.
        if (applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE).getBoolean("allowtelegram", false)) {
            builder.addAllowedApplication("org.telegram.messenger")
        } else if (!AppSettings.isVpnAll(applicationContext)) {
            val isAllowed = AppSettings.isVpnAllowed(applicationContext)
            val list = ProxyAppsManager.instance?.selectedApps.orEmpty()
            if (list.size > 0) {
                list.forEach {
                    // A NameNotFoundException for one uninstalled package is caught here so the
                    // remaining selected apps are still applied.
                    try {
                        if (isAllowed)
                            builder.addAllowedApplication(it.pkgName)
                        else {
                            builder.addDisallowedApplication(it.pkgName)
                            // Always exclude our own app to prevent VPN loop (tun→tun circular routing)
                            builder.addDisallowedApplication(packageName)
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Exclude our own app so the VPN can't bounce back into itself.
                builder.addDisallowedApplication(packageName)
            }
        } else {
            // Exclude our own app from tun to prevent VPN loop
            builder.addDisallowedApplication(packageName)
        }
        Log.e("RG_VPN", "addDisallowedApplication(self)=$packageName  // excludes our own app from tun to prevent VPN loop")

        // Closes any previous tunnel before a new one is built; on the first run the uninitialized
        // property throws and the empty catch absorbs it.
        try {
            mInterface.close()
        } catch (_: Exception) {
        }

        // The callback is registered again on every setup; a failure is only logged and does not
        // block the tunnel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                val cm = connectivityManagerLazy.value
                cm.requestNetwork(networkRequestLazy.value, networkCallbackLazy.value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            builder.setMetered(false)
        }
        try {
            // establish() returns null when the app is not prepared, and the resulting exception
            // goes to the same teardown path as any other failure.
            mInterface = builder.establish()!!
            Log.e("RG_VPN", "VPN interface established, fd=${mInterface.fd}")
        } catch (e: Exception) {
            Log.e("RG_VPN", "builder.establish() FAILED: ${e.message}", e)
            stopVpn()
        }
    }

    override fun onStartCommand(intent:Intent?,flags:Int,startId:Int):Int {
        // A null intent means the system restarted this sticky service; without an active ad
        // session there is nothing to resume.
        if (intent == null && !AdSessionState.INSTANCE.isActive(0L)) {
            stopSelfResult(startId)
            return Service.START_NOT_STICKY
        }
        val connectAttempt = intent?.getLongExtra("tv_connect_attempt", 0L) ?: 0L
        // Drop intents that belong to an outdated connect attempt
        if (intent != null && intent.hasExtra("tv_connect_attempt")
            && (connectAttempt <= 0L || !AdSessionState.INSTANCE.matches(connectAttempt, null))
        ) {
            Log.i("RG_TV_CONNECT", "discarded stale service intent before setup attempt=$connectAttempt")
            if (!V2RayManager.coreController.isRunning) stopSelfResult(startId)
            return Service.START_NOT_STICKY
        }
        if (!V2RayManager.coreController.isRunning && FieldSelection.isStartBlocked(this)) {
            stopSelf()
            return Service.START_NOT_STICKY
        }

        // The stored config replaces the manager's copy before the core starts; a missing value
        // leaves the previous config in place.
        val configFromPrefs = AppSettings.getPrefString(applicationContext, "v2ray_config")
        Log.e("RG_VPN", "onStartCommand: configFromPrefs.length=${configFromPrefs?.length ?: 0}")
        configFromPrefs?.let {
            V2RayManager.configString = it
        }

        setup()

        // Covers both a setup() that returned before establish() and one whose establish() failed
        // and closed the interface.
        if (!::mInterface.isInitialized || !mInterface.fileDescriptor.valid()) {
            Log.e("RG_V2RAY", "onStartCommand: VPN interface not established, aborting")
            stopSelf()
            return Service.START_STICKY
        }

        Log.e("RG_VPN", "onStartCommand: handing tunFd=${mInterface.fd} to startV2rayPoint")

        // The attempt id read again here has the same value as connectAttempt, so the manager can
        // match the start to the session.
        V2RayManager.requestStart(intent?.getLongExtra("tv_connect_attempt", 0L) ?: 0L, mInterface.fd)
        return Service.START_STICKY
    }

    /**
     * Routes the BaseActivity stop request to the same teardown as a revoke.
     */
    override fun stopV2Ray() = stopVpn()

    fun stopVpn() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                // Unregistering a callback that was never registered throws, and that case is
                // ignored.
                connectivityManagerLazy.value.unregisterNetworkCallback(networkCallbackLazy.value)
            } catch (_: Exception) {
                // silent catch - best effort cleanup
            }
        }
        try {
            Log.d(packageName, "stopV2Ray called")
        } catch (e: Exception) {
            Log.d(packageName, e.toString())
        }

        ProxyOverrideController.INSTANCE.updateConfig(false, null, ProxyOverrideController.currentConfig.hosts)
        ProxyPortValidator.instance.release()
        // Work tied to the published service runs only while the manager still holds it, so a
        // second stopVpn after clearService skips this block.
        val service = V2RayManager.serviceRef?.get() as V2RayVpnService?
        if (service != null) {
            if (V2RayManager.coreController.isRunning) {
                // stopLoop runs on the IO dispatcher so the calling thread, often the main one,
                // does not wait for the core to shut down.
                GlobalScope.launch(Dispatchers.IO) {
                    try { V2RayManager.coreController.stopLoop() } catch (e: Exception) { e.printStackTrace() }
                }
            }
            VpnStateHolder.sendActivityBroadcast(service, 41, "", 0L, 8)
            V2RayManager.clearService()
            try {
                service.unregisterReceiver(V2RayManager.screenReceiver)
            } catch (e: Exception) {
                Log.d("TAG", e.toString())
            }
        }
        stopSelf()

        // The tunnel is closed after the core has been told to stop and the service has requested
        // its own stop.
        try {
            mInterface.close()
        } catch (_: Exception) {
            // silent catch - best effort cleanup
        }
    }

    companion object {
        const val STATE_STOPPED = 0
    }
}
