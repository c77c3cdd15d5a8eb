/*
 * Push side of the app notices. A new push token goes to NoticeManager (it re-registers with the
 * notice feed). A notice push (data notice_id, account_id, title, body) shows a notification tagged
 * "notice-N" on the announcements channel; tapping it starts the app the way the launcher does
 * (SplashActivity), whose NoticeManager.openIntent opens that notice. The feed is refreshed at once
 * on the main thread, so the list and the unread dot include the new notice.
 */
package org.galmevex.android.client.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Handler
import android.os.Looper
import app.notice.NoticeManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.pelletix.android.client.R

class AppNoticeMessagingService : FirebaseMessagingService() {
    companion object {
        @JvmField
        val DEFAULT_ID: Int = 0
    }

    override fun onNewToken(token: String) {
        NoticeManager.storePushToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val noticeId = data["notice_id"]?.takeIf { id -> id.toLongOrNull()?.let { it > 0 } == true } ?: return
        val accountId = data["account_id"] ?: return
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel("announcements", getString(R.string.app_notices_title), NotificationManager.IMPORTANCE_HIGH))
        val open = (packageManager.getLaunchIntentForPackage(packageName) ?: return)
            .putExtra("notice_id", noticeId)
            .putExtra("account_id", accountId)
        val notification = Notification.Builder(this, "announcements")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(data["title"] ?: getString(R.string.app_notices_title))
            .setContentText(data["body"].orEmpty())
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, noticeId.toLong().toInt(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        manager.notify("notice-$noticeId", DEFAULT_ID, notification)
        Handler(Looper.getMainLooper()).post { NoticeManager.refreshNotices(applicationContext, manual = true) }
    }
}
