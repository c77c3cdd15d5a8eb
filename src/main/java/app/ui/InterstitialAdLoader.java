/*
 * Receives the result of loading an interstitial ad for HomeActivity. On failure, b sets the
 * activity's adLoader to null. On success, e stores the ad in adLoader and registers it with
 * AdsSessionManager. It does so only if ads are allowed, the current user id equals the userId
 * given at construction, and AdsSessionManager.scopeHash matches sessionHash. When any of these
 * checks fails, the ad is not stored.
 */
package app.ui;

import com.google.android.gms.internal.ads.gr;

import app.ads.AdConsentManager;
import app.ads.AdsSessionManager;
import app.ads.AppSettings;

import org.galmevex.android.client.ui.HomeActivity;

/**
 * Load callback for the connect interstitial; the ad is kept only while ads are allowed and the
 * user and ad session are unchanged.
 */
public final class InterstitialAdLoader extends b7.b_2
{
    public final HomeActivity activity;
    public final String userId;
    public final String sessionHash;

    public InterstitialAdLoader(HomeActivity activity, String userId, String sessionHash) {
        this.activity = activity;
        this.userId = userId;
        this.sessionHash = sessionHash;
    }

    @Override
    public final void b(e6.k_2 adError) {
        // After a failed load, adLoader is null, whatever it held before.
        this.activity.adLoader = null;
    }

    @Override
    public final void e(Object o) {
        r6.a_2 interstitialAd = (r6.a_2) o;

        ud.j_2.f(interstitialAd, "interstitialAd");
        String str = AdConsentManager.cachedUserId;

        HomeActivity activity = this.activity;
        // Consent and user id are read when the load finishes, not when it started, so a user
        // switch or consent change in between drops the ad.
        if (AdConsentManager.isAdsAllowed(activity) && this.userId.equals(AdConsentManager.getUserId(activity))) {

            AdsSessionManager manager = AdsSessionManager.INSTANCE;
            String currentHash = AdsSessionManager.scopeHash;
            if (ud.j_2.a(this.sessionHash, currentHash)) {
                // The ad is cast to gr, so a loaded object of any other type ends in a
                // ClassCastException.
                activity.adLoader = (gr) interstitialAd;
                boolean loaded = AppSettings.enabled;
                AdsSessionManager.trackAd(interstitialAd, "interstitial", "ca-app-pub-0000000000000000/0000000000", "connect");
            }
        }
    }
}
