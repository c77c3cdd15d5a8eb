/*
 * Approves or denies another device's QR or device-code sign-in for DeviceQrApprovalActivity.
 * With cancelRetry true it asks auth_qr_inspect which device is waiting, shows the Allow / Deny
 * prompt on the activity's sheet and sends the choice with auth_qr_decide; with cancelRetry false
 * (the user closed the sheet) it sends a denial at once. Errors put the matching ApprovalState on
 * the sheet and wait until the activity cancels the job (the sheet's confirm closes it).
 */
package org.galmevex.android.client.auth

import app.account.ApprovalState
import app.account.AuthClient
import app.account.AuthException
import app.account.QrRequestBudget
import app.ads.AppSettings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext
import org.json.JSONObject

object QrApproval {
    const val LOGIN_OK = 0
    const val LOGIN_DENIED = 1
    const val LOGIN_FAILED = 2

    suspend fun approve(
        activity: DeviceQrApprovalActivity,
        code: String,
        cancelRetry: Boolean,
        budget: QrRequestBudget,
        tryAutoRecover: Boolean = false,
        isActive: () -> Boolean,
    ): Int {
        val client = AuthClient.getInstance(activity)
        val base = AppSettings.server(activity)
        try {
            var allow = false
            if (cancelRetry) {
                val info = withContext(Dispatchers.IO) {
                    JSONObject(AuthClient.requestDefaults(client, base, "auth_qr_inspect", JSONObject().put("code", code), "POST", budget, 16).text).getJSONObject("data")
                }
                if (!isActive()) return LOGIN_FAILED
                val decision = CompletableDeferred<Boolean>()
                activity.approvalSheet?.showApproval(
                    listOf(info.optString("device_name"), info.optString("platform")).filter { it.isNotBlank() }.joinToString(" · "),
                    { decision.complete(true) },
                    { decision.complete(false) },
                )
                allow = decision.await()
                activity.approvalSheet?.showLoading(true)
            }
            val reply = withContext(Dispatchers.IO) { client.sendQrDecision(base, code, allow, budget, null) }
            return if (allow && reply.optString("status") == "approved") LOGIN_OK else LOGIN_DENIED
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A denial sent while closing the sheet ends the screen whatever the server says.
            if (!cancelRetry || !isActive()) return LOGIN_FAILED
            val code = (e as? AuthException)?.code
            activity.approvalSheet?.showState(
                when (code) {
                    "QR_NOT_FOUND", "QR_INVALID" -> ApprovalState.INVALID
                    "QR_EXPIRED", "QR_ALREADY_CONSUMED" -> ApprovalState.EXPIRED
                    "AUTH_REQUIRED", "AUTH_EXPIRED", "AUTH_INVALID", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED" -> ApprovalState.SIGN_IN
                    else -> ApprovalState.TRANSPORT
                }
            )
            if (tryAutoRecover) awaitCancellation()
            return LOGIN_FAILED
        }
    }
}
