/*
 * Loads a QR login session for a controller. It cancels any earlier session on IO, creates a new
 * one, checks it, renders the QR bitmap on Default, and then puts the result into the controller's
 * fields and image view. The baseUrl argument is a generation number that is compared with
 * controller.sessionCounter. If the controller has been destroyed or the counter has moved on, the
 * session goes to startPolling and the UI is not touched.
 */
package app.account2

import app.ads.AppSettings

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import util.MathUtils
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R

internal suspend fun qrCodeLoadJob(
    controller: QrLoginController,
    appServer: CachedReceipt?,
    baseUrl: Int,
    budget: PollBudget,
) {
    try {
        val activity = controller.activity
        val repo = ApiClient.util.getRepository(activity)
        val root = app.ads.AppSettings.getPrefString(activity, "api_url") ?: ""
        if (appServer != null) withContext(Dispatchers.IO) { cancelSession(repo, root, appServer) }
        val session: JSONObject = withContext(Dispatchers.IO) { createLoginSession(repo, root, budget) }
        val c = session.getString("verification_url")
        // A mismatch throws IllegalArgumentException, which the generic catch turns into the
        // unavailable message.
        require(AppHelper.extractDeviceCode(c) == session.getString("code"))
        val bitmap: Bitmap = withContext(Dispatchers.Default) { renderQrCode(c, controller) }
        if (controller.destroyed || controller.sessionCounter != baseUrl) {
            controller.startPolling(session)
            return
        }
        // The server's lifetime is kept between 1 and 600 seconds. For example, 900 becomes 600
        // and 0 becomes 1.
        val expires = MathUtils.clamp(session.getLong("expires_in"), 1L, 600L)
        // This is a deadline on the elapsedRealtime clock, not a start time. With expires at 600,
        // it lies 600,000 ms after now.
        val start = SystemClock.elapsedRealtime() + expires * 1000
        val stateToken = UUID.randomUUID().toString()
        val appState = CachedReceipt(session, start, stateToken, bitmap)
        controller.removeLoadingView()
        controller.pollSession = appState
        // Filtering is turned off so the QR modules keep hard edges when the bitmap is scaled.
        controller.qrImage.setImageDrawable(BitmapDrawable(activity.resources, bitmap).apply { isFilterBitmap = false })
        controller.loadingShown = false
        // A retry is scheduled only while the controller is active. Otherwise the session is only
        // stored.
        if (controller.active) controller.scheduleRetry(appState)
    } catch (e: CancellationException) {
        // Cancellation ends the job without touching the UI.
    } catch (e: Exception) {
        // The error UI is shown only if this job is still the current generation and the
        // controller is still alive.
        if (controller.sessionCounter == baseUrl && !controller.destroyed) {
            controller.loadingShown = false
            controller.paused = true
            QrLoginController.showMessage(controller, R.string.auth_temporarily_unavailable)
        }
    }
}
