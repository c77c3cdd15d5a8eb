/*
 * Runs one of several background jobs chosen by taskId, casting firstArg and secondArg to the
 * types that job needs. Job 0 posts a JSON probe batch, then under ProbeManager.lock marks the
 * cached record as sent or rejected and either finishes the round or reschedules a
 * MaintenanceRunnable. Job 1 fetches one diagnostic URL under a 12-second watchdog and passes the
 * classified outcome to ProbeManager.recordResult on both the success path and the failure path. The
 * remaining jobs forward a callback to an executor, complete a feedback send at most once, or
 * remove a location listener.
 */
package app.fault

import app.ads.AppSettings
import app.ads.DelayedTaskScheduler
import app.ads.HttpFetchTask
import app.ads.ProbeManager

import android.location.LocationManager
import android.os.SystemClock
import app.account.MaintenanceRunnable
import app.tasks.SwitchTask
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException
import kotlin.jvm.internal.Ref

/**
 * Each instance carries an integer selector and two untyped arguments, and a wrong argument type
 * for the chosen taskId throws ClassCastException in run.
 */
class ProbeTask(
    val taskId: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> { // uploads the probe report and marks it as sent or rejected
                val finalUrl = firstArg as Ref.ObjectRef<String>
                val batch = secondArg as Ref.ObjectRef<JSONObject>
                
                // These results drive the bookkeeping after the request: acceptedBySchema comes
                // only from a validated 200 body, httpRejectionCode only from the rejection
                // statuses listed below, and rejectionBody from the server's error field.
                var acceptedBySchema = false
                var httpRejectionCode = 0
                var rejectionBody = ""
                var connection: HttpURLConnection? = null
                
                try {
                    val url = URL("https://reports.example/api/server_test.ashx")
                    connection = url.openConnection() as HttpURLConnection
                    connection.connectTimeout = 10000
                    connection.readTimeout = 15000
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    // With redirects off, a 3xx response is neither accepted nor rejected, so
                    // needFlush stays false and the upload is retried through the 60-second
                    // reschedule.
                    connection.instanceFollowRedirects = false
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("X-Galmevex-Probe-Schema", "2")
                    
                    val os = connection.outputStream
                    // use closes the output stream after the UTF-8 body is written, and the
                    // request completes when responseCode is read next.
                    os.use {
                        val batchStr = batch.element.toString()
                        it.write(batchStr.toByteArray(Charsets.UTF_8))
                    }
                    
                    val code = connection.responseCode
                    // These statuses count as a definitive rejection of the batch, and any other
                    // status, such as 500, leaves httpRejectionCode at 0.
                    val successCodes = listOf(400, 409, 413, 415, 422)
                    if (code in successCodes) {
                        // The error body is cut to 4096 characters before parsing and the error
                        // text to 80. A missing errorStream parses as an empty object and gives an
                        // empty reason. Any read or parse failure also yields an empty reason, but
                        // the rejection code is still recorded.
                        rejectionBody = runCatching {
                            val errStream = connection.errorStream
                            val errStr = if (errStream != null) {
                                val errBody = errStream.bufferedReader().use { it.readText() }
                                errBody.take(4096)
                            } else {
                                "{}"
                            }
                            val errJson = JSONObject(errStr)
                            val errMsg = errJson.optString("error")
                            errMsg.take(80)
                        }.getOrDefault("")
                        httpRejectionCode = code
                    } else {
                        httpRejectionCode = 0
                    }
                    
                    if (code == 200) {
                        try {
                            val resBodyStr = connection.inputStream.reader(Charsets.UTF_8).buffered().use { it.readText() }.take(4096)
                            val resObj = JSONObject(resBodyStr)
                            
                            // All three checks must hold: accepted is true, report_id equals
                            // finalUrl.element, and stored_results equals the batch's results
                            // count. For a batch of 3 results, a reply storing 2 is not accepted,
                            // and a missing results array throws and leaves acceptedBySchema
                            // false.
                            val isValidHandshake = resObj.optBoolean("accepted") &&
                                    resObj.optString("report_id") == finalUrl.element &&
                                    resObj.optInt("stored_results") == batch.element.getJSONArray("results").length()
                                    
                            acceptedBySchema = isValidHandshake
                        } catch (e: Exception) {
                            acceptedBySchema = false
                        }
                    }
                } catch (e: Exception) {
                    acceptedBySchema = false
                } finally {
                    connection?.disconnect()
                }
                
                // A round is settled when the server accepted or definitively rejected the batch,
                // while a 500, a redirect or a network failure leaves it unsettled.
                val needFlush = acceptedBySchema || httpRejectionCode != 0
                
                // busy is cleared and the cache record for finalUrl.element is updated in one
                // locked step, and optJSONObject skips a record that is absent from the cache.
                synchronized(ProbeManager.lock) {
                    ProbeManager.flushInProgress = false
                    if (acceptedBySchema) {
                        ProbeManager.probeReports.optJSONObject(finalUrl.element)?.put("_sent", true)
                    }
                    if (httpRejectionCode != 0) {
                        ProbeManager.probeReports.optJSONObject(finalUrl.element)?.put("_rejected", httpRejectionCode)
                        if (rejectionBody.length > 0) {
                            ProbeManager.probeReports.optJSONObject(finalUrl.element)?.put("_rejection_reason", rejectionBody)
                        }
                    }
                    if (httpRejectionCode != 0) {
                        val activeRec = ProbeManager.probeReports.optJSONObject(finalUrl.element)
                        if (activeRec != null && ProbeManager.isLatencyRejection(activeRec)) {
                            // A retryable rejected record gets a retry time one day ahead: 24 × 60
                            // × 60 × 1000 = 86,400,000 ms added to the current wall-clock time.
                            activeRec.put("_latency_retry_after", System.currentTimeMillis() + 24L * 60L * 60L * 1000L)
                        }
                    }
                    if (needFlush) {
                        ProbeManager.pruneAndSave()
                    }
                }
                
                // finishRound runs only after the lock is released, and an unsettled round is
                // instead retried by scheduling MaintenanceRunnable(5) after 60 seconds.
                if (needFlush) {
                    ProbeManager.sendNextReport()
                } else {
                    ProbeManager.scheduler.schedule(MaintenanceRunnable(5), 60L, TimeUnit.SECONDS)
                }
            }
            1 -> { // runs a single diagnostic ping and records its outcome
                val test = firstArg as JSONObject
                val signalType = secondArg as String
                
                var currentObservationHeader = ""
                var currentHttpStatus = 0
                var status = "http_error"
                var err = ""
                
                // The start time from the monotonic clock, the current generation and the fired
                // flag go both to TimeoutTask and to every recordResult call, so the watchdog and
                // the result refer to the same attempt.
                val deadline = SystemClock.elapsedRealtime()
                val generation = ProbeManager.currentUtcTimestamp()
                // Holds the connection once it is opened, so the watchdog, which receives the same
                // reference, can reach it, and the finally block can disconnect it.
                val loopsRef = AtomicReference<HttpURLConnection>()
                val fired = AtomicBoolean(false)
                
                val task = HttpFetchTask(loopsRef, fired, test, deadline, generation, signalType)
                // The watchdog is due 12 seconds in, later than the 9-second connect and read
                // timeouts set below.
                val scheduled = ProbeManager.scheduler.schedule(task, 12L, TimeUnit.SECONDS)
                
                try {
                    // A missing base or key makes getString throw JSONException before any status
                    // is read, and that is recorded as connect_error.
                    val query = AppSettings.getApiUrlPath() + "&diag_v=2&diag_id=" + test.getString("key")
                    val pingUrl = test.getString("base") + query
                    
                    val conn = (URL(pingUrl).openConnection() as HttpURLConnection).also { loopsRef.set(it) }
                    conn.connectTimeout = 9000
                    conn.readTimeout = 9000
                    conn.useCaches = false
                    conn.instanceFollowRedirects = false
                    
                    val code = conn.responseCode
                    currentHttpStatus = code
                    currentObservationHeader = conn.getHeaderField("X-Galmevex-Observation") ?: ""
                    
                    // the body is read for every status; error statuses throw here
                    val inStream = conn.inputStream
                    // Bodies are capped at 256 × 1024 = 262,144 bytes. With 260,000 bytes held,
                    // another 4096-byte read makes 264,096 and throws response_too_large, which a
                    // 2xx status records as connect_error.
                    val readSize = 256 * 1024
                    val bytes = ByteArrayOutputStream()
                    val chunk = ByteArray(4096)
                    inStream.use { stream ->
                        while (true) {
                            val read = stream.read(chunk)
                            if (read < 0) break
                            if (bytes.size() + read > readSize) throw IOException("response_too_large")
                            bytes.write(chunk, 0, read)
                        }
                    }
                    val bodyText = String(bytes.toByteArray(), Charsets.UTF_8)
                    
                    // Only a 2xx body is checked by ProbeManager.isUrlConfig, and any other
                    // status that reaches this point is recorded as http_error together with its
                    // body.
                    if (code in 200..299) {
                        val valid = ProbeManager.isUrlConfig(bodyText)
                        status = if (valid) "success" else "invalid_response"
                        err = ""
                    } else {
                        status = "http_error"
                        err = ""
                    }
                    
                    ProbeManager.recordResult(
                        fired,
                        test,
                        deadline,
                        generation,
                        signalType,
                        bodyText,
                        status,
                        code,
                        currentObservationHeader,
                        err
                    )
                } catch (e: Exception) {
                    // The exception type picks the status first. Otherwise a status of 400 or more
                    // that was already read means http_error, as when the input stream throws for
                    // a 404, and a failure while the status is still 0 means connect_error.
                    if (e is SocketTimeoutException) {
                        status = "timeout"
                    } else if (e is UnknownHostException) {
                        status = "dns_error"
                    } else if (e is SSLException) {
                        status = "tls_error"
                    } else {
                        status = if (currentHttpStatus >= 400) "http_error" else "connect_error"
                    }
                    // Only the exception's simple class name is recorded, and no body is passed.
                    err = e.javaClass.simpleName
                    ProbeManager.recordResult(
                        fired,
                        test,
                        deadline,
                        generation,
                        signalType,
                        null,
                        status,
                        currentHttpStatus,
                        currentObservationHeader,
                        err
                    )
                } finally {
                    // cancel(false) stops a pending watchdog without interrupting one that is
                    // already running, and the null-safe call disconnects the connection only if
                    // one was ever set.
                    scheduled.cancel(false)
                    loopsRef.get()?.disconnect()
                }
            }
            // The action is wrapped in SwitchTask(25, ...) and run on the listener's own executor
            // rather than on this thread.
            2 -> { // hands the callback to the listener's executor
                val res = firstArg as DelayedTaskScheduler
                val action = secondArg as () -> Unit
                res.executor.execute(SwitchTask(25, action))
            }
            3 -> { // watchdog for the feedback send
                val complete = firstArg as AtomicBoolean
                val networkValidated = secondArg as callbacks.ResultCallback
                
                // The flag is shared with EmailSendTask, and compareAndSet lets this watchdog
                // complete the send only while the flag is still false, so it completes at most
                // once from here.
                if (complete.compareAndSet(false, true)) {
                    networkValidated.onResult(null)
                }
            }
            else -> { // stops location updates
                val lm = firstArg as LocationManager
                val listener = secondArg as android.location.LocationListener
                // Any exception while removing the listener is swallowed.
                try {
                    lm.removeUpdates(listener)
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
