// Stand-in for Google Mobile Ads' RewardedAd.load (R8 name ww.a): the ad network answers on the main thread with a
// placeholder rewarded ad, or, while it has none to serve (fill = false), with LoadAdError code 3 "No fill.".
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ww {
    /** Whether the ad network has a rewarded ad to serve. */
    public static boolean fill = true;

    public static void a(Context context, String adUnitId, e6.f_2 request, b7.b_2 callback) {
        boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) callback.e(new vw());
            else callback.b(new e6.k_2(3, "No fill.", "com.google.android.gms.ads"));
        });
    }
}
