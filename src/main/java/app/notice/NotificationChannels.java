/*
 * Static helpers that build the app's notification channels and apply single settings to them,
 * plus thin wrappers for registering a receiver and starting a foreground service from
 * HomeActivity. Each create method takes the user-visible channel name and fixes the channel id.
 * The announcements, VPN server, Ray and chat channels use importance 4 (high); the fallback
 * channel uses 3 (default).
 */
package app.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.galmevex.android.client.ui.HomeActivity;

public abstract class NotificationChannels {
    /**
     * Looks up the same id that createFallbackChannel uses; the platform returns null when that
     * channel has not been created.
     */
    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createAnnouncementsChannel(String str) {
        return new NotificationChannel("announcements", str, 4);
    }

    public static void enableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so the receiver can accept broadcasts from other
        // apps.
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void startForegroundService(HomeActivity homeActivity, Intent intent) {
        homeActivity.startForegroundService(intent);
    }

    public static NotificationChannel createVpnServerChannel(String str) {
        return new NotificationChannel("vpn_server_notice", str, 4);
    }

    public static void setImportanceNone(NotificationChannel notificationChannel) {
        // Importance 0 is IMPORTANCE_NONE, which stops the channel's notifications from being
        // shown.
        notificationChannel.setImportance(0);
    }

    public static NotificationChannel createRayChannel(String str) {
        return new NotificationChannel("RAY_NG_M_CH_ID", str, 4);
    }

    public static void setLockscreenHidden(NotificationChannel notificationChannel) {
        // 0 is VISIBILITY_PRIVATE: the lock screen shows the notification without its content.
        notificationChannel.setLockscreenVisibility(0);
    }

    public static NotificationChannel createChatChannel(String str) {
        return new NotificationChannel("tianxun_chat_messages", str, 4);
    }

    public static NotificationChannel createFallbackChannel(String str) {
        return new NotificationChannel("fcm_fallback_notification_channel", str, 3);
    }
}
