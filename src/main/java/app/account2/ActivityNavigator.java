/*
 * Launches one of four screens from the stored activity, chosen by the destination index fixed at
 * construction. Each call to c() performs the launch.
 */
package app.account2;

import android.app.Activity;
import android.content.Intent;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.ads.AppSettings;

/**
 * destination 0 opens login, 1 a purchase screen, 2 the QR scanner and 3 settings. Any other value
 * calls AuthRedirects.open (that branch waits in ActivityNavigator_parked.java).
 */
public final class ActivityNavigator implements td.a_2 {
    /**
     * Read only by c(): 0 is login, 1 a purchase screen, 2 the QR scanner, 3 settings.
     */
    public final int destination;
    public final Activity activity;

    public ActivityNavigator(Activity activity, int i) {
        this.destination = i;
        this.activity = activity;
    }

    /**
     * Each call builds a new Intent from the stored activity and starts it, so calling c() twice
     * starts the screen twice. Every branch returns gd.t_2.a.
     */
    @Override
    public final Object c() {
        switch (this.destination) {
            case 0:
                Activity activity = this.activity;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return gd.t_2.a;
            case 1:
                Activity activity2 = this.activity;
                // The purchase screen is SubscriptionActivity when sg.o_2.N, applied to the stored
                // "cn_fee" preference with true and "yes", returns true. Otherwise it is
                // InAppActivity.
                activity2.startActivity(new Intent(activity2, sg.o_2.N(AppSettings.getPrefString(activity2, "cn_fee"), true, "yes") ? SubscriptionActivity.class : InAppActivity.class));
                return gd.t_2.a;
            case 2:
                Activity activity3 = this.activity;
                activity3.startActivity(new Intent(activity3, DeviceQrScannerActivity.class));
                return gd.t_2.a;
            case 3:
                Activity activity4 = this.activity;
                activity4.startActivity(new Intent(activity4, SettingsActivity.class));
                return gd.t_2.a;
            // Any destination outside 0 to 3 starts nothing here and just returns gd.t_2.a.
            default:
                return gd.t_2.a;
        }
    }
}
