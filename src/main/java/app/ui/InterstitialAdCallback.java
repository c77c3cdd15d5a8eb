/*
 * Reacts to an interstitial ad for HomeActivity. a logs the dismissal and clears the placement.
 * When the pending action equals AdsManager.accountScope, a also clears adView and resumes the
 * action that actionId names. c clears the placement and, for the same pending action, adView, but
 * resumes nothing. d records an impression for the ad. The resumed action is found by comparing
 * actionId with the activity's connect, interstitial and disconnect action fields.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import app.ads.AdsManager;
import app.ads.AppSettings;
import app.core.AdConsentManager;

import com.google.android.gms.internal.ads.fr;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class InterstitialAdCallback extends e6.u_2 {
    public final r6.a_2 ad;
    public final String placement;
    public final String pendingAction;
    public final HomeActivity activity;
    public final int actionId;
    public final long actionArg;

    public InterstitialAdCallback(fr interstitialAd, String str, String str2, HomeActivity homeActivity, int i, long j) {
        this.ad = interstitialAd;
        this.placement = str;
        this.pendingAction = str2;
        this.activity = homeActivity;
        this.actionId = i;
        this.actionArg = j;
    }

    @Override // e6.u_2
    public final void a() {
        Log.i("ExampleAds", "Interstitial dismissed");
        String lastPlacement = AdConsentManager.ownerTag;
        AdConsentManager.releaseOwner(this.placement);
        // Any other pending action stops here, once the placement has been cleared.
        if (vd.j_2.a(this.pendingAction, AdsManager.accountScope)) {
            HomeActivity homeActivity = this.activity;
            homeActivity.adView = null;
            // Preloads the next interstitial (returns at once when ads are not allowed).
            homeActivity.loadInterstitialAd();
            int i = homeActivity.actionConnect;
            int i2 = this.actionId;
            // Connect action: closeDrawer is called when the start drawer is open. The progress
            // dialog is then shown and a refresh requested.
            if (i2 == i) {
                if (homeActivity.getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
                    homeActivity.closeDrawer();
                }
                homeActivity.showProgressDialog(homeActivity.getString(R.string.server_activity_message));
                homeActivity.requestRefresh();
                return;
            }
            if (i2 == homeActivity.actionInterstitial) {
                String owner = homeActivity.adUnitOwner;
                // Forwards actionArg with 2 and the activity's adUnitOwner to connectWithDefaults.
                HomeActivity.connectWithDefaults(2, this.actionArg, owner, homeActivity);
                return;
            }
            if (i2 == homeActivity.actionDisconnect) {
                boolean enabled = AppSettings.enabled;
                Context applicationContext = homeActivity.getApplicationContext();
                vd.j_2.e(applicationContext, "getApplicationContext(...)");
                // A connected state is stopped with a logged reason; otherwise only the local VPN
                // state is reset.
                if (AppSettings.isConnected(applicationContext)) {
                    homeActivity.stopVpnWithReason("disconnect button, interstitial dismissed", null);
                    return;
                }
                homeActivity.resetVpnState();
            }
        }
    }

    @Override // e6.u_2
    public final void c(j7.m_2 error) {
        String lastPlacement = AdConsentManager.ownerTag;
        AdConsentManager.releaseOwner(this.placement);
        if (!vd.j_2.a(this.pendingAction, AdsManager.accountScope)) {
            return;
        }
        this.activity.adView = null;
    }

    @Override // e6.u_2
    public final void d() {
        AdsManager manager = AdsManager.INSTANCE;
        manager.flushReceipt(this.ad);
    }

    @Override // e6.u_2
    public final void f() {
    }
}
