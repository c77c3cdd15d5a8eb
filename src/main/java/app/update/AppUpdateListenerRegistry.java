/*
 * Keeps an install-status broadcast receiver registered exactly while the listener set is
 * non-empty. Callers change listeners and then call updateRegistration. On the first listener it
 * creates and registers an sg_2 receiver; once the set empties it unregisters that receiver and
 * drops it. Registration uses the application context, falling back to the given context when
 * getApplicationContext returns null.
 */
package app.update;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.internal.ads.sg_2;

import java.util.HashSet;

import ads.client.Logger;

import app.notice.NotificationChannels;

public final class AppUpdateListenerRegistry {
    public final Logger logger;
    public final HashSet listeners;
    public final Context appContext;
    public sg_2 receiver;
    public final IntentFilter intentFilter;

    public AppUpdateListenerRegistry(Context context) {
        Logger logger = new Logger("AppUpdateListenerRegistry");
        IntentFilter intentFilter = new IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS");
        this.listeners = new HashSet();
        this.receiver = null;
        this.logger = logger;
        this.intentFilter = intentFilter;
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext != null ? applicationContext : context;
    }

    public final void updateRegistration() {
        HashSet hashSet = this.listeners;
        Context context = this.appContext;
        if (!hashSet.isEmpty() && this.receiver == null) {
            sg_2 installStatusReceiver = new sg_2(12, this);
            this.receiver = installStatusReceiver;
            // On API 33 and later, registration goes through
            // NotificationChannels.registerReceiver; older versions use the plain Context call.
            if (Build.VERSION.SDK_INT >= 33) {
                NotificationChannels.registerReceiver(context, installStatusReceiver, this.intentFilter);
            } else {
                context.registerReceiver(installStatusReceiver, this.intentFilter);
            }
        }
        // This is a separate check rather than an else. When the set is non-empty and a receiver
        // exists, or empty with none, nothing changes, so repeated calls are harmless.
        if (hashSet.isEmpty() && this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
