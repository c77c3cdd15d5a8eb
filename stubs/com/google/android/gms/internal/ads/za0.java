// Stand-in for Play In-App Review's ReviewManager (R8 name za0): p = helper, q = handler for the result receiver.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class za0 {
    public final Object p;
    public final Handler q = new Handler(Looper.getMainLooper());

    public za0(Object helper) {
        p = helper;
    }
}
