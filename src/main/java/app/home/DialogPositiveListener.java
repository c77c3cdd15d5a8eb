/*
 * Positive button of a dialog shown by an activity; kind 2 is SubscriptionActivity's "payment
 * done?" confirm: it closes the dialog, resets the stored config load time to 0 and restarts the
 * app from SplashActivity in a new task, so the account state (expiry, plan) is loaded again.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ads.AppSettings;
import org.galmevex.android.client.ui.SplashActivity;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogPositiveListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppSettings.setLoadTime(activity.getApplicationContext(), 0L);
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
