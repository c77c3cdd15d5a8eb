/*
 * Listens to one interstitial ad's callbacks on behalf of the home activity. d() reports the ad to
 * AdManager.onInterstitialShown. a() and c() both release the ad unit through
 * AdConsentManager.releaseOwner, and clear activity.adClient only when the placement equals
 * AdManager.scopeKey. a() then also requests a new interstitial and runs the follow-up picked by
 * the action code, while c() stops there and f() does nothing.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.ads.gr;

import app.core.AdConsentManager;
import app.core.AdManager;
import app.ads.AppSettings;
import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class AdDismissListener extends e6.u_2 {
    public final String adUnitId;
    public final r6.a_2 ad;
    public final String placement;
    public final HomeActivity activity;
    /**
     * Matched in order against the activity's connect, interstitial and disconnect codes; a value
     * equal to none of them leads only to the new ad request.
     */
    public final int action;
    public final long requestId;

    public AdDismissListener(gr ad, String adUnitId, String placement, HomeActivity activity, int action, long requestId) {
        this.ad = ad;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.activity = activity;
        this.action = action;
        this.requestId = requestId;
    }

    @Override
    public final void d() {
        AdManager manager = AdManager.INSTANCE;
        AdManager.onInterstitialShown(this.ad);
    }

    @Override
    public final void a() {
        Log.i("NimbusAds", "Interstitial dismissed");
        AdConsentManager.releaseOwner(this.adUnitId);
        String placement = this.placement;
        String scopeKey = AdManager.scopeKey;
        // The release happens before this check, so a listener for another placement frees its ad
        // unit yet leaves the activity's ad slot and actions alone.
        if (!Intrinsics.areEqual(placement, scopeKey)) {
            return;
        }
        HomeActivity activity = this.activity;
        activity.adClient = null;
        activity.requestInterstitialAd();
        int action = this.action;
        if (action == activity.actionConnectCode) {
            // 8388611 is Gravity.START
            View drawerView = activity.getDrawer().d(8388611);
            if (drawerView != null && DrawerLayout.k(drawerView)) {
                activity.closeDrawer();
            }
            activity.showLoadingDialog(activity.getString(R.string.server_activity_message));
            activity.refreshConfig();
        } else if (action == activity.actionInterstitialCode) {
            // The request id comes from construction time, while the server name is read from the
            // activity's field at the moment of dismissal.
            HomeActivity.launchConnection(2, this.requestId, this.activity.activeServerName, this.activity);
        } else if (action == activity.actionDisconnectCode) {
            Context applicationContext = activity.getApplicationContext();
            if (AppSettings.isConnected(applicationContext)) {
                activity.stopVpnForReason("disconnect button, interstitial dismissed", null);
            } else {
                activity.resetVpnState();
            }
        }
    }

    @Override
    public final void c(j7.m_2 error) {
        AdConsentManager.releaseOwner(this.adUnitId);
        if (Intrinsics.areEqual(this.placement, AdManager.scopeKey)) {
            this.activity.adClient = null;
        }
    }

    @Override
    public final void f() {
    }
}
