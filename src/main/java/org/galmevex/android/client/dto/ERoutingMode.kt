package org.galmevex.android.client.dto

/** Routing modes of the tunnel, stored by value under pref_routing_mode (v2rayNG's numbering). */
enum class ERoutingMode(val value: String) {
    GLOBAL_PROXY("0"),
    BYPASS_LAN("1"),
    BYPASS_LAN_MAINLAND("3"),
}
