// Stand-in name for NotificationCompat.Builder (R8 name e0.n_2); the fields the app writes are applied to the
// real Builder in a() (build): t = the notification (icon), e/f = content title/text, g = content intent,
// j = priority, k = show when; c(flag, on) = setFlag, e(style) = setStyle, b = limitCharSequenceLength.
package e0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;

public class n_2 {
    public final Notification t = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int j;
    public boolean k = true;
    private final NotificationCompat.Builder builder;
    private int flags;

    public n_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public final void c(int flag, boolean on) {
        if (on) flags |= flag; else flags &= ~flag;
    }

    public final void e(l_2 style) {
        builder.setStyle(style.style());
    }

    public final Notification a() {
        builder.setSmallIcon(t.icon).setContentTitle(e).setContentText(f).setContentIntent(g)
                .setPriority(j).setShowWhen(k)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
        return builder.build();
    }

    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }
}
