// Stand-in for Google Mobile Ads' AdLoader (native ads): the ad network answers on the main thread with a
// placeholder native ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.internal.ads.gu;
import nativeads.NativeAdLoadedListener;

public final class AdLoader {
    private final NativeAdLoadedListener listener;

    AdLoader(NativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new gu()));
    }

    public static final class Builder {
        private NativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
