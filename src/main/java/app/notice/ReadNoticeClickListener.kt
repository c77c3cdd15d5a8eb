/*
 * Marks one notice as read when it is tapped, but only if login is required and the signed-in user
 * is still the one the listener was built for. It removes the notice's system notifications, adds
 * its id to the stored read set, updates the in-memory list, records a read receipt, and triggers
 * a refresh. The notice dialog is closed in every case.
 */
package app.notice

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.View
import app.ads.AppSettings

/**
 * 點擊後將公告標記為已讀，並關閉公告對話框.
 */
class ReadNoticeClickListener(
    private val requireLogin: Boolean,
    private val activity: Activity,
    private val userId: String,
    private val notice: Notice,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // If login is not required, or the user has changed, the click only closes the dialog.
        if (requireLogin) {
            val currentUserId =
                AppSettings.getPrefString(activity, "userid").orEmpty()
            if (currentUserId == userId) {
                val current = notice
                // 同步清除 OS 通知中心中該 notice 的通知
                val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Both notification tags are cancelled with id 0.
                nm.cancel("notice-" + current.id, 0)
                nm.cancel("galmevex-notice-" + current.id, 0)
                val userId = AppSettings.getPrefString(activity, "userid").orEmpty()
                // 標記到已讀集合（SharedPreferences），最多保留 1000 筆
                val prefs = activity.applicationContext.getSharedPreferences(
                    "app_notices", Context.MODE_PRIVATE,
                )
                val key = "read.$userId"
                val existing = (prefs.getStringSet(key, emptySet()) ?: emptySet()).toMutableSet()
                existing.add(current.id)
                // This uses the same pruning as the received set: the 1000 largest ids by string
                // order are kept.
                val pruned = existing.sortedDescending().take(1000).toSet()
                activity.applicationContext.getSharedPreferences(
                    "app_notices", Context.MODE_PRIVATE,
                ).edit().putStringSet(key, pruned).apply()
                // 即時更新記憶體內的 notice list
                for (notice in NoticeManager.notices) {
                    // The Notice objects are changed in place, so listeners see the read state
                    // without a reload.
                    if (notice.id == current.id) notice.isRead = true
                }
                // 記錄已讀回執
                val receiptUserId =
                    AppSettings.getPrefString(activity, "userid").orEmpty()
                NoticeManager.saveReceipt(activity, current.id, "read", receiptUserId)
                NoticeManager.notifyListeners()
                NoticeManager.refreshNotices(NoticeManager, activity, 0b0100)
            }
        }
        // The ?. operator skips the dismiss when no dialog is set.
        NoticeManager.noticeDialog?.dismiss()
    }

}
