/*
 * Returns the measured latency in milliseconds, or -1 if no attempt succeeds. It uses the VPN
 * service's pinger when AppPrefs enables it, and otherwise a direct connection timed with the
 * elapsed-time clock.
 */
package app.ui

import android.os.SystemClock
import app.ads.AppSettings
import app.relay.V2RayManager
import libv2ray.Libv2ray
import kotlinx.coroutines.delay
import org.galmevex.android.client.ui.HomeActivity
import java.net.HttpURLConnection
import java.net.URL

// Measures connection latency, retrying after a pause while the VPN is running.
suspend fun latencyProbe(activity: HomeActivity): Long {
  // With no active config, up to three attempts are made; with one, a single attempt is made,
  // followed by a 700 ms pause before returning.
  var retries = if (activity.activeConfig != null) 0 else 2
  var latency = -1L
  while (true) {
    latency = if (AppSettings.isV2rayEnabled(activity)) {
      runCatching {
        Libv2ray.measureOutboundDelay(V2RayManager.configString, "https://www.google.com/generate_204")
      }.getOrDefault(-1L)
    } else {
      val start = SystemClock.elapsedRealtime()
      val connection = URL("https://www.google.com/generate_204").openConnection() as HttpURLConnection
      // The connection is exposed on the activity while it is in flight and is cleared only if it
      // is still this instance.
      activity.activeConnection = connection
      try {
        val timeout = if (activity.activeConfig != null) activity.remainingMillis(5_000).coerceAtLeast(1).toInt() else 5_000
        connection.connectTimeout = timeout
        connection.readTimeout = timeout
        connection.instanceFollowRedirects = false
        connection.useCaches = false
        val code = connection.responseCode
        // Redirect codes count as success because redirects are not followed.
        if (code in 200..399) SystemClock.elapsedRealtime() - start else -1L
      } catch (_: Exception) { -1L } finally {
        connection.disconnect()
        if (activity.activeConnection === connection) activity.activeConnection = null
      }
    }
    if (latency >= 0) break
    if (!activity.isVpnRunning()) break
    delay(700)
    if (retries <= 0) break
    retries--
  }
  return latency
}
