/*
 * Sends one HTTPS POST with a form-encoded body and turns the reply into an HttpResponse. A single
 * shared scheduler thread runs ActionRunnable(8, guard) if the call is still going after 15
 * seconds. The finally block cancels that task and disconnects. The guard is checked before
 * connecting, before writing, before each buffer read and before returning, and it holds the open
 * connection in lastError.
 */
package net.jalvovia

import app.http.HttpResponse
import app.task.ActionRunnable
import app.util.ResultUtils
import java.io.ByteArrayOutputStream
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

class HttpPostClient {
    fun post(endpoint: URI, body: ByteArray, guard: NetworkGuard): HttpResponse {
        guard.check()
        val connection = endpoint.toURL().openConnection() as HttpsURLConnection
        guard.lastError.set(connection)
        // If the guard already reports offline, the new connection is dropped and check runs
        // again.
        if (guard.offline.get()) {
            connection.disconnect()
            guard.check()
        }

        val future = timeoutExecutor.schedule(ActionRunnable(8, guard), 15000L, TimeUnit.MILLISECONDS)
        try {
            with(connection) {
                requestMethod = "POST"
                instanceFollowRedirects = false
                connectTimeout = 15000
                readTimeout = 15000
                useCaches = false
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Cache-Control", "no-store")
                setRequestProperty("Cookie", "")
                // The length is sent as body.size, so the body streams out without being buffered
                // whole first.
                setFixedLengthStreamingMode(body.size)
                guard.check()
                outputStream.use { it.write(body) }
            }

            val responseCode = connection.responseCode
            val retryAfter = connection.getHeaderField("Retry-After")
            // A 401 returns at once with an empty body and a fixed JSON content type, and no
            // stream is read.
            if (responseCode == 401) {
                return HttpResponse(responseCode, "", retryAfter, "application/json")
            }

            // Success codes read inputStream and others read errorStream. A null error stream ends
            // as an empty string.
            val text = (if (responseCode in 200..299) connection.inputStream else connection.errorStream)?.use { input ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(4096)
                while (true) {
                    guard.check()
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The response body is capped at 512 KiB
                    if (out.size() + read > 524288) ResultUtils.throwResponseTooLarge()
                    // Example for the cap: with 520,000 bytes stored, a 4,096-byte read gives
                    // 524,096 and is kept, but the next full read would reach 528,192 and fails.
                    out.write(buffer, 0, read)
                }
                out.toString("UTF-8")
            }.orEmpty()

            guard.check()
            return HttpResponse(responseCode, text, retryAfter, connection.contentType ?: "")
        } finally {
            future.cancel(false)
            connection.disconnect()
        }
    }

    companion object {
        private val timeoutExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(0))
    }
}
