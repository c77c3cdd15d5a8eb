/*
 * Registers this device's notice settings with the server, optionally loads the detail of the
 * notice the user opened, then fetches one page of the notice feed and merges it into
 * NoticeManager's shared state. Next it records "received" receipts and retries any stored pending
 * receipts. After every suspending request, the run checks that its generation number and user id
 * are still current, and stops if either has changed. The finally block clears the fetching state
 * and reruns a queued refresh, but only for the current generation.
 */
package app.notice

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.compat.NotificationApi
import app.ads.AppSettings
import org.json.JSONObject
import org.pelletix.android.client.R

/**
 * 同步公告資料.
 */
internal suspend fun noticeSync(
    context: Context,
    baseUrl: String,
    gen: Int,
    userId: String,
    cursor: String?,
    hasCache: Boolean,
) {
    try {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 非常重要!!!!!!! 沒有 notice for 被註冊 --> 沒有通知
        if (Build.VERSION.SDK_INT >= 26) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (NotificationApi.getNoticeChannel(nm) == null) {
                NotificationApi.initialize()
                val announcements = NotificationChannels.createAnnouncementsChannel(
                    context.getString(R.string.app_notices_title)
                )
                NotificationChannels.enableBadge(announcements)
                nm.createNotificationChannel(announcements)
            }
        }
        // 每次載入都重新註冊最新裝置資訊
        val pushToken = NoticeManager.getPrefs(context).getString("push", null)
        val nmCompat = NotificationManagerCompat.from(context)
        val notificationsEnabled = nmCompat.areNotificationsEnabled()
        // The "environment" value and the push_token field both depend on a non-blank stored
        // token, so a missing token sends "none" with no push_token.
        val registerBody = JSONObject().put("action", "register")
            .put("language", NoticeManager.getNoticeLanguage())
            .put("permission", if (notificationsEnabled) "authorized" else "denied")
            .put("environment", if (!pushToken.isNullOrBlank()) "fcm" else "none")
            .put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
            .apply {
                if (!pushToken.isNullOrBlank()) {
                    put("push_token", pushToken)
                }
            }
        // The response is ignored; if this call throws, the catch below marks the load as failed
        // and the feed is not fetched.
        NoticeManager.fetchNoticeData(baseUrl, registerBody)
        val openNoticeId = NoticeManager.openNoticeId
        if (openNoticeId != null) {
            // The detail is parsed against this user's read set so that its read flag matches what
            // the user has already marked.
            val detailBody = JSONObject().put("action", "detail").put("notice_id", openNoticeId)
            val response = NoticeManager.fetchNoticeData(baseUrl, detailBody)
            val dataObject = response.optJSONObject("item")
            val shown = if (dataObject != null) {
                val readSet = NoticeManager.getPrefs(context)
                    .getStringSet("read.$userId", emptySet())
                    .orEmpty()
                NoticeManager.parseNotice(dataObject, readSet)
            } else {
                null
            }
            // A server item with a different id throws here, and the catch records this as a load
            // failure.
            require(shown == null || shown.id == openNoticeId)
            // 代號已過期或使用者已切換時不再處理
            if (gen != NoticeManager.getGeneration()) return
            if (userId != AppSettings.getPrefString(context, "userid").orEmpty()) return
            // The open id may have changed during the request; the result is stored only when it
            // has not.
            if (NoticeManager.openNoticeId == openNoticeId) {
                NoticeManager.shownNotice = shown
                NoticeManager.noticeHandled = true
                if (shown != null) {
                    NoticeManager.saveReceipt(context, openNoticeId, "received", userId)
                }
            }
        }
        val body = JSONObject().put("action", "feed")
        // With no cursor the first page is requested; otherwise items before the cursor are
        // requested.
        if (cursor != null) body.put("before", cursor)
        val response = NoticeManager.fetchNoticeData(baseUrl, body)
        // 檢查代號是否已過期
        if (gen != NoticeManager.getGeneration()) return
        if (userId != AppSettings.getPrefString(context, "userid").orEmpty()) return
        // If "items" is missing, getJSONArray throws and the run is treated as a load failure.
        val dataArray = response.getJSONArray("items")
        val readSet = NoticeManager.getPrefs(context)
            .getStringSet("read.$userId", emptySet())
            .orEmpty()
        val processedNotices = ArrayList<Notice>()
        for (index in 0 until dataArray.length()) {
            val notice = NoticeManager.parseNotice(dataArray.getJSONObject(index), readSet)
            processedNotices.add(notice)
        }
        // A page with more than 30 items throws before the list is replaced.
        require(processedNotices.size <= 30)
        // 附加模式：保留已載入的公告，只加入尚未存在的項目
        NoticeManager.notices = if (hasCache) {
            val loaded = NoticeManager.getLoadedNotices()
            val fresh = processedNotices.filter { notice ->
                NoticeManager.getLoadedNotices().none { it.id == notice.id }
            }
            loaded + fresh
        } else {
            processedNotices
        }
        // optString returns an empty string when the key is absent; that case and the literal
        // "null" both set lastSeenId to null.
        val next = response.optString("next_cursor")
        NoticeManager.lastSeenId = if (next.isBlank() || next == "null") null else next
        NoticeManager.lastFetchTime = System.currentTimeMillis()
        // 首次收到的公告記錄 received 回執，集合最多保留 1000 筆
        val receivedSet = (
            NoticeManager.getPrefs(context).getStringSet("received.$userId", emptySet()) ?: emptySet()
            ).toMutableSet()
        // add returns true only for ids not yet in the set, so each id gets one received receipt
        // per user.
        for (notice in processedNotices) {
            if (receivedSet.add(notice.id)) {
                NoticeManager.saveReceipt(context, notice.id, "received", userId)
            }
        }
        // The pruning compares ids as strings, not numbers, so "9" is kept ahead of "10" when only
        // 1000 fit.
        NoticeManager.getPrefs(context).edit()
            .putStringSet("received.$userId", receivedSet.sortedDescending().take(1000).toSet())
            .apply()
        NoticeManager.fireListeners()
        // 補送尚未送出的回執，遇到失敗即停止
        val receipts = JSONObject(NoticeManager.getPrefs(context).getString("receipts.$userId", "{}")!!)
        for (noticeId in receipts.keys().asSequence().toList()) {
            if (gen != NoticeManager.getGeneration()) break
            val event = receipts.getString(noticeId)
            val result = runCatching {
                val receiptBody = JSONObject().put("action", "receipt")
                    .put("notice_id", noticeId).put("event", event)
                NoticeManager.fetchNoticeData(baseUrl, receiptBody)
            }
            result.onSuccess {
                if (gen == NoticeManager.getGeneration()) {
                    // Pending receipts are read again from prefs, and an entry is removed only if
                    // it still holds the event that was sent; an entry changed during the request
                    // stays pending.
                    val pending = JSONObject(
                        NoticeManager.getPrefs(context).getString("receipts.$userId", "{}")!!
                    )
                    if (pending.optString(noticeId) == event) {
                        pending.remove(noticeId)
                        NoticeManager.getPrefs(context).edit()
                            .putString("receipts.$userId", pending.toString()).apply()
                    }
                }
            }
            // The loop stops at the first failure; the remaining receipts stay stored for a later
            // sync.
            if (result.exceptionOrNull() != null) break
        }
    } catch (e: Exception) {
        // Failures from a stale generation are ignored, so they cannot overwrite the state of a
        // newer run.
        if (gen == NoticeManager.getGeneration()) {
            NoticeManager.loadFailed = true
            NoticeManager.lastFetchTime = System.currentTimeMillis()
        }
    } finally {
        // 無論成功或失敗，結束時重設載入狀態
        if (gen == NoticeManager.getGeneration()) {
            NoticeManager.clearFetching()
            NoticeManager.clearFetchJob()
            NoticeManager.fireListeners()
            NoticeManager.scheduleShow(context)
            // 有待處理的刷新請求時再刷新一次
            if (NoticeManager.isRefreshPending()) {
                NoticeManager.clearRefreshPending()
                NoticeManager.refreshNotices(NoticeManager, context, 0b0100)
            }
        }
    }
}
