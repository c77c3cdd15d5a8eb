/*
 * Carries an activity and an action code fixed at construction, and on each call of c() opens the
 * screen that code selects: login, a purchase screen, a device QR scanner or settings; any other
 * code signs the user out instead. Every branch returns the same gd.t_2.a value.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.ads.AppSettings;
import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

public final class ActivityLauncher implements td.a_2 {

    public final Activity activity;

    public ActivityLauncher(Activity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final Object c() {
        int i = this.action;
        gd.t_2 unit = gd.t_2.a;
        Activity activity = this.activity;
        switch (i) {
            case 0:
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return unit;
            case 1:
            // Opens SubscriptionActivity when sg.o_2.E, given the stored "cn_fee" string, true and
            // "yes", returns true, otherwise InAppActivity; the setting is read again on every
            // call.
            activity.startActivity(new Intent(activity, sg.o_2.E(AppSettings.getPrefString(activity, "cn_fee"), true, "yes") ? SubscriptionActivity.class : InAppActivity.class));
            return unit;
            case 2:
            activity.startActivity(new Intent(activity, DeviceQrScannerActivity.class));
            return unit;
            case 3:
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return unit;
            default:
            // Codes outside 0 to 3, such as 4 or -1, all end here and sign out through
            // AuthSessions.signOut.
            Activity activity2 = activity;
            Handler handler = AuthSessions.mainHandler;
            AuthSessions.signOut(activity2);
            return unit;
        }
    }

    public final int action;

}
