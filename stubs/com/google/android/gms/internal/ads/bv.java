// Stand-in for Play In-App Review's ReviewManager in another build (R8 name bv): q = handler for the result receiver.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class bv {
    public final Handler q = new Handler(Looper.getMainLooper());
}
