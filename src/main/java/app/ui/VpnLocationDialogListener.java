/*
 * Handles the buttons of the location dialogs on the VPN settings screen, using the mode set at
 * construction. Mode 0 (decline) and mode 1 (view policy) record an explicit choice that turns
 * auto_select off. Mode 2 withdraws consent, and mode 3 handles the three-item manage list. Any
 * other mode grants consent and requests permission. Each change is followed by
 * refreshLocationState so the screen shows the stored state.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ads.AppSettings;
import location.LocationUtils;

import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class VpnLocationDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final VpnSettingsActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        VpnSettingsActivity vpnSettingsActivity = this.activity;
        switch (this.mode) {
            case 0:
                // selectionCount is incremented before every edit that turns auto_select off, here
                // and in VpnCheckedListener.
                LocationUtils.selectionCount++;
                // auto_select_user_choice_set marks the choice as made by the user. apply updates
                // the in-memory preferences at once and writes to disk in the background, so a
                // read straight afterwards sees the new values.
                vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                vpnSettingsActivity.refreshLocationState();
                break;
            case 1:
                LocationUtils.selectionCount++;
                vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                vpnSettingsActivity.refreshLocationState();
                vpnSettingsActivity.openPrivacyPolicy();
                break;
            case 2:
                LocationUtils.setConsent(vpnSettingsActivity, false);
                vpnSettingsActivity.refreshLocationState();
                break;
            case 3:
                // Items: 0 system settings, 1 withdraw consent, 2 privacy policy
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            vpnSettingsActivity.openPrivacyPolicy();
                        }
                    } else {
                        // Withdrawing needs a second confirmation. Its positive button reuses this
                        // class in mode 2, and its negative button has no listener, so cancelling
                        // changes nothing.
                        new AlertDialog.Builder(vpnSettingsActivity).setTitle(R.string.location_withdraw_title).setMessage(R.string.location_withdraw_body).setPositiveButton(R.string.location_stop, new VpnLocationDialogListener(vpnSettingsActivity, 2)).setNegativeButton(R.string.ui_cancel, (DialogInterface.OnClickListener) null).show();
                    }
                } else {
                    // Opens the system app-details screen for this package, using a package: URI
                    // built from the package name.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", vpnSettingsActivity.getPackageName(), null));
                    vpnSettingsActivity.startActivity(intent);
                }
                break;
            default:
                // Used as mode 4 by the disclosure dialog's continue button; consent is stored
                // before the permission request is made.
                LocationUtils.setConsent(vpnSettingsActivity, true);
                vpnSettingsActivity.requestLocationPermission();
                break;
        }
    }

    public VpnLocationDialogListener(VpnSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
