/*
 * Runnable with two jobs, fixed by the constructor that is used. The first reports an app open to
 * the home screen with a string and a flag. The second sets or clears the app's notification
 * delegate, records in shared preferences that this was done, and signals the completion object in
 * a finally block. The boolean flag means ask for the first job and enable for the second.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

import r2.DelegateHelper;

public final class NotificationRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final boolean flag;
    public final Object payload;

    public NotificationRunnable(HomeActivity context, String data, boolean ask) {
        this.kind = 0;
        this.context = context;
        this.payload = data;
        this.flag = ask;
    }

    public NotificationRunnable(Context context, boolean ask, o8.h_2 completion) {
        this.kind = 1;
        this.context = context;
        this.flag = ask;
        this.payload = completion;
    }

    @Override
    public final void run() {
        int requestCode = this.kind;
        Object dataObject = this.payload;
        boolean enabled = this.flag;
        Context appContext = this.context;
        switch (requestCode) {
            case 0:
                HomeActivity activity = (HomeActivity) appContext;
                String data = (String) dataObject;
                ArrayList list = HomeActivity.serverList;
                activity.reportAppOpen(data, enabled); return;

            default:
                o8.h_2 completion = (o8.h_2) dataObject;
                try {
                    // The work happens only when the calling uid matches the app's own uid;
                    // otherwise an error naming the package is logged and nothing changes.
                    int callingUid = Binder.getCallingUid();
                    int expectedUid = appContext.getApplicationInfo().uid;
                    if (callingUid == expectedUid) {
                        SharedPreferences.Editor editor = w7.d_2.z(appContext).edit();
                        // The marker is written before the delegate change, so it is stored even
                        // if that change throws.
                        editor.putBoolean("proxy_notification_initialized", true);
                        editor.apply();
                        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
                        if (enabled) {
                            DelegateHelper.enable(manager);
                        } else {
                            // The delegate is cleared only when it is currently the
                            // com.google.android.gms package, so a delegate set to any other
                            // package is left in place.
                            String currentDelegate = manager.getNotificationDelegate();
                            String expectedDelegate = "com.google.android.gms";
                            if (expectedDelegate.equals(currentDelegate)) {
                                DelegateHelper.disable(manager);
                            }
                        }
                    } else {
                        String errorMessage = "error configuring notification delegate for package " + appContext.getPackageName();
                        Log.e("FirebaseMessaging", errorMessage);
                    }
                } finally {
                    // Completion is signalled with null on every path, including a uid mismatch
                    // and thrown exceptions.
                    completion.d(null);
                }
        }
    }
}
