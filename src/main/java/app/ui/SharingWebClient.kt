/*
 * Sends account-sharing actions to a website as form-encoded HTTPS POSTs, or passes them to an
 * optional delegate, and returns the JSON body when the response reports success. A successful
 * website response can supply a session cookie and a CSRF token, which later calls attach. This
 * means any action other than "status" first needs an earlier call that returned a token. A 429
 * from either path starts a cooldown during which every call fails at once. Every failure is an
 * IllegalStateException whose message is a short lowercase code.
 */
package app.ui

import android.util.Log
import app.account.AuthException
import java.io.ByteArrayOutputStream
import java.net.HttpCookie
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

/**
 * The delegate must return an envelope JSONObject with an integer "status" and a "body" object;
 * any other result fails the cast.
 */
internal class SharingWebClient(private val delegate: ((String, Map<String, String>) -> Any?)?) {
  @JvmField var sessionCookie: String? = null
  @JvmField var csrfToken: String? = null
  /**
   * Wall-clock milliseconds before which every request is refused; zero means no cooldown.
   */
  @Volatile @JvmField var rateLimitedUntil = 0L

  fun request(action: String, fields: Map<String, String>): JSONObject {
    if (System.currentTimeMillis() < rateLimitedUntil) throw IllegalStateException("rate_limited")
    // A delegate, when present, handles the request instead of the website
    if (delegate != null) {
      val envelope = try {
        delegate(action, fields) as JSONObject
      } catch (exception: AuthException) {
        // The delegate gives no retry hint, so its cooldown is always a fixed 60 seconds.
        if (exception.status == 429) rateLimitedUntil = System.currentTimeMillis() + 60_000L
        if (exception.status == 429) throw IllegalStateException("rate_limited")
        if (exception.status == 401 || exception.code == "AUTH_REQUIRED") throw IllegalStateException("reauthentication_required")
        throw IllegalStateException("temporarily_unavailable")
      }
      val response = envelope.getJSONObject("body")
      val status = envelope.getInt("status")
      // A 2xx envelope still fails unless the body has "ok" true; the body's own "code" becomes
      // the message.
      if (status !in 200..299 || !response.optBoolean("ok")) throw IllegalStateException(response.optString("code", "invalid_response"))
      return response
    }
    val payload = fields.toMutableMap()
    payload["action"] = action
    // Only "status" may go out without a token, so it is the way to obtain the first one.
    if (action != "status") payload["csrf"] = csrfToken ?: throw IllegalStateException("authentication_required")
    val connection = URL("https://sharing.example/rs-ext/api/account-sharing.php").openConnection() as HttpsURLConnection
    try {
      // With redirects off, a 3xx response reaches the error-stream path instead of being
      // followed.
      connection.requestMethod = "POST"; connection.instanceFollowRedirects = false
      connection.connectTimeout = 15_000; connection.readTimeout = 20_000; connection.useCaches = false; connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
      connection.setRequestProperty("Cache-Control", "no-store")
      connection.setRequestProperty("Origin", "https://sharing.example")
      connection.setRequestProperty("Accept", "application/json")
      sessionCookie?.let { connection.setRequestProperty("Cookie", it) }
      val body = payload.entries.joinToString("&") { entry ->
        URLEncoder.encode(entry.key, Charsets.UTF_8.name()) + "=" + URLEncoder.encode(entry.value, Charsets.UTF_8.name())
      }.toByteArray()
      connection.setFixedLengthStreamingMode(body.size)
      connection.outputStream.use { it.write(body) }
      val status = connection.responseCode
      Log.i("WebSharing", "Website response action=$action status=$status")
      if (status == 429) {
        // For example, "120" gives 120 seconds and "0" is raised to 1; an HTTP-date form is not a
        // number, so it gives 60.
        val retryAfter = connection.getHeaderField("Retry-After")?.toLongOrNull()?.let { it.coerceIn(1, 86_400) } ?: 60L
        rateLimitedUntil = System.currentTimeMillis() + retryAfter * 1000L
        throw IllegalStateException("rate_limited")
      }
      val stream = (if (status in 200..299) connection.inputStream else connection.errorStream) ?: throw IllegalStateException("invalid_response")
      // Responses larger than 1 MB are rejected
      val bytes = stream.use { input ->
        val output = ByteArrayOutputStream(); val buffer = ByteArray(8192); var total = 0
        while (true) {
          val count = input.read(buffer); if (count < 0) break
          // The check comes before writing, so exactly 1,000,000 bytes is accepted and one byte
          // more is rejected.
          total += count; if (total > 1_000_000) throw IllegalStateException("invalid_response")
          output.write(buffer, 0, count)
        }
        output.toByteArray()
      }
      // A body that is not JSON is treated as an empty object, so it fails below as "invalid_response".
      val response = try { JSONObject(bytes.toString(Charsets.UTF_8)) } catch (exception: JSONException) { JSONObject() }
      if (status !in 200..299 || !response.optBoolean("ok")) {
        // A 401 drops both credentials, so later non-status actions fail locally until a new token
        // is obtained.
        if (status == 401) { sessionCookie = null; csrfToken = null }
        // Only 1 to 64 lowercase letters or underscores pass; for example, "quota_exceeded" is
        // kept but "Bad Code" becomes "invalid_response".
        val code = response.optString("code", "invalid_response").takeIf { Pattern.compile("[a-z_]{1,64}").matcher(it).matches() } ?: "invalid_response"
        Log.w("WebSharing", "Website rejected action=$action code=$code")
        throw IllegalStateException(code)
      }
      // Only a secure session cookie scoped to the extension path is kept
      connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { header ->
        HttpCookie.parse(header).firstOrNull { it.name == "RG_WEB_SHARE" && it.secure && it.path == "/rs-ext/" }?.let { sessionCookie = "${it.name}=${it.value}" }
      }
      // A missing or malformed token leaves the previous token in place.
      response.optString("csrf").takeIf { Pattern.compile("[0-9a-f]{48}").matcher(it).matches() }?.let { csrfToken = it }
      return response
    } finally { connection.disconnect() }
  }
}
