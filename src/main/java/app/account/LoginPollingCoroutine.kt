/*
 * Runs the polling loop for one QR or device-code login session. After each wait it checks that
 * the session is still the one this job was started for, then asks the backend for the session's
 * state on the IO dispatcher. The host controller holds the shared state: generation,
 * currentSession, active, paused, completed and the jobs it cancels. Each way out of the loop does
 * one of three things: it refreshes the host, pauses it with a hint, or saves credentials and
 * calls back.
 */
package app.account

import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R
import app.ads.AppSettings
import java.util.concurrent.CancellationException

/**
 * Polls the QR / device-code login session until it is consumed, rejected or expires.
 */
internal class LoginPollingCoroutine(
    private val host: QrLoginViewController,
    private val token: Int,
    private val deviceCode: CachedReceipt
) : suspend (CoroutineScope) -> Unit {

    /**
     * The loop stops once the scope is cancelled, the host goes inactive, or the host's generation
     * or current session differ from the values captured at construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = host.activity
        val deviceCodeMode = host.deviceCodeMode
        try {
            val store = AuthClient.getInstance(activity)
            val backendUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            var deviceCodeAttempts = 0
            while (true) {
                if (!scope.isActive || !host.active || host.generation != token || host.currentSession !== deviceCode) {
                    break
                }
                // Measured on the elapsed-realtime clock, so wall-clock changes do not move the
                // deadline; at zero or below the host refreshes.
                val remaining = deviceCode.deadline - SystemClock.elapsedRealtime()
                if (remaining <= 0L) {
                    host.sessionJob = null
                    host.refresh()
                    break
                }
                // The server-provided poll interval is in seconds, never below 3
                var pollInterval = 3L
                val requestedInterval = deviceCode.receipt.optLong("poll_interval", 3L)
                if (requestedInterval >= 3L) {
                    pollInterval = requestedInterval
                }
                // The wait is capped by the time left. For example, a poll_interval of 5 with
                // 2,000 ms remaining waits 2,000 ms, not 5,000.
                delay(minOf(1000 * pollInterval, remaining))

                // The host can change during the delay, so state is checked again before a request
                // is sent.
                if (!host.active || host.generation != token || host.currentSession !== deviceCode) {
                    break
                }
                if (SystemClock.elapsedRealtime() >= deviceCode.deadline) {
                    host.sessionJob = null
                    host.refresh()
                    break
                }
                // Each poll gets a fresh budget, which is published through host.expiryTimer.
                val budget = QrRequestBudget(0L, 3)
                host.expiryTimer = budget

                val response = try {
                    val poll = JSONObject().put("poll_secret", deviceCode.receipt.getString("poll_secret"))
                    withContext(Dispatchers.IO) { store.requestAuthAction(backendUrl, "auth_qr_poll", poll, budget) }
                } catch (e: Exception) {
                    // Rethrown so the outer handler ends polling quietly instead of counting a
                    // transient failure.
                    if (e is CancellationException) {
                        throw e
                    }
                    if (e is AuthException) {
                        if (e.code == "QR_EXPIRED") {
                            host.sessionJob = null
                            host.refresh()
                            break
                        }
                        if (setOf("QR_ALREADY_CONSUMED", "QR_APPROVAL_REVOKED", "QR_CANCELLED", "QR_NOT_FOUND")
                                .contains(e.code)
                        ) {
                            host.paused = true
                            host.pollJob?.a(null)
                            QrLoginViewController.showHint(host, R.string.auth_qr_expired)
                            break
                        }
                        // Only RATE_LIMITED, SERVICE_UNAVAILABLE or a 5xx status is retried, so a
                        // 503 retries and an unknown 404 is rethrown to the outer pause handler.
                        // Exceptions that are not ApiException are also retried.
                        if (!setOf("RATE_LIMITED", "SERVICE_UNAVAILABLE").contains(e.code)) {
                            val status = e.status
                            if (500 > status || status >= 600) {
                                throw e
                            }
                        }
                    }
                    // Transient failure: back off a little longer each time, give up after 3 attempts
                    deviceCodeAttempts = deviceCodeAttempts + 1
                    QrLoginViewController.showHint(host, R.string.auth_temporarily_unavailable)
                    if (deviceCodeAttempts >= 3) {
                        throw e
                    }
                    // Waits 1,000 ms after the first failure and 2,000 ms after the second; the
                    // third failure is rethrown to the outer pause handler without waiting.
                    delay(deviceCodeAttempts * 1000L)
                    continue
                }

                // Throws if the scope was cancelled during the request, which ends the job through
                // the quiet cancellation handler.
                scope.ensureActive()
                if (!host.active || host.generation != token || host.currentSession !== deviceCode) {
                    break
                }
                host.hintText.setText(
                    if (deviceCodeMode) R.string.auth_device_code_display_hint
                    else R.string.auth_qr_help
                )
                host.loadingView?.visibility = View.GONE
                // Any other state falls through, so the counter resets and the next iteration
                // polls again.
                when (response.optString("state")) {
                    "denied", "cancelled" -> {
                        host.paused = true
                        host.pollJob?.a(null)
                        host.codeText.text = ""
                        QrLoginViewController.showHint(host, 
                            if (deviceCodeMode) R.string.auth_device_code_expired
                            else R.string.auth_qr_expired
                        )
                        break
                    }
                    "expired" -> {
                        host.sessionJob = null
                        host.refresh()
                        break
                    }
                    "consumed" -> {
                        host.pollJob?.a(null)
                        // If credentials is absent, getJSONObject throws, and the outer handler
                        // pauses with the unavailable hint.
                        val credentials = response.getJSONObject("credentials")
                        store.store.saveCredentials(credentials)
                        host.loginCompleted = true
                        host.paused = true
                        host.onSessionReady.c()
                        break
                    }
                }
                // Resetting here means only three consecutive failures end polling.
                deviceCodeAttempts = 0
            }
        } catch (_: CancellationException) {
            // Cancellation ends polling quietly
        } catch (_: Exception) {
            // The UI is touched only if this job's generation is still current and the host has
            // not been disposed.
            if (host.generation == token && !host.disposed) {
                host.paused = true
                host.pollJob?.a(null)
                QrLoginViewController.showHint(host, R.string.auth_temporarily_unavailable)
            }
        } finally {
            // Clearing is skipped when a newer generation exists, so its job reference is kept.
            if (host.generation == token) {
                host.sessionJob = null
            }
        }
    }
}
