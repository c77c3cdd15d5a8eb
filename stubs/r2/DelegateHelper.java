// Stand-in for Firebase Messaging's API 29 outline (renamed r2.DelegateHelper): sets or clears the app's notification
// delegate on the real NotificationManager.
package r2;

import android.app.NotificationManager;

public final class DelegateHelper {
    public static void enable(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void disable(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
