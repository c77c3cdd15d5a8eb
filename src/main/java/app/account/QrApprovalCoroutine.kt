/*
 * Sends a QR approval or denial on IO and accepts it only when the response's state matches the
 * decision that was sent. After that, and in the error path, it acts only while requestCode is
 * still the activity's active request. It finishes with the result if the activity is resumed and
 * otherwise stores the result in pendingResult.
 */
package app.account

import androidx.lifecycle.Lifecycle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.DeviceQrApprovalActivity
import location.LocationUtils

/** Confirms embedded QR approval/denial only after the backend state is final. */
class QrApprovalCoroutine(
    private val activity: DeviceQrApprovalActivity,
    private val deviceId: String,
    private val approved: Boolean,
    private val pendingRequest: QrRequestBudget,
    private val requestCode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = withContext(
                Dispatchers.IO,
                QrDecisionRequest(activity, pendingRequest, deviceId, approved, null)
            ) as JSONObject
            val finalState = response.optString("state")
            val expectedState = if (approved) "approved" else "denied"
            // A missing state reads as an empty string and never matches, so it is handled like
            // any other failure in the catch below.
            if (finalState != expectedState) {
                throw IllegalArgumentException("Unconfirmed QR decision receipt")
            }
            if (!DeviceQrApprovalActivity.isActiveRequest(activity, requestCode)) return
            // Finish now when in front, otherwise keep the result for later.
            if (activity.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                activity.finishWithResult(approved)
            } else {
                activity.pendingResult = approved
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (!DeviceQrApprovalActivity.isActiveRequest(activity, requestCode)) return
            // completed is reset, and the mapped status is shown on the approval sheet if one
            // exists.
            activity.completed = false
            val status = LocationUtils.mapErrorToStatus(error)
            activity.approvalSheet?.showState(status)
            status.name.lowercase()
        }
    }
}
