// Stand-in for Google Mobile Ads' NativeAd.OnNativeAdLoadedListener (renamed nativeads.NativeAdLoadedListener).
package nativeads;

import com.google.android.gms.internal.ads.gu;

public interface NativeAdLoadedListener {
    void onNativeAdLoaded(gu ad);
}
