/*
 * Checked-change listener for switches on the VPN settings screen. Mode 0 stores the routing
 * setting, and any other mode handles the location auto-select switch. Location changes go through
 * LocationUtils, SharedPreferences or VpnLocationDialogListener dialogs, and each path ends by
 * refreshing the screen's location state.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import app.ads.AppSettings;
import app.ads.GeoFileManager;
import app.relay.V2RayManager;
import location.LocationUtils;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class VpnCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final VpnSettingsActivity activity;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VpnSettingsActivity vpnSettingsActivity = this.activity;
        switch (this.mode) {
            case 0:
                vd.j_2.f(buttonView, "<unused var>");
                // The setting can only change while no VPN connection is active
                if (GeoFileManager.INSTANCE.hasGeoFiles(vpnSettingsActivity) && ICSOpenVPNApplication.connection_status == 0 && !V2RayManager.coreController.getIsRunning()) {
                    // If any condition fails, nothing is stored, but updateRoutingModeVisibility
                    // still runs either way.
                    AppSettings.setRoutingSwitch(vpnSettingsActivity, isChecked);
                }
                vpnSettingsActivity.updateRoutingModeVisibility();
                break;
            default:
                vd.j_2.f(buttonView, "<unused var>");
                // While updatingLocationSwitch is true the change is ignored, so setting the
                // switch from code does not set off these actions.
                if (vpnSettingsActivity.updatingLocationSwitch) {
                    return;
                }
                // Turning the switch off makes the same preference edits as the decline button in
                // VpnLocationDialogListener mode 0.
                if (!isChecked) {
                    LocationUtils.selectionCount++;
                    vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                    vpnSettingsActivity.refreshLocationState();
                } else if (!LocationUtils.hasConsent(vpnSettingsActivity)) {
                    // Turning it on without consent shows a disclosure. Continue maps to mode 4
                    // (consent, then the permission request), not now to mode 0 and the privacy
                    // policy to mode 1, and cancel goes to CancelListener action 1.
                    new AlertDialog.Builder(vpnSettingsActivity).setTitle(R.string.location_disclosure_title).setMessage(R.string.location_disclosure_body).setPositiveButton(R.string.location_continue, new VpnLocationDialogListener(vpnSettingsActivity, 4)).setNegativeButton(R.string.location_not_now, new VpnLocationDialogListener(vpnSettingsActivity, 0)).setNeutralButton(R.string.location_privacy_policy, new VpnLocationDialogListener(vpnSettingsActivity, 1)).setOnCancelListener(new CancelListener(vpnSettingsActivity, 1)).show();
                } else if (!LocationUtils.hasLocationPermission(vpnSettingsActivity)) {
                    vpnSettingsActivity.requestLocationPermission();
                } else {
                    // With both consent and permission already granted, auto-select is enabled
                    // directly.
                    LocationUtils.enableAutoSelect(vpnSettingsActivity);
                    vpnSettingsActivity.refreshLocationState();
                }
                break;
        }
    }

    public VpnCheckedListener(VpnSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
