package app.relay

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The LAN proxy sharing's watch on the underlying network while the core runs: V2RayManager sets it up
 * after every successful start where the LAN relay is supported (the relay itself serves only while the
 * switch is on) and the tick runs every second on [scheduler].
 */
object ConnectionMonitor {
    var serviceContext: Context? = null
    var context: Context? = null
    /** The LAN proxy port (lan_proxy_sharing_v1 "port"). */
    var settings: Int = 0
    val networkState = MutableStateFlow<String?>(null)
    var endpoint: ProxyEndpoint? = null
    /** Whether the core still runs (ArgFactory(3)). */
    var onChange: (() -> Any?)? = null
    var scheduler: ScheduledExecutorService? = null
    var connectivityManager: ConnectivityManager? = null
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            context?.let { networkState.value = readNetworkState(it) }
        }

        override fun onLost(network: Network) {
            context?.let { networkState.value = readNetworkState(it) }
        }
    }
    @Volatile var startedAt = 0L

    /** Each tick records the underlying network; the monitor stops itself once the core no longer runs. */
    val tick = Runnable {
        val ctx = context ?: return@Runnable
        if (onChange?.invoke() == false) {
            stop()
            return@Runnable
        }
        networkState.value = readNetworkState(ctx)
    }

    fun isEnabled(context: Context): Boolean = app.proxy.FeatureFlags.isSupported(context)

    fun loadSettings(context: Context): Int = context.getSharedPreferences("lan_proxy_sharing_v1", 0).getInt("port", 0)

    fun readNetworkState(context: Context): String? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetwork?.toString()
    }

    @Synchronized
    fun stop() {
        scheduler?.shutdownNow()
        scheduler = null
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {
        }
        connectivityManager = null
        endpoint = null
    }
}
