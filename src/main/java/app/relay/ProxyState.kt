package app.relay

/**
 * The connect attempt (round id, "tv_connect_attempt") the V2Ray core was last started for: V2RayManager.lastStartId
 * keeps it here so the stop messages of AppSettings and VpnStateHolder can carry it without the manager itself.
 */
object ProxyState {
    @JvmField @Volatile var activeConfig: Long = 0
}
