/*
 * Loads a QR login code and shows it on a QrLoginPanel. An old receipt, if given, is first sent
 * through QrAuthCoroutine. New data is then fetched, and the code taken from verification_url must
 * match "code". The URL is drawn into a bitmap on the Default dispatcher. If the panel has closed
 * or moved to another session, the JSON goes to startPoll. Otherwise a CachedReceipt with a
 * deadline is stored and shown, and polling is scheduled while the panel is active.
 */
package app.account

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import app.ads.AppSettings
import app.tasks2.AsyncRequestTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R
import java.util.UUID
import java.util.concurrent.CancellationException

suspend fun fetchVerificationJob(
    view: QrLoginPanel,
    old: CachedReceipt?,
    sessionId: Int,
    url: JournalRequest,
) {
    try {
        val activity = view.activity
        val session = AuthClient.paramsMerger.getRepository(activity)
        val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
        old?.let { state ->
            withContext(Dispatchers.IO) {
                QrAuthCoroutine(session, apiUrl, state, null, 2).run()
            }
        }
        val json = withContext(Dispatchers.IO) {
            AsyncRequestTask(session, apiUrl, url, null, 6).login()
        } as JSONObject
        val string = json.getString("verification_url")
        // A mismatch throws IllegalArgumentException, which the handler below turns into the
        // unavailable message.
        require(DeviceAuthHelper.parseApprovalCode(string) == json.getString("code"))
        val element = withContext(Dispatchers.Default) { encodeQrBitmap(string, view) } as Bitmap
        if (view.closed || view.sessionId != sessionId) view.startPoll(json) else {
            // expires_in is clamped to 1..600 seconds: 900 becomes 600, so the deadline is now +
            // 600000 ms on the monotonic elapsed clock.
            val long = json.getLong("expires_in").coerceIn(1L, 600L)
            val deadline = SystemClock.elapsedRealtime() + long * 1000
            val requestId = UUID.randomUUID().toString()
            val cached = CachedReceipt(json, deadline, requestId, element)
            view.removeSpinner()
            view.pendingPoll = cached
            // Turning off filtering keeps the QR modules' edges hard when the bitmap is scaled.
            view.qrImage.setImageDrawable(BitmapDrawable(view.activity.resources, element).apply { isFilterBitmap = false })
            view.polling = false
            if (view.active) view.schedulePoll(cached)
        }
    } catch (cause: CancellationException) {
        return
    } catch (cause: Exception) {
        // The error is shown only if the panel is still open on the same session.
        if (view.sessionId == sessionId && !view.closed) {
            view.polling = false
            view.paused = true
            QrLoginPanel.showMessage(view, R.string.auth_temporarily_unavailable)
        }
    }
}
