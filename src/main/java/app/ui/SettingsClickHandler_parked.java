/*
 * Cases 3, 5 and the default branch (6) of SettingsClickHandler, moved out unchanged (last resort for landing).
 * All are constructed by org.galmevex.android.client.ui.SettingsActivity (rows 3, 5, 6):
 * - case 3 (constructed by SettingsActivity, VPN settings row) waits on VpnSettingsActivity, which does not compile yet.
 * - case 5 (constructed by SettingsActivity, journal row) waits on ReleaseJournalActivity, which does not compile yet.
 * - default (constructed by SettingsActivity as 6, notices row) waits on AppNoticesActivity, which does not compile yet.
 * Each moves back into SettingsClickHandler when the screen it opens compiles. Until then the main switch
 * does nothing for these ids.
 * Not compiled: settingsActivity is the local of SettingsClickHandler.invoke.
 */
package app.ui;

import android.content.Intent;

import org.galmevex.android.client.ui.AppNoticesActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.VpnSettingsActivity;

final class SettingsClickHandler_parked {
    public final Object invoke() {
        switch (this.branch) {
            case 3:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) VpnSettingsActivity.class));
                break;
            case 5:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) ReleaseJournalActivity.class));
                break;
            default:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) AppNoticesActivity.class));
                break;
        }
        return unit;
    }
}
