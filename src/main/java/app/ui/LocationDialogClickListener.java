/*
 * Handles buttons and list items of the location-reporting dialogs on the settings screen, with
 * behaviour chosen by action. Codes 0 and 1 turn auto-select off, and 1 also opens the privacy
 * policy. Code 2 withdraws consent. Code 3 handles the three-item manage list. Any other code
 * grants consent and asks for the location permission. Picking withdraw in the list opens a
 * confirmation dialog whose positive button reuses this class with action 2, so the chain runs
 * list item, then confirmation, then setConsent(false).
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ads.AppSettings;
import app.update.LocationUtils;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    public final VpnSettingsActivity activity;
    public final int action;

    public LocationDialogClickListener(VpnSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                int defaultValue = VpnSettingsActivity.DEFAULT_VALUE;
                // The counter is bumped before the preference write. auto_select_user_choice_set
                // records that the user made the choice.
                LocationUtils.selectionCount++;
                this.activity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                // Refreshing after apply() means the screen reflects the new choice straight away,
                // without waiting for the disk write.
                this.activity.refreshLocationStatus();
                return;
            case 1:
                int defaultValue2 = VpnSettingsActivity.DEFAULT_VALUE;
                LocationUtils.selectionCount++;
                this.activity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                this.activity.refreshLocationStatus();
                boolean enabled = AppSettings.enabled;
                this.activity.openPrivacyPolicy();
                return;
            case 2:
                int defaultValue3 = VpnSettingsActivity.DEFAULT_VALUE;
                LocationUtils.setConsent(this.activity, false);
                this.activity.refreshLocationStatus();
                return;
            case 3:
                int defaultValue4 = VpnSettingsActivity.DEFAULT_VALUE;
                // Items: 0 system settings, 1 withdraw consent, 2 privacy policy
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            boolean enabled2 = AppSettings.enabled;
                            this.activity.openPrivacyPolicy();
                            return;
                        }
                        // Any other item index is ignored.
                        return;
                    }
                    // A null negative listener still closes the dialog on tap, so cancelling
                    // changes nothing.
                    new AlertDialog.Builder(this.activity).setTitle(R.string.location_withdraw_title).setMessage(R.string.location_withdraw_body).setPositiveButton(R.string.location_stop, new LocationDialogClickListener(this.activity, 2)).setNegativeButton(R.string.ui_cancel, null).show();
                    return;
                }
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package: URI points the system app-details page at this app.
                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                this.activity.startActivity(intent);
                return;
            default:
                int defaultValue5 = VpnSettingsActivity.DEFAULT_VALUE;
                // Consent is recorded before the permission prompt appears, so it is stored
                // whatever the prompt's outcome.
                LocationUtils.setConsent(this.activity, true);
                this.activity.requestLocationPermission();
                return;
        }
    }
}
