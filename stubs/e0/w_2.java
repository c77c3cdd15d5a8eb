// Stand-in name for NotificationManagerCompat (R8 name e0.w_2); b = its NotificationManager.
package e0;

import android.app.NotificationManager;
import android.content.Context;

public class w_2 {
    public final NotificationManager b;

    public w_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
