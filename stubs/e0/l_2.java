// Stand-in name for NotificationCompat.InboxStyle (R8 name e0.l_2); p = big content title.
package e0;

import androidx.core.app.NotificationCompat;

public class l_2 {
    public CharSequence p;

    final NotificationCompat.InboxStyle style() {
        return new NotificationCompat.InboxStyle().setBigContentTitle(p);
    }
}
