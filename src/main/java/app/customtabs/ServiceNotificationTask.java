/*
 * Carries one deferred call in one of two forms, chosen by the constructor. Kind 0 passes two ints
 * and a Bundle to a CallbackStub's listener through onRelationship, and kind 1 puts a
 * SystemForegroundService into the foreground with a notification.
 */
package app.customtabs;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ServiceNotificationTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int startId;
    public final Parcelable payload;
    public final int flags;

    /**
     * This constructor takes flags before the Bundle, while the other takes the notification
     * before flags; both store them in the same fields.
     */
    public ServiceNotificationTask(CallbackStub target, int startId, int flags, Bundle payload) {
        this.kind = 0;
        this.target = target;
        this.startId = startId;
        this.flags = flags;
        this.payload = payload;
    }

    public ServiceNotificationTask(SystemForegroundService target, int startId, Notification notification, int flags) {
        this.kind = 1;
        this.target = target;
        this.startId = startId;
        this.payload = notification;
        this.flags = flags;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int startId = this.startId;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((CallbackStub) target).callback.onRelationship(startId, this.flags, (Bundle) this.payload);
                return;
            default:
                Notification notification = (Notification) this.payload;
                SystemForegroundService systemForegroundService = (SystemForegroundService) target;
                // From API 29, startForeground takes a third argument, the foreground service
                // type, taken here from flags; older versions have no such overload, so flags is
                // not used there.
                if (Build.VERSION.SDK_INT >= 29) {
                    systemForegroundService.startForeground(startId, notification, this.flags);
                } else {
                    systemForegroundService.startForeground(startId, notification);
                }
                return;
        }
    }
}
