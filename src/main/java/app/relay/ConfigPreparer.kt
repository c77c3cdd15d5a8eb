package app.relay

import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject

/** The loopback HTTP inbound of the running core: the app's own WebView traffic (proxy override) goes there. */
data class ProxyEndpoint(val host: String, val port: Int)

/**
 * Adds a loopback HTTP inbound on a free port to the core config. When the config does not parse, the config
 * comes back unchanged with no endpoint.
 */
object ConfigPreparer {
    /** socksPort: the config's own SOCKS inbound (the LAN relay's SOCKS5 target), else the added HTTP one. */
    class Prepared(val config: String, val endpoint: ProxyEndpoint?, val socksPort: Int = 0)

    fun prepare(config: String): Prepared = try {
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val root = JSONObject(config)
        val inbounds = root.optJSONArray("inbounds") ?: JSONArray().also { root.put("inbounds", it) }
        inbounds.put(JSONObject().put("tag", "local-http").put("protocol", "http").put("listen", "127.0.0.1").put("port", port))
        val socks = (0 until inbounds.length()).map { inbounds.getJSONObject(it) }.firstOrNull { it.optString("protocol") == "socks" }
        Prepared(root.toString(), ProxyEndpoint("127.0.0.1", port), socks?.optInt("port") ?: port)
    } catch (e: Exception) {
        Prepared(config, null)
    }
}
