/*
 * Listens to three AppManager switches, one per kind. Each stores which of three exclusive modes
 * is chosen and shows or hides the app list. Unchecking a switch does nothing, so the stored flags
 * change only when some switch becomes checked.
 */
package app.ui;

import android.widget.CompoundButton;

import org.galmevex.android.client.ui.AppManager;

import app.ads.AppSettings;

public final class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AppManager manager;
    public final int kind;

    public ModeSwitchListener(AppManager appManager, int i) {
        this.kind = i;
        this.manager = appManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                // Value 4 is View.INVISIBLE, so the list and its title are hidden but keep their
                // layout space. After this only modeOne is true.
                if (z) {
                    this.manager.appListFrame.setVisibility(4);
                    this.manager.searchLayout.setVisibility(4);
                    AppSettings.setVpnAll(this.manager.getApplicationContext(), true);
                    AppSettings.setVpnAllow(this.manager.getApplicationContext(), false);
                    AppSettings.setVpnDisallow(this.manager.getApplicationContext(), false);
                    return;
                }
                return;
            case 1:
                if (z) {
                    // Kind 1 and every other kind show the list again. They differ only in which
                    // flag stays true: checking a kind-2 switch leaves modeOne false, modeTwo
                    // false and modeThree true.
                    this.manager.appListFrame.setVisibility(0);
                    this.manager.searchLayout.setVisibility(0);
                    AppSettings.setVpnAll(this.manager.getApplicationContext(), false);
                    AppSettings.setVpnAllow(this.manager.getApplicationContext(), true);
                    AppSettings.setVpnDisallow(this.manager.getApplicationContext(), false);
                    return;
                }
                return;
            default:
                if (z) {
                    this.manager.appListFrame.setVisibility(0);
                    this.manager.searchLayout.setVisibility(0);
                    AppSettings.setVpnAll(this.manager.getApplicationContext(), false);
                    AppSettings.setVpnAllow(this.manager.getApplicationContext(), false);
                    AppSettings.setVpnDisallow(this.manager.getApplicationContext(), true);
                    return;
                }
                return;
        }
    }
}
