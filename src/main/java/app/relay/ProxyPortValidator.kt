package app.relay

import java.io.Closeable

/**
 * The LAN proxy's hold on the V2Ray tunnel service: owner is the service instance that registered itself in
 * onCreate; release() closes the relay (ProxyServer) opened for it, if any.
 */
class ProxyPortValidator {
    @JvmField var relay: Closeable? = null

    @Synchronized
    fun release() {
        try { relay?.close() } catch (_: Exception) { }
        relay = null
        // The core is gone: switching the LAN proxy on again waits for its next start.
        app.proxy.FeatureFlags.endpoints = null
    }

    companion object {
        @JvmField val instance = ProxyPortValidator()
        @JvmField var owner: Any? = null
    }
}
