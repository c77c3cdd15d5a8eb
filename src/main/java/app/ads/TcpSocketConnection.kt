/*
 * The ads API call of AdsManager.requestReward (moved out of the merged coroutine androidx.lifecycle.n_2, case 13):
 * POSTs the JSON payload with the login's ads session as bearer token and returns the reply's "data" object.
 */
package app.ads

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

internal object TcpSocketConnection {
    fun request(session: String, payload: JSONObject): JSONObject {
        val connection = URL("https://ads.example/api/app_ads.php").openConnection() as HttpsURLConnection
        try {
            connection.requestMethod = "POST"
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.useCaches = false
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", "Bearer " + session)
            val requestBytes = payload.toString().toByteArray(Charsets.UTF_8)
            connection.setFixedLengthStreamingMode(requestBytes.size)
            connection.outputStream.use { stream -> stream.write(requestBytes) }
            check(connection.responseCode == HttpURLConnection.HTTP_OK)
            // The response body is limited to 64 KiB.
            val data = connection.inputStream.use { stream ->
                val buffer = ByteArrayOutputStream()
                val chunk = ByteArray(4096)
                while (true) {
                    val read = stream.read(chunk)
                    if (read < 0) break
                    check(buffer.size() + read < 65536)
                    buffer.write(chunk, 0, read)
                }
                JSONObject(buffer.toString("UTF-8"))
            }
            check(data.optBoolean("ok"))
            return data.getJSONObject("data")
        } finally {
            connection.disconnect()
        }
    }
}
