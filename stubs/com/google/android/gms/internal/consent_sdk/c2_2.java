// Stand-in for Google UMP's retry listener (R8 name consent_sdk.c2_2): clears the retry flag when the update ends.
package com.google.android.gms.internal.consent_sdk;

public class c2_2 implements da.c_2, da.b_2 {
    final z2 info;

    public c2_2(z2 info) {
        this.info = info;
    }

    @Override
    public void a() {
        synchronized (info.e) {
            info.h = false;
        }
    }

    @Override
    public void b(da.d_2 error) {
        a();
    }
}
