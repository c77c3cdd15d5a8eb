/*
 * Responds to a button in one of several HomeActivity dialogs, with the action code fixed at
 * construction choosing the response. Action 0 opens AccountManagementActivity with
 * "password_setup" set to true. The other actions record location-reporting consent through
 * LocationConsent. On agreement they either start reporting or request the location permission.
 * Actions 2 and 5 only record a refusal. Action 3 and the default also refuse, then open the
 * privacy help page if an installed app can handle it.
 */
package app.account2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.ads.AppSettings;
import app.location.LocationConsent;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeActivity activity;

    public HomeDialogListener(HomeActivity homeActivity, int i) {
        this.action = i;
        this.activity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.action) {
            case 0:
                HomeActivity context = this.activity;
                this.activity.startActivity(new Intent(context, AccountManagementActivity.class).putExtra("password_setup", true));
                return;
            case 1: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                // Action 1 does more than action 4. After granting consent it calls
                // onConsentGranted, resets permission_reprompt_connection_count in the private
                // galmevex_location_reporting preferences, and clears autoConnect and retryCount
                // on the activity, all before the permission check.
                LocationConsent.setConsent(homeActivity, true);
                LocationConsent.onConsentGranted(homeActivity);
                // apply() makes the reset visible in memory at once, but writes it to disk in the
                // background.
                homeActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putInt("permission_reprompt_connection_count", 0).apply();
                homeActivity.autoConnect = false;
                homeActivity.retryCount = 0;
                // Reporting starts at once only when the permission is already held. Otherwise
                // only the permission request is made here.
                if (LocationConsent.hasLocationPermission(homeActivity)) {
                    homeActivity.startLocationReporting();
                    return;
                } else {
                    homeActivity.requestLocationPermission();
                    return;
                }
            }
            case 2: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                LocationConsent.setConsent(homeActivity, false);
                return;
            }
            case 3: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                LocationConsent.setConsent(homeActivity, false);
                boolean enabled = AppSettings.enabled;
                Uri uri = Uri.parse("https://vpn-app.example/help/privacy.html");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // A null resolveActivity means no installed app can open the page. In that case
                // nothing is launched, which avoids the ActivityNotFoundException that
                // startActivity would throw.
                if (intent.resolveActivity(homeActivity.getPackageManager()) != null) {
                    homeActivity.startActivity(intent);
                    return;
                }
                return;
            }
            case 4: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                LocationConsent.setConsent(homeActivity, true);
                if (LocationConsent.hasLocationPermission(homeActivity)) {
                    homeActivity.startLocationReporting();
                    return;
                } else {
                    homeActivity.requestLocationPermission();
                    return;
                }
            }
            case 5: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                LocationConsent.setConsent(homeActivity, false);
                return;
            }
            // Any action code other than 0 to 5 behaves the same as action 3.
            default: {
                HomeActivity homeActivity = this.activity;
                ArrayList servers = HomeActivity.serverList;
                LocationConsent.setConsent(homeActivity, false);
                boolean enabled = AppSettings.enabled;
                Uri uri = Uri.parse("https://vpn-app.example/help/privacy.html");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                if (intent.resolveActivity(homeActivity.getPackageManager()) != null) {
                    homeActivity.startActivity(intent);
                    return;
                }
                return;
            }
        }
    }
}
