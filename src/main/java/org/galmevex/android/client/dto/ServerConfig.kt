/*
 * A server config as Home stores it (Gson JSON in the SERVER_CONFIG MMKV store under its GUID):
 * remarks for the notification title, and the proxy outbound whose vnext address, port and user
 * and whose transport and TLS settings HomeActivity.updateServerConfig fills from the selected
 * server. The V2Ray service reads remarks and the outbound tags it keeps traffic stats for.
 */
package org.galmevex.android.client.dto

data class ServerConfig(
    var configType: EConfigType = EConfigType.VMESS,
    var remarks: String = "",
    var outboundBean: OutboundBean? = null,
) {
    val allOutboundTags: MutableList<String>
        get() = mutableListOf("proxy", "direct", "block")

    data class OutboundBean(
        var tag: String = "proxy",
        var protocol: String = "",
        var settings: OutSettingsBean? = OutSettingsBean(),
        var streamSettings: StreamSettingsBean? = StreamSettingsBean(),
    )

    data class OutSettingsBean(var vnext: List<VnextBean>? = listOf(VnextBean()))

    data class VnextBean(
        var address: String = "",
        var port: Int = 443,
        var users: List<UsersBean> = listOf(UsersBean()),
    )

    data class UsersBean(var id: String = "", var alterId: Int = 0, var security: String = "auto")

    data class StreamSettingsBean(
        var network: String = "tcp",
        var security: String = "",
        var wsSettings: WsSettingsBean? = null,
        var grpcSettings: GrpcSettingsBean? = null,
        var tlsSettings: TlsSettingsBean? = null,
    ) {
        /** Sets the transport and its settings; returns the host to use as TLS server name. */
        fun populateTransportSettings(
            transport: String, headerType: String?, host: String?, path: String?, seed: String?,
            quicSecurity: String?, key: String?, mode: String?, serviceName: String?,
        ): String {
            network = transport
            when (transport) {
                "ws" -> wsSettings = WsSettingsBean(path.orEmpty().ifEmpty { "/" }, mapOf("Host" to host.orEmpty()))
                "grpc" -> grpcSettings = GrpcSettingsBean(serviceName.orEmpty(), mode == "multi")
            }
            return host.orEmpty()
        }

        fun populateTlsSettings(streamSecurity: String, allowInsecure: Boolean, sni: String, fingerprint: String?, alpns: String?) {
            security = streamSecurity
            tlsSettings = if (streamSecurity == "tls") {
                TlsSettingsBean(allowInsecure, sni.ifEmpty { null }, fingerprint, alpns?.split(",")?.filter { it.isNotBlank() })
            } else null
        }
    }

    data class WsSettingsBean(var path: String = "/", var headers: Map<String, String> = emptyMap())

    data class GrpcSettingsBean(var serviceName: String = "", var multiMode: Boolean = false)

    data class TlsSettingsBean(
        var allowInsecure: Boolean = false,
        var serverName: String? = null,
        var fingerprint: String? = null,
        var alpn: List<String>? = null,
    )

    companion object {
        @JvmStatic
        fun create(type: EConfigType): ServerConfig =
            ServerConfig(configType = type, outboundBean = OutboundBean(protocol = type.protocol))
    }
}
