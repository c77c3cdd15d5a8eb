package app.relay

/**
 * The control interface of the V2Ray tunnel service that V2RayManager.serviceRef holds: the manager and the
 * core callbacks stop the service through it.
 */
interface BaseActivity {
    fun stopV2Ray()
}
