/*
 * Case 3 of SettingsClickHandler, moved out unchanged (last resort for landing).
 * It is constructed by org.galmevex.android.client.ui.SettingsActivity (row 3):
 * - case 3 (constructed by SettingsActivity, VPN settings row) waits on VpnSettingsActivity, which does not compile yet.
 * It moves back into SettingsClickHandler when the screen it opens compiles. Until then the main switch
 * does nothing for this id.
 * Not compiled: settingsActivity is the local of SettingsClickHandler.invoke.
 */
package app.ui;

import android.content.Intent;

import org.galmevex.android.client.ui.VpnSettingsActivity;

final class SettingsClickHandler_parked {
    public final Object invoke() {
        switch (this.branch) {
            case 3:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) VpnSettingsActivity.class));
                break;
        }
        return unit;
    }
}
