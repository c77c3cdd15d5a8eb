/*
 * The app's suspend blocks launched as SuspendAction(receiver, argument, null, kind); kind picks the
 * body. 13: the expiry of a QR / device-code login session (launched by
 * QrLoginViewController.pollSession as its poll job): it waits until the session's elapsed-realtime
 * deadline and then, if the panel still shows that session and is active, stops the session's poll
 * and asks for a new code; a paused or refreshing panel is left as it is. 12: the account screen's
 * confirmed sign-out (AccountActions 18): posts auth_logout, closes its loader and signs out to the login screen.
 */
package app.auth

import android.os.SystemClock
import app.widget.LoadingDialog
import org.galmevex.android.client.auth.AccountManagementActivity
import app.account.AuthClient
import app.account.AuthFlow
import app.account.CachedReceipt
import app.account.QrLoginViewController
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SuspendAction(
    private val receiver: Any?,
    private val argument: Any?,
    completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            13 -> {
                val session = receiver as CachedReceipt
                val panel = argument as QrLoginViewController
                delay(maxOf(1L, session.deadline - SystemClock.elapsedRealtime()))
                if (!panel.disposed && panel.active && !panel.refreshing && panel.currentSession === session) {
                    panel.expiryTimer?.cancel()
                    panel.expiryTimer = null
                    panel.sessionJob?.a(null)
                    panel.sessionJob = null
                    panel.refresh()
                }
            }
            12 -> {
                val activity = argument as AccountManagementActivity
                // The server ends this device's session first; a failed request still signs out here.
                try {
                    withContext(Dispatchers.IO) {
                        AuthClient.requestDefaults(activity.apiClient(), activity.apiUrl(), "auth_logout", JSONObject(), "POST", null, 16)
                    }
                } catch (e: Exception) {
                }
                (receiver as LoadingDialog).dismiss()
                AuthFlow.signOut(activity)
            }
            else -> throw IllegalArgumentException("SuspendAction kind $kind")
        }
    }
}
