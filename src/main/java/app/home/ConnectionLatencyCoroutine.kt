/*
 * Checks connectivity by timing one request per try. It loops until a probe succeeds, the VPN
 * stops or the tries run out, and returns the last measured latency. activeConnection holds the
 * direct-mode connection while it is open.
 */
package app.home

import android.os.SystemClock
import app.core.LatencyProbe
import app.ads.AppSettings
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.delay
import org.galmevex.android.client.ui.HomeActivity

/**
 * Measures the delay to a connectivity-check URL in milliseconds, or -1 when it fails.
 * Uses the core's own delay probe when [AppSettings.isV2rayEnabled] allows it, otherwise a direct
 * HTTP request that accepts 2xx–3xx responses.
 * Without an active node a failed probe is retried up to twice, 700 ms apart, while the VPN keeps running.
 */
internal suspend fun HomeActivity.connectionLatency(): Long {
    var latency: Long
    val lastAttempt = if (activeNode == null) 2 else 0
    var attempt = 0
    while (true) {
        if (AppSettings.isV2rayEnabled(this)) {
            latency = try {
                LatencyProbe.core.measureDelay("https://www.google.com/generate_204")
            } catch (e: Throwable) {
                -1L
            }
        } else {
            val t0 = SystemClock.elapsedRealtime()
            val con = URL("https://www.google.com/generate_204").openConnection() as HttpURLConnection
            activeConnection = con
            latency = try {
                val timeout = if (activeNode != null) {
                    // With an active node the timeout is what remains of a 5000 ms budget. It is
                    // floored at 1 ms because a 0 timeout would make HttpURLConnection wait
                    // without limit.
                    remainingBudget(5000L).coerceAtLeast(1L).toInt()
                } else {
                    5000
                }
                con.connectTimeout = timeout
                con.readTimeout = timeout
                // Redirects are not followed, so a 3xx reply itself counts as success.
                con.instanceFollowRedirects = false
                con.useCaches = false
                if (con.responseCode in 200..399) {
                    // For example, t0 = 1000 and a reply at 1180 give 180 ms.
                    SystemClock.elapsedRealtime() - t0
                } else {
                    -1L
                }
            } catch (e: Exception) {
                -1L
            } finally {
                con.disconnect()
                // Cleared only if no other connection has been stored in activeConnection in the
                // meantime.
                if (activeConnection === con) activeConnection = null
            }
        }
        if (latency >= 0L) break
        if (!isVpnRunning()) break
        delay(700L)
        // With lastAttempt 2 the probe runs at attempts 0, 1 and 2, so at most three times; with
        // an active node it runs only once.
        if (attempt == lastAttempt) break
        attempt++
    }
    return latency
}
