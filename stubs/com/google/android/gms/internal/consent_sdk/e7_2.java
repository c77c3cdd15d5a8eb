// Stand-in for Google UMP's consent-information request (R8 name consent_sdk.e7_2): answers at once, on the main
// thread, that consent information is up to date and no form is required.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public class e7_2 implements Runnable {
    final c_2 graph;
    final Object success;

    public e7_2(c_2 graph, Activity activity, Object parameters, Object success, Object failure, int kind) {
        this.graph = graph;
        this.success = success;
    }

    @Override
    public void run() {
        z2 info = (z2) ((b7_2) graph.h).d();
        synchronized (info.d) {
            info.g = true;
        }
        f0_2.a.post(() -> {
            if (success instanceof da.c_2) {
                ((da.c_2) success).a();
            }
        });
    }
}
