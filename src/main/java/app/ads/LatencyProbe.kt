/*
 * Times a TCP connect to one server and, if the connect succeeds, the TLS handshake, with
 * three-second limits. The result is copied into that server's JSON entry. Under
 * ProbeManager.lock, the entry is appended to the report stored for the refresh's task id. That
 * report is marked complete once it holds as many results as there are entries. The measurement is
 * then posted to the main thread through BackgroundTask with the shared pending counter.
 */
package app.ads

import app.actions.ActionTask
import android.net.SSLCertificateSocketFactory
import android.os.SystemClock
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket
import org.json.JSONArray
import org.json.JSONObject
import app.ui.BackgroundTask
import app.ui.ServerStatusCallback

// Measures TCP connect and TLS handshake time for one server of a refresh and records the result
// in the refresh's report; the UI side (BackgroundTask mode 1) updates the row and, after the
// last server, runs the completion task.
class LatencyProbe(
    val target: ServerTarget,
    val entries: JSONArray,
    val index: Int,
    val taskId: String,
    val resultSink: ServerStatusCallback,
    val pending: AtomicInteger,
    val doneCallback: ActionTask
) : Runnable {
    override fun run() {
        val host = target.address
        val port = target.port
        val sniHost = target.sni
        val startTime = SystemClock.elapsedRealtime()
        var socket: SSLSocket? = null
        var tcpElapsed: Long? = null
        val measurement = try {
            // getDefault(3000) sets the handshake timeout. The connect call and soTimeout below
            // use the same 3000 ms.
            val factory = SSLCertificateSocketFactory.getDefault(3000) as SSLCertificateSocketFactory
            val rawSocket = factory.createSocket() as SSLSocket
            socket = rawSocket
            rawSocket.connect(InetSocketAddress(host, port), 3000)
            val now = SystemClock.elapsedRealtime() - startTime
            tcpElapsed = now
            rawSocket.soTimeout = 3000
            if (sniHost.isNotEmpty()) {
                factory.setHostname(rawSocket, sniHost)
            }
            rawSocket.startHandshake()
            val totalElapsed = SystemClock.elapsedRealtime() - startTime
            // For example, a connect done at 40 ms and a handshake done at 120 ms give elapsed
            // 120, tcp 40 and tls 80.
            TlsMeasurement(true, totalElapsed, now, totalElapsed - now, "success", "")
        } catch (e: Exception) {
            // On failure tls is null, and tcp is also null when the connect itself failed. The
            // error code is the exception's simple class name.
            TlsMeasurement(
                false,
                SystemClock.elapsedRealtime() - startTime,
                tcpElapsed,
                null,
                when (e) {
                    is SocketTimeoutException -> "timeout"
                    is UnknownHostException -> "dns_error"
                    is SSLException -> "tls_error"
                    else -> "connect_error"
                },
                e.javaClass.simpleName
            )
        } finally {
            try {
                socket?.close()
            } catch (ignored: Exception) {
            }
        }

        // The entry is copied through its JSON text, so the shared entries array stays unchanged.
        val originalEntry = JSONObject(entries.getJSONObject(index).toString())
            .put("status", measurement.status)
            .put("elapsed_ms", measurement.elapsedMs)
            .put("tcp_ms", measurement.tcpMs ?: JSONObject.NULL)
            .put("tls_ms", measurement.tlsMs ?: JSONObject.NULL)
            .put("error_code", measurement.error)

        synchronized(ProbeManager.lock) {
            val report = ProbeManager.probeReports.optJSONObject(taskId)
            // If the report has already been pruned, this result is dropped, but the UI update is
            // still posted.
            if (report != null) {
                val results = report.getJSONArray("results")
                results.put(originalEntry)
                report.put("_complete", results.length() == entries.length())
                ProbeManager.pruneAndSave()
            }
        }
        ProbeManager.mainHandler.post(
            BackgroundTask(resultSink, index, measurement, pending, doneCallback)
        )
        ProbeManager.sendNextReport()
    }
}
