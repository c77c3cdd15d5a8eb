/*
 * Opens the screen chosen by kind from the given activity: 0 login, 1 purchase, 2 device QR
 * scanner, 3 settings. Any other kind calls UiHelper.show instead of starting an activity.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.ads.AppSettings;

public final class NavigationAction implements wd.a_2 {
    public final int kind;
    public final Activity activity;

    public NavigationAction(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object c() {
        // Every kind returns jd.t_2.a, so the result carries no outcome.
        jd.t_2 unit = jd.t_2.a;
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return unit;
            case 1:
                activity.startActivity(new Intent(activity,
                        vg.o_2.j0(AppSettings.getPrefString(activity, "cn_fee"), true, "yes") ? SubscriptionActivity.class
                        : InAppActivity.class));
                return unit;
            case 2:
                activity.startActivity(new Intent(activity, DeviceQrScannerActivity.class));
                return unit;
            case 3:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return unit;
            default:
                UiHelper.show(activity);
                return unit;
        }
    }
}
