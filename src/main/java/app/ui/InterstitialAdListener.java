/*
 * Handles the callbacks for one interstitial ad shown from the home screen. On dismissal or load
 * failure it first releases the ad unit in AdConsentManager, then touches the activity only if the
 * placement still equals AdsSessionManager.scopeHash. Dismissal also clears the activity's
 * adLoader, reloads the banner and resumes the action the ad interrupted, chosen by matching
 * target against the activity's mode and toggle ids. Callback d passes the ad to
 * AdsSessionManager.onAdClosed, and f does nothing.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.ads.gr;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.ads.AdConsentManager;
import app.ads.AdsSessionManager;
import app.ads.AppSettings;

public final class InterstitialAdListener extends e6.u_2 {
    public final r6.a_2 ad;
    public final String adUnitId;
    public final String placement;
    public final HomeActivity activity;
    public final int target;
    public final long requestTime;

    public InterstitialAdListener(gr ad, String adUnitId, String placement, HomeActivity activity,
            int target, long requestTime) {
        this.ad = ad;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.activity = activity;
        this.target = target;
        this.requestTime = requestTime;
    }

    @Override
    public final void f() {
    }

    @Override
    public final void a() {
        Log.i("SampleAds", "Interstitial dismissed");
        AdConsentManager.clearOwner(adUnitId);
        // A listener from an older scope stops here, so ownership is still released but the
        // current screen's loader and banner are left alone.
        if (!Intrinsics.areEqual(placement, AdsSessionManager.scopeHash)) return;
        activity.adLoader = null;
        activity.loadBannerAd();
        // Auto mode opens the drawer with p(true) unless e(...) returns a view that DrawerLayout.l
        // accepts, then shows the loader and refreshes the account. The early return skips the
        // toggle checks below.
        if (target == activity.modeAuto) {
            activity.getDrawer();
            View drawer = activity.getDrawer()
                    .e(8388611);
            if (!(drawer != null && DrawerLayout.l(drawer))) {
                activity.getDrawer()
                        .p(true);
            }
            activity.showLoader(activity.getString(R.string.server_activity_message));
            activity.requestAccountRefresh();
            return;
        }
        if (target == activity.interstitialToggleId) {
            HomeActivity.startOnLastNode(2, requestTime, activity.selectedServerId, activity);
        } else if (target == activity.disconnectToggleId) {
            // Disconnect uses the reasoned stop only when settings report a live connection;
            // otherwise it falls back to the plain stop.
            if (AppSettings.isConnected(activity.getApplicationContext())) {
                activity.stopVpnWithReason("disconnect button, interstitial dismissed", null);
            } else {
                activity.stopVpnConnection();
            }
        }
    }

    @Override
    public final void c(j7.m_2 error) {
        // A failed ad releases ownership and clears the loader, but it neither reloads the banner
        // nor resumes the pending action.
        AdConsentManager.clearOwner(adUnitId);
        if (!Intrinsics.areEqual(placement, AdsSessionManager.scopeHash)) return;
        activity.adLoader = null;
    }

    @Override
    public final void d() {
        AdsSessionManager.onAdClosed(ad);
    }
}
