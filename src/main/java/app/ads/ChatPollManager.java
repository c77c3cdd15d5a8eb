package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

import org.pelletix.android.client.R;

/**
 * Unread polling of the support chat. While the chat page is paused with a session (chat_sid),
 * SupportChatDialog runs {@link ChatPollTask} every 30 s on {@link #timer}; the home screen starts
 * the same poll when a session exists, and the idle poll ({@link #pollTimer}, every 60 s) covers
 * the time before the page has reported its session. A new count (from the poll or from the page's
 * onNewMessage bridge call) is kept in {@link #unreadCount}, shown as notification 9001 on the
 * "tianxun_chat_messages" channel (the home screen reads that notification for its chat badge) and
 * handed to {@link #bridgeListener}, which the resumed home screen sets.
 */
public final class ChatPollManager {
    public static final int NOTIFICATION_ID = 9001;
    public static Timer timer;
    public static Timer pollTimer;
    public static String sid;
    public static int unreadCount;
    public static kotlin.jvm.functions.Function1<Object, Object> bridgeListener;
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChatPollManager() {
    }

    public static synchronized void startPolling(Context context) {
        String stored = AppSettings.getPrefString(context, "chat_sid");
        if (stored == null || stored.isEmpty()) return;
        sid = stored;
        stopPolling();
        timer = new Timer();
        timer.scheduleAtFixedRate(new ChatPollTask(context.getApplicationContext()), 0L, 30_000L);
    }

    public static synchronized void stopPolling() {
        if (timer != null) timer.cancel();
        timer = null;
        stopIdlePoll();
    }

    public static synchronized void startIdlePoll(Context context) {
        if (pollTimer != null) return;
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new ChatPollTask(context.getApplicationContext()), 0L, 60_000L);
    }

    public static synchronized void stopIdlePoll() {
        if (pollTimer != null) pollTimer.cancel();
        pollTimer = null;
    }

    /** A new unread count: notification 9001 while above 0, and the home badge. */
    public static void showFromBridge(Context context, int count) {
        unreadCount = count;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (count > 0) {
            String title = context.getString(R.string.contact_support_title);
            manager.createNotificationChannel(new NotificationChannel("tianxun_chat_messages", title, NotificationManager.IMPORTANCE_HIGH));
            // The tap opens the app the way the launcher does (through Splash).
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Notification notification = new Notification.Builder(context, "tianxun_chat_messages")
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(context.getString(R.string.chat_unread_messages, count))
                    .setNumber(count)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_IMMUTABLE))
                    .build();
            manager.notify(NOTIFICATION_ID, notification);
        } else {
            manager.cancel(NOTIFICATION_ID);
        }
        kotlin.jvm.functions.Function1<Object, Object> listener = bridgeListener;
        if (listener != null) listener.invoke(count);
    }
}
