package app.core;

import android.util.Log;

import libv2ray.CoreCallbackHandler;

/**
 * The callbacks the V2Ray core reports through (kind 21: the tunnel's core controller): status, startup and
 * shutdown are logged and acknowledged with 0.
 */
public final class CoreCallback implements CoreCallbackHandler {
    public final int kind;

    public CoreCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public long onEmitStatus(long code, String message) {
        Log.i("RG_V2RAY", "core status " + code + ": " + message);
        return 0L;
    }

    @Override
    public long shutdown() {
        // The app stops the core itself (V2RayVpnService.stopVpn runs stopLoop); stopping the service again from
        // here would send a second "stopped" message that could hit the next connect round.
        Log.i("RG_V2RAY", "core shutdown");
        return 0L;
    }

    @Override
    public long startup() {
        return 0L;
    }
}
