/*
 * Polls the server for a QR login session until it is consumed, rejected, expired or no longer
 * current. Each round waits the server's poll interval, at least three seconds and capped at the
 * session's remaining lifetime, then runs QrAuthCoroutine on IO. Expiry clears pollJob and hands
 * back to controller.startPolling. Denial or a dead session pauses the panel with a message, while
 * consumption saves the credentials and notifies the listener. Rate limits, unavailability, 5xx
 * statuses and non-API exceptions count as transient and are retried, and the third one in a row
 * ends polling.
 */
package app.account

import android.os.SystemClock
import android.view.View
import app.ads.AppSettings
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.pelletix.android.client.R

suspend fun CoroutineScope.QrLoginPollJob(controller: QrLoginPanel, requestId: Int, qrSession: CachedReceipt) {
    val activity = controller.activity

    // After every suspension a stale job checks this and quits without touching the panel: the
    // panel must be active, the requestId unchanged and the same session object still shown.
    fun isStillCurrent() = controller.active && controller.requestId == requestId && controller.currentSession === qrSession

    try {
        val sessions = AuthClient.getInstance(activity)
        val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
        var transientFailures = 0
        while (isActive && isStillCurrent()) {
            // elapsedRealtime is monotonic, so changes to the wall clock do not shift the expiry.
            val remainingMs = qrSession.expiresAtMs - SystemClock.elapsedRealtime()
            if (remainingMs <= 0L) {
                controller.pollJob = null
                controller.startPolling()
                return
            }

            // Example: a poll_interval of 1 or a missing key gives 3 seconds, and with 2000 ms
            // left the delay is 2000 ms.
            val intervalSeconds = qrSession.pollSession.optLong("poll_interval", 3L).coerceAtLeast(3L)
            delay(min(intervalSeconds * 1000, remainingMs))
            if (!isStillCurrent()) return
            // The delay may end right at expiry, so expiry is checked again before sending a
            // request.
            if (SystemClock.elapsedRealtime() >= qrSession.expiresAtMs) {
                controller.pollJob = null
                controller.startPolling()
                return
            }

            val requestGeneration = JournalRequest().also { controller.retryTimer = it }
            val result = try {
                withContext(Dispatchers.IO, QrAuthCoroutine(sessions, apiUrl, qrSession, requestGeneration, null))
            } catch (throwable: Exception) {
                when {
                    // Cancellation is rethrown so the outer handler ends the job quietly.
                    throwable is CancellationException -> throw throwable
                    throwable is ApiException && throwable.code == "QR_EXPIRED" -> {
                        controller.pollJob = null
                        controller.startPolling()
                        return
                    }
                    throwable is ApiException && throwable.code in listOf("QR_ALREADY_CONSUMED", "QR_APPROVAL_REVOKED", "QR_CANCELLED", "QR_NOT_FOUND") -> {
                        controller.paused = true
                        controller.timeoutJob?.cancel(null)
                        controller.showMessage(R.string.auth_qr_expired)
                        return
                    }
                    // Other API errors are rethrown, and the outer handler pauses the panel;
                    // exceptions that are not ApiException fall through to the retry branch.
                    throwable is ApiException && throwable.code !in listOf("RATE_LIMITED", "SERVICE_UNAVAILABLE") && throwable.status !in 500..599 -> throw throwable
                    else -> {
                        transientFailures++
                        controller.showMessage(R.string.auth_temporarily_unavailable)
                        // Example: the first failure waits 1000 ms and the second 2000 ms, both on
                        // top of the normal interval; the third returns with the message left
                        // showing.
                        if (transientFailures < 3) delay(transientFailures * 1000L) else return
                    }
                }
                continue
            }
            if (!isActive || !isStillCurrent()) return

            controller.helpText.setText(R.string.auth_qr_help)
            controller.statusText.visibility = View.GONE
            when (result.optString("state")) {
                "denied", "cancelled" -> {
                    controller.paused = true
                    controller.timeoutJob?.cancel(null)
                    controller.showMessage(R.string.auth_qr_expired)
                    return
                }
                "expired" -> {
                    controller.pollJob = null
                    controller.startPolling()
                    return
                }
                "consumed" -> {
                    controller.timeoutJob?.cancel(null)
                    sessions.deviceStore.saveCredentials(result.getJSONObject("credentials"))
                    controller.suppressPoll = true
                    controller.paused = true
                    controller.listener.onLoginSuccess()
                    return
                }
            }

            // Only states not handled above reach this line, so a pending answer resets the run of
            // failures.
            transientFailures = 0
        }
    } catch (cancellation: CancellationException) {
        // Cancellation ends polling without reporting an error.
    } catch (exception: Exception) {
        // Errors are reported only for the still-current request and only when errors are not
        // suppressed.
        if (controller.requestId == requestId && !controller.suppressErrors) {
            controller.paused = true
            controller.timeoutJob?.cancel(null)
            controller.showMessage(R.string.auth_temporarily_unavailable)
        }
    } finally {
        // The requestId guard keeps a job for an older request from clearing the reference of a
        // newer one.
        if (controller.requestId == requestId) controller.pollJob = null
    }
}
