/*
 * Runnable with two uses chosen by constructor. Mode 0 shows a notice on HomeActivity, passing the
 * boolean through. Mode 1 checks that the Binder calling uid equals the app's uid. If so, it
 * records a proxy_notification_initialized flag in preferences and calls q0.c_2.d on the
 * NotificationManager when default channels are requested. Otherwise it calls q0.c_2.m, but only
 * if Google Play services is the current notification delegate. A uid mismatch only logs an error.
 * Mode 1 signals its completion with null in every case.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import org.galmevex.android.client.ui.HomeActivity;

public final class NotificationSetupRunnable implements Runnable {
   public final int mode;
   public final Context context;
   public final boolean setUpDefaultChannels;
   public final Object payload;

   public NotificationSetupRunnable(Context context, boolean setUpDefaultChannels, o8.h_2 completion) {
      this.mode = 1;
      this.context = context;
      this.setUpDefaultChannels = setUpDefaultChannels;
      this.payload = completion;
   }

   public NotificationSetupRunnable(HomeActivity activity, String message, boolean setUpDefaultChannels) {
      this.mode = 0;
      this.context = activity;
      this.payload = message;
      this.setUpDefaultChannels = setUpDefaultChannels;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      Object payload = this.payload;
      boolean setUpDefaultChannels = this.setUpDefaultChannels;
      Context context = this.context;
      switch (mode) {
         case 0: {
            HomeActivity activity = (HomeActivity) context;
            String message = (String) payload;
            activity.showNotice(message, setUpDefaultChannels);
            return;
         }
         default: {
            o8.h_2 completion = (o8.h_2) payload;
            try {
               // Binder.getCallingUid returns this process's own uid when no IPC call is in
               // progress, so a local call passes the check.
               if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                  Log.e("FirebaseMessaging",
                        "error configuring notification delegate for package " + context.getPackageName());
               } else {
                  SharedPreferences.Editor editor = y9.w_2.p(context).edit();
                  editor.putBoolean("proxy_notification_initialized", true);
                  // apply writes in the background, so the flag is visible in memory at once but
                  // may reach storage later.
                  editor.apply();
                  NotificationManager manager = context.getSystemService(NotificationManager.class);
                  if (setUpDefaultChannels) {
                     q0.c_2.d(manager);
                  } else if ("com.google.android.gms".equals(manager.getNotificationDelegate())) {
                     q0.c_2.m(manager);
                  }
               }
            } finally {
               // In finally, so the completion is reached even when the preference or manager
               // calls throw.
               completion.d(null);
            }
            return;
         }
      }
   }
}
