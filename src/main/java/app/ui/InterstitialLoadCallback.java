/*
 * Receives the result of loading an interstitial ad for HomeActivity. A failed load clears the
 * activity's adView. A loaded ad is stored and tracked only if the checks below still hold when it
 * arrives.
 */
package app.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.ads.fr;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.HomeActivity;

import app.ads.AdsManager;
import app.core.AdConsentManager;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final HomeActivity activity;
    public final String key;
    public final String placement;

    public InterstitialLoadCallback(HomeActivity homeActivity, String str, String str2) {
        this.activity = homeActivity;
        this.placement = str;
        this.key = str2;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.adView = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        HomeActivity homeActivity = this.activity;
        // Ads must still be allowed, placement must equal AdConsentManager.getUserId, and key must
        // equal AdsManager.accountScope at callback time. If any of these fails, the ad is dropped
        // unstored.
        if (AdConsentManager.canShowAds(homeActivity) && this.placement.equals(AdConsentManager.getUserId(homeActivity))) {
            if (Intrinsics.areEqual(this.key, AdsManager.accountScope)) {
                homeActivity.adView = (fr) interstitialAd;
                AdsManager.INSTANCE.trackAd(interstitialAd, "interstitial", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "connect");
            }
        }
    }
}
