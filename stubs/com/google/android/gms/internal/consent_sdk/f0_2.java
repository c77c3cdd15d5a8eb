// Stand-in for Google UMP's main-thread helpers (R8 name consent_sdk.f0_2): a = main Handler, a() = main-thread check,
// b = the form loader's dependency.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public final class f0_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());
    public static final e0_2 b = new e0_2();

    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
