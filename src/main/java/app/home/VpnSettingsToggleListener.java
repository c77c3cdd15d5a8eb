/*
 * Reacts to two switches on the VPN settings screen, picked by mode. Mode 0 stores the routing
 * switch only when routing is available, connection_status is 0 and the monitored service is not
 * running, and it refreshes the routing UI in every case. Mode 1 turns location auto-select off
 * directly. Turning it on goes through a consent dialog, a permission request or an immediate
 * enable, depending on what is still missing.
 */
package app.home;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import app.ads.AppSettings;
import app.fault.RoutingSupport;
import location.LocationUtils;
import app.service.ServiceMonitor;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class VpnSettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final VpnSettingsActivity activity;

    public VpnSettingsToggleListener(VpnSettingsActivity vpnSettingsActivity, int mode) {
        this.mode = mode;
        this.activity = vpnSettingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int currentMode = this.mode;
        VpnSettingsActivity vpnSettingsActivity = this.activity;
        switch (currentMode) {
            case 0:
                xd.k_2.f(button, "<unused var>");
                if (RoutingSupport.isAvailable(vpnSettingsActivity) && ICSOpenVPNApplication.connection_status == 0 && !ServiceMonitor.current.getIsRunning()) {
                    AppSettings.setRoutingSwitch(vpnSettingsActivity, isChecked);
                }
                // The refresh runs even when the new value was not stored.
                vpnSettingsActivity.updateRoutingModeUi();
                return;
            default:
                xd.k_2.f(button, "<unused var>");
                // Changes that arrive while updatingLocationSwitch is set are ignored entirely.
                if (!vpnSettingsActivity.updatingLocationSwitch) {
                    if (!isChecked) {
                        // Turning off bumps autoSelectCount, saves auto_select as false and
                        // records that the user has made a choice, then updates the location
                        // status.
                        LocationUtils.autoSelectCount++;
                        vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                        vpnSettingsActivity.updateLocationStatus();
                    } else if (!LocationUtils.hasLocationConsent(vpnSettingsActivity)) {
                        new AlertDialog.Builder(vpnSettingsActivity).setTitle(R.string.location_disclosure_title).setMessage(R.string.location_disclosure_body).setPositiveButton(R.string.location_continue, new LocationDialogListener(vpnSettingsActivity, 4)).setNegativeButton(R.string.location_not_now, new LocationDialogListener(vpnSettingsActivity, 0)).setNeutralButton(R.string.location_privacy_policy, new LocationDialogListener(vpnSettingsActivity, 1)).setOnCancelListener(new CancelDialogListener(vpnSettingsActivity, 1)).show();
                    } else if (!LocationUtils.hasLocationPermission(vpnSettingsActivity)) {
                        vpnSettingsActivity.requestLocationPermission();
                    } else {
                        LocationUtils.enableAutoSelect(vpnSettingsActivity);
                        vpnSettingsActivity.updateLocationStatus();
                    }
                }
                return;
        }
    }
}
