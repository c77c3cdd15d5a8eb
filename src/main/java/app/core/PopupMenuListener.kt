package app.core

/**
 * One state of the WebView proxy override (ProxyOverrideController.currentConfig): enabled with the core's local
 * HTTP port, the hosts that go through it, and a generation bumped on every update. Equal states are not applied twice.
 */
data class PopupMenuListener(
    @JvmField val generation: Long,
    @JvmField val enabled: Boolean,
    @JvmField val port: Int?,
    @JvmField val hosts: List<String>,
)
