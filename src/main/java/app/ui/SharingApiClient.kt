/*
 * Posts form-encoded actions to one HTTPS endpoint and returns the parsed JSON, or throws with a
 * short code string. A session cookie and CSRF token taken from accepted responses are sent with
 * later calls, and a 429 reply blocks calls locally until its retry time. Until some accepted
 * response has supplied a token, every action except status fails before any connection is opened.
 */
package app.ui

import android.util.Log
import java.io.ByteArrayOutputStream
import java.net.HttpCookie
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

internal class SharingApiClient {
    private var sessionCookie: String? = null
    private var csrfToken: String? = null

    @Volatile
    private var rateLimitUntil: Long = 0

    fun callAction(action: String, params: Map<String, String>): JSONObject {
        check(System.currentTimeMillis() >= rateLimitUntil) { "rate_limited" }
        // action is added after params, so it replaces any action key the caller passed; the csrf
        // entry below wins in the same way.
        val fields = linkedMapOf<String, String>().apply { putAll(params); put("action", action) }
        if (action != "status") {
            fields["csrf"] = checkNotNull(csrfToken) { "authentication_required" }
        }
        val connection = URL("https://sharing.example/rs-ext/api/account-sharing.php").openConnection() as HttpsURLConnection
        try {
            connection.requestMethod = "POST"
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15_000
            connection.readTimeout = 20_000
            connection.useCaches = false
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            connection.setRequestProperty("Cache-Control", "no-store")
            connection.setRequestProperty("Origin", "https://sharing.example")
            connection.setRequestProperty("Accept", "application/json")
            sessionCookie?.let { connection.setRequestProperty("Cookie", it) }
            val body = fields.entries.joinToString("&") { entry ->
                "${URLEncoder.encode(entry.key, "UTF-8")}=${URLEncoder.encode(entry.value, "UTF-8")}"
            }.toByteArray(Charsets.UTF_8)
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            Log.i("ZalmeRia", "Website response action=$action status=$status")
            if (status == 429) {
                // Only a whole number of seconds is read and clamped to 1..86400, and a missing or
                // date-form header gives 60. For example, 120 blocks calls for the next 120000 ms.
                val retry = connection.getHeaderField("Retry-After")
                    ?.toLongOrNull()?.coerceIn(1L, 86_400L) ?: 60L
                rateLimitUntil = System.currentTimeMillis() + retry * 1000
                error("rate_limited")
            }
            // Non-2xx replies, including redirects that are not followed, read the error stream,
            // which may be null and then gives invalid_response.
            val source = if (status in 200..299) connection.inputStream else connection.errorStream
            val bytes = source?.use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Caps the body at 1,000,000 bytes. The check runs before each write, so a
                    // body of exactly that size is accepted.
                    check(output.size() + read <= 1_000_000) { "invalid_response" }
                    output.write(buffer, 0, read)
                }
                output.toByteArray()
            } ?: error("invalid_response")
            val json = JSONObject(bytes.toString(Charsets.UTF_8))
            if (status !in 200..299 || !json.optBoolean("ok")) {
                // Clearing both values makes later non-status calls fail with
                // authentication_required until a new token arrives.
                if (status == 401) {
                    sessionCookie = null
                    csrfToken = null
                }
                // Only codes that match the pattern are passed on; for example, Bad-Code becomes
                // invalid_response.
                val code = json.optString("code", "invalid_response").takeIf {
                    Pattern.compile("[a-z_]{1,64}").matcher(it).matches()
                } ?: "invalid_response"
                Log.w("ZalmeRia", "Website rejected action=$action code=$code")
                error(code)
            }
            // Cookies are read only from accepted responses, and only a secure RG_WEB_SHARE cookie
            // scoped to /rs-ext/ is kept, with the last match winning.
            connection.headerFields.filterKeys { it.equals("Set-Cookie", ignoreCase = true) }
                .values.flatten().forEach { header ->
                    HttpCookie.parse(header).firstOrNull { it.name == "RG_WEB_SHARE" && it.secure && it.path == "/rs-ext/" }
                        ?.let { sessionCookie = "${it.name}=${it.value}" }
                }
            // A csrf value that is not exactly 48 lowercase hex characters leaves the current
            // token in place.
            json.optString("csrf").takeIf { Pattern.compile("[0-9a-f]{48}").matcher(it).matches() }
                ?.let { csrfToken = it }
            return json
        } finally {
            connection.disconnect()
        }
    }
}
