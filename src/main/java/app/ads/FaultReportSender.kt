/*
 * Runs off the main thread to POST one report as JSON and passes the outcome back through the
 * main-thread handler. The outcome is a ticket string or null, and every failure path ends with
 * null. A ResponseRunnable carrying it is always posted, along with the completed flag and
 * timeoutTask that the timeout also holds.
 */
package app.ads

import android.os.Handler
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import org.json.JSONObject
import app.fault.ProbeTask
import app.fault.FaultReporter
import app.ui.ResponseRunnable

class FaultReportSender(val email: String, val body: String, val requestId: String, val handler: Handler, val completed: AtomicBoolean, val timeoutTask: ProbeTask, val callback: VerifyResultHandler) :
    Runnable {
    override fun run() {
        var ticket: String? = null
        var connection: HttpURLConnection? = null
        try {
            connection = URL("https://reports.example/chat/fault_report.php").openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // requestId goes into the body directly and is also the input to both the identity and
            // diagnostics builders.
            var requestBody = JSONObject().put("email", email).put("body", body).put("request_id", requestId).put("identity", FaultReporter.loadCachedObject(requestId)).put("diagnostics", FaultReporter.loadCachedArray(requestId)).toString()
            var bodyBytes = requestBody.toByteArray(Charsets.UTF_8)
            // Fixed-length streaming sends the exact byte count as the content length instead of
            // buffering or chunking the body.
            connection.setFixedLengthStreamingMode(bodyBytes.size)
            connection.outputStream.use {
                it.write(bodyBytes)
            }
            if (connection.responseCode == 200) {
                var response = connection.inputStream.bufferedReader(Charsets.UTF_8).use {
                    // Only the first 4096 characters are kept, so a longer reply becomes cut-off
                    // JSON that JSONObject rejects. That lands in the catch with ticket still
                    // null.
                    it.readText().take(4096)
                }
                var json = JSONObject(response)
                var ticketValue = json.optString("ticket_no")
                // The value is kept only if the reply says accepted, echoes this requestId, and
                // ticket_no is TK-F- followed by exactly 26 uppercase hex digits.
                if (json.optBoolean("accepted") && json.optString("request_id") == requestId && Pattern.compile("^TK-F-[A-F0-9]{26}$").matcher(ticketValue).matches()) {
                    ticket = ticketValue
                }
            }
        } catch (e: Exception) {
            // Any failure is reported as a missing ticket
        } finally {
            connection?.disconnect()
        }

        handler.post(ResponseRunnable(completed, handler, timeoutTask, callback, ticket, 1))
    }
}
