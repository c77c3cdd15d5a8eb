// Stand-in name for ServiceCompat's API-29/34 startForeground helpers (R8 name e0.f_2); the notification id 1 was inlined.
package e0;

import android.app.Notification;
import android.app.Service;

public final class f_2 {
    private f_2() {
    }

    public static void f(Service service, Notification notification, int foregroundServiceType) {
        service.startForeground(1, notification, foregroundServiceType);
    }

    public static void g(Service service, Notification notification, int foregroundServiceType) {
        service.startForeground(1, notification, foregroundServiceType);
    }
}
