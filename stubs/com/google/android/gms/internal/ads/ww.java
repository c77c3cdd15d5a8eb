// Stand-in for Google Mobile Ads' RewardedAd.load (R8 name ww.a): answers a placeholder rewarded ad on the main thread.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ww {
    public static void a(Context context, String adUnitId, e6.f_2 request, b7.b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.e(new vw()));
    }
}
