/*
 * Handles two switches on the VPN settings screen, picked by mode. Mode 0 stores the routing
 * switch and always refreshes the routing mode visibility, even when nothing was stored. The other
 * mode drives location auto selection. Turning it off records an explicit choice and bumps the
 * selection counter. Turning it on walks a chain: disclosure dialog when consent is missing, then
 * a permission request when permission is missing, then enabling auto select. Each call stops at
 * the first missing step.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import app.ads.AppSettings;
import app.ads.GeoFileManager;
import app.relay.V2RayManager;
import app.update.LocationUtils;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

import runtime.Intrinsics;

public final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final VpnSettingsActivity activity;

    public LocationToggleListener(VpnSettingsActivity vpnSettingsActivity, int mode) {
        this.mode = mode;
        this.activity = vpnSettingsActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        VpnSettingsActivity vpnSettingsActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int defaultValue = VpnSettingsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // The routing switch is only stored while no tunnel is running
                if (GeoFileManager.hasGeoFiles(vpnSettingsActivity) && ICSOpenVPNApplication.connection_status == 0 && !V2RayManager.coreController.getIsRunning()) {
                    AppSettings.setRoutingSwitch(vpnSettingsActivity, isChecked);
                }
                vpnSettingsActivity.updateRoutingModeVisibility();
                break;
            }
            default: {
                int defaultValue = VpnSettingsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // While suppressLocationListener is set, changes are ignored entirely: no dialog,
                // no permission request and no preference write.
                if (!vpnSettingsActivity.suppressLocationListener) {
                    if (!isChecked) {
                        LocationUtils.selectionVersion += 1L;
                        // Both keys go through one editor and are applied asynchronously:
                        // auto_select becomes false and auto_select_user_choice_set becomes true.
                        vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                        vpnSettingsActivity.refreshLocationStatus();
                        break;
                    } else if (!LocationUtils.hasUserConsent(vpnSettingsActivity)) {
                        // Show the location disclosure before asking for consent
                        new AlertDialog.Builder(vpnSettingsActivity).setTitle(R.string.location_disclosure_title).setMessage(R.string.location_disclosure_body).setPositiveButton(R.string.location_continue, new LocationDialogClickListener(vpnSettingsActivity, 4)).setNegativeButton(R.string.location_not_now, new LocationDialogClickListener(vpnSettingsActivity, 0)).setNeutralButton(R.string.location_privacy_policy, new LocationDialogClickListener(vpnSettingsActivity, 1)).setOnCancelListener(new CancelListener(vpnSettingsActivity, 1)).show();
                        break;
                    } else if (!LocationUtils.hasLocationPermission(vpnSettingsActivity)) {
                        // With consent but no permission, only the permission request starts; auto
                        // select is not enabled on this path.
                        vpnSettingsActivity.requestLocationPermission();
                        break;
                    } else {
                        // Reached only when consent and location permission are both already in
                        // place.
                        LocationUtils.enableAutoSelect(vpnSettingsActivity);
                        vpnSettingsActivity.refreshLocationStatus();
                        break;
                    }
                }
                break;
            }
        }
    }
}
