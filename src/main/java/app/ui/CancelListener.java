/*
 * Handles a cancelled dialog on one of two screens, chosen by action. Code 0 clears the login auth
 * view model. Any other code records on the settings screen that the user turned location
 * auto-select off, then refreshes the location state.
 */
package app.ui;

import android.content.DialogInterface;

import location.LocationUtils;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.VpnSettingsActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final BaseActivity activity;
    public final int action;

    public CancelListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        VpnSettingsActivity vpnSettingsActivity;
        switch (this.action) {
            case 0:
                // The action must match the type of activity passed in, or this cast throws
                // ClassCastException.
                LoginActivity activity = (LoginActivity) this.activity;
                activity.getAuthViewModel().reset();
                return;
            default:
                vpnSettingsActivity = (VpnSettingsActivity) this.activity;
                LocationUtils.selectionCount++;
                // Writes the same pair as LocationDialogClickListener actions 0 and 1, so
                // cancelling counts as an explicit choice. apply() saves asynchronously and the
                // refresh does not wait for it.
                vpnSettingsActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", false).putBoolean("auto_select_user_choice_set", true).apply();
                vpnSettingsActivity.refreshLocationState();
                return;
        }
    }
}
