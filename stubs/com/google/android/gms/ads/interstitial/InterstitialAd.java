// Stand-in for Google Mobile Ads' InterstitialAd: load answers a placeholder ad on the main thread.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.fr;

public abstract class InterstitialAd extends r6.a_2 {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.e(new fr()));
    }
}
