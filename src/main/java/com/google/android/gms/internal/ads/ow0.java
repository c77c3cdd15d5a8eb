package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.SoftReference;

import app.ads.VpnStateHolder;
import app.relay.BaseActivity;
import app.relay.V2RayManager;

/**
 * The app's merged receiver (R8 placed it here). Kind 2: the running V2Ray service's receiver for
 * "org.pelletix.android.client.action.service" messages: key 1 (a screen registers) is answered with
 * 11 (core running) or 12 (not running), key 4 stops the service. Screen on/off change nothing.
 */
public final class ow0 extends BroadcastReceiver {
    public final int kind;

    public ow0(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        switch (intent.getIntExtra("key", 0)) {
            case 1:
                VpnStateHolder.sendActivityBroadcast(context, V2RayManager.coreController.getIsRunning() ? 11 : 12, "", 0L, 8);
                return;
            case 4: {
                SoftReference<BaseActivity> ref = V2RayManager.serviceRef;
                BaseActivity service = ref != null ? ref.get() : null;
                if (service != null) service.stopV2Ray();
                return;
            }
            default:
        }
    }
}
