/*
 * Polls the server for the state of one QR login session until it is approved, refused, expired or
 * taken over by a newer poll. Each loop checks that this poller still owns the controller, waits
 * one interval, checks again, fetches the state on the IO dispatcher and then acts on it. It
 * shares mutable state with QrLoginController (pollJob, paused, expired, currentRequest,
 * loginJob), and it updates views directly after each fetch.
 */
package app.account2

import android.os.SystemClock
import android.view.View
import app.ads.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R

class QrApprovalPoller(
    private val controller: QrLoginController,
    private val generation: Int,
    private val session: CachedReceipt
) {
    private lateinit var apiUrl: String
    private lateinit var apiClient: ApiClient
    private var retryCount: Int = 0

    suspend fun run(scope: CoroutineScope) {
        val activity = controller.activity
        try {
            apiClient = ApiClient.getInstance(activity)
            apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            retryCount = 0

            while (true) {
                // A newer generation number or a different session object (compared by identity)
                // means another poller has taken over, so this one exits without touching shared
                // state.
                if (!scope.isActive || !controller.active || controller.pollCounter != generation || controller.pollSession !== session) {
                    return
                }
                // Uses elapsedRealtime, which is monotonic, so changing the wall clock does not
                // move the deadline.
                val remaining = session.deadline - SystemClock.elapsedRealtime()
                if (remaining <= 0) {
                    controller.pollJob = null
                    controller.resetState()
                    return
                }
                // Wait one poll interval (at least 3 s), but never past the deadline
                val interval = session.receipt.optLong("poll_interval", 3)
                // A poll_interval of 5 gives 5000 ms, while 1, or a missing value defaulting to 3,
                // gives 3000 ms.
                val intervalMs = if (interval >= 3) interval * 1000 else 3000L
                // If only 1200 ms remain, it sleeps 1200 ms and the deadline check below then
                // resets the state.
                delay(minOf(intervalMs, remaining))

                // Checked again because the controller may have moved on during the delay;
                // cancellation itself makes delay throw.
                if (!controller.active || controller.pollCounter != generation || controller.pollSession !== session) {
                    return
                }
                if (SystemClock.elapsedRealtime() >= session.deadline) {
                    controller.pollJob = null
                    controller.resetState()
                    return
                }

                val budget = PollBudget(0L, 3)
                controller.currentRequest = budget

                val response: JSONObject
                try {
                    response = withContext(Dispatchers.IO) {
                        apiClient.pollQrState(apiUrl, session, budget)
                    }
                } catch (e: Exception) {
                    // Rethrown so the outer handler ends the poll quietly instead of counting it
                    // as a transient failure.
                    if (e is CancellationException) throw e
                    if (e is app.account2.ApiException) {
                        if (e.code == "QR_EXPIRED") {
                            controller.pollJob = null
                            controller.resetState()
                            return
                        }
                        // These codes are final, so polling stops with the controller paused
                        // rather than reset.
                        if (e.code in setOf("QR_ALREADY_CONSUMED", "QR_APPROVAL_REVOKED", "QR_CANCELLED", "QR_NOT_FOUND")) {
                            controller.paused = true
                            controller.loginJob?.cancel()
                            controller.showMessage(R.string.auth_qr_expired)
                            return
                        }
                        // Other API errors escape to the outer handler; exceptions that are not
                        // ApiException fall through to the retry path below.
                        if (e.code !in setOf("RATE_LIMITED", "SERVICE_UNAVAILABLE") && e.status !in 500..599) {
                            throw e
                        }
                    }
                    // Transient failure: back off and retry a limited number of times
                    retryCount++
                    controller.showMessage(R.string.auth_temporarily_unavailable)
                    // The first failure waits 1 s and the second waits 2 s; the third returns, and
                    // finally then clears pollJob.
                    if (retryCount >= 3) return
                    delay(retryCount * 1000L)
                    continue
                }

                // Throws if the scope was cancelled during the request, so the response is
                // discarded.
                scope.ensureActive()
                if (!controller.active || controller.pollCounter != generation || controller.pollSession !== session) {
                    return
                }

                controller.helpText.setText(R.string.auth_qr_help)
                controller.errorText.visibility = View.GONE

                when (response.optString("state")) {
                    "expired" -> {
                        controller.pollJob = null
                        controller.resetState()
                        return
                    }
                    "consumed" -> {
                        controller.loginJob?.cancel()
                        // If credentials are missing, getJSONObject throws and the outer handler
                        // shows the unavailable message.
                        val creds = response.getJSONObject("credentials")
                        apiClient.deviceStore.saveCredentials(creds)
                        controller.expired = true
                        controller.paused = true
                        controller.callback.onLoggedIn()
                        return
                    }
                    "denied", "cancelled" -> {
                        controller.paused = true
                        controller.loginJob?.cancel()
                        controller.showMessage(R.string.auth_qr_expired)
                        return
                    }
                    else -> {
                        // A pending or unknown state restores the full retry allowance for later
                        // failures.
                        retryCount = 0
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation ends polling quietly
        } catch (e: Exception) {
            // The error is shown only while this poller is still current and the controller is not
            // closing.
            if (controller.pollCounter == generation && !controller.closing) {
                controller.paused = true
                controller.loginJob?.cancel()
                controller.showMessage(R.string.auth_temporarily_unavailable)
            }
        } finally {
            // Only the current generation clears pollJob, so an outdated poller cannot drop a
            // newer job's reference.
            if (controller.pollCounter == generation) {
                controller.pollJob = null
            }
        }
    }
}
