/*
 * Handles a button press on one of the home screen's dialogs, with the action code fixed at
 * construction choosing what the press does. Code 0 opens account management with password_setup
 * set. Codes 1 and 4 grant location consent, then start reporting or ask for permission. Codes 2
 * and 5 decline consent. Code 3 and any other code decline and open the privacy help page when
 * some app can show it.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ads.AppSettings;
import java.util.ArrayList;

import location.LocationUtils;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeActivity activity;

    public HomeDialogClickListener(HomeActivity homeActivity, int i) {
        this.action = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        int action = this.action;
        HomeActivity activity = this.activity;
        switch (action) {
            case 0: {
                Intent intentHome = new Intent(activity, AccountManagementActivity.class);
                intentHome.putExtra("password_setup", true);
                activity.startActivity(intentHome);
                return;
            }
            case 1: {
                ArrayList arrayList = HomeActivity.serverList;
                // Beyond what code 4 does, code 1 also enables auto select, resets the stored
                // reprompt connection count to 0, and clears the activity's pending connection and
                // retry count.
                LocationUtils.setConsent(activity, true);
                LocationUtils.enableAutoSelect(activity);
                activity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putInt("permission_reprompt_connection_count", 0).apply();
                activity.autoSelectPending = false;
                activity.retryCount = 0;
                // With permission already held, reporting starts at once; otherwise the permission
                // request is made and reporting does not start here.
                if (LocationUtils.hasLocationPermission(activity)) {
                    activity.startLocationReport();
                    return;
                } else {
                    activity.requestLocationPermission();
                    return;
                }
            }
            case 2: {
                ArrayList arrayList2 = HomeActivity.serverList;
                LocationUtils.setConsent(activity, false);
                return;
            }
            case 3: {
                ArrayList arrayList3 = HomeActivity.serverList;
                LocationUtils.setConsent(activity, false);
                boolean prefsInitialized = AppSettings.enabled;
                Intent intentPrivacy = new Intent("android.intent.action.VIEW", Uri.parse("https://vpn-client.example/help/privacy.html"));
                // resolveActivity returns null when nothing can handle the view intent, and then
                // the page is skipped instead of startActivity throwing ActivityNotFoundException.
                if (intentPrivacy.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intentPrivacy);
                    return;
                }
                return;
            }
            case 5: {
                ArrayList arrayList4 = HomeActivity.serverList;
                LocationUtils.setConsent(activity, false);
                return;
            }
            // Grants consent without the auto-select and counter resets that code 1 performs.
            case 4: {
                ArrayList arrayList5 = HomeActivity.serverList;
                LocationUtils.setConsent(activity, true);
                if (LocationUtils.hasLocationPermission(activity)) {
                    activity.startLocationReport();
                    return;
                } else {
                    activity.requestLocationPermission();
                    return;
                }
            }
            // The default repeats code 3, so any unlisted code also declines consent and opens the
            // privacy page.
            default: {
                ArrayList arrayList6 = HomeActivity.serverList;
                LocationUtils.setConsent(activity, false);
                boolean prefsInitialized = AppSettings.enabled;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://vpn-client.example/help/privacy.html"));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return;
                }
                return;
            }
        }
    }
}
