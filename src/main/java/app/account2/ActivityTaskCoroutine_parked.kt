/*
 * loadPreview, handlePoll and rewardLoop of ActivityTaskCoroutine, which no file calls on this class (built or parked;
 * they call parked or missing classes: LoginParams, RequestLambda, ErrorKind, ApprovalActionHandler, AdManager,
 * RewardGate2), moved out unchanged; each moves back into ActivityTaskCoroutine when a caller joins the build.
 */
package app.account2

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.apilist.ApiListManager
import app.network.RequestLambda
import app.core.AdManager
import app.core.RewardGate2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.DeviceQrApprovalActivity
import org.pelletix.android.client.R
import java.util.Locale

class ActivityTaskCoroutine {
    suspend fun loadPreview(activity: AccountManagementActivity, group: FrameLayout, requestId: Int, json: JSONObject) {
        try {
            val response = withContext(Dispatchers.IO) { AppTaskCoroutine(activity, json).run() }
            val preview = response.optString("preview_jpeg")
            // Checked after the IO call returns, so a reply for an older preview request is
            // dropped instead of replacing a newer image.
            if (requestId != activity.previewRequestId) return
            // An empty or oversized payload is skipped; 64000 base64 characters decode to at most
            // 48000 bytes.
            if (preview.length in 1..64000) {
                val bytes = Base64.decode(preview, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                if (bitmap != null) {
                    // Old views are removed only after a bitmap decodes, so a bad payload never
                    // blanks the group.
                    group.removeAllViews()

                    val view = ImageView(activity)
                    view.setImageBitmap(bitmap)
                    view.scaleType = ImageView.ScaleType.CENTER_CROP
                    group.addView(view, FrameLayout.LayoutParams(-1, -1))
                }
            }

        } catch (e: Exception) {
            // The preview is optional; the current content stays on failure.
        }



    }


    suspend fun handlePoll(activity: DeviceQrApprovalActivity, code: String, params: LoginParams, requestId: Int) {
        try {
            val response = withContext(Dispatchers.IO) { RequestLambda(activity, code, params).run() }
            // A reply for a superseded request changes nothing on screen.
            if (!DeviceQrApprovalActivity.isActiveRequest(activity, requestId)) return
            val state = response.optString("state")
            when (state) {
                "denied", "expired", "consumed", "cancelled", "approved" -> {
                    activity.dialogHolder?.showStatus(ErrorKind.EXPIRED)
                    return
                }
                "pending", "scanned" -> {
                    if (!activity.isSignedIn()) {
                        activity.dialogHolder?.showStatus(ErrorKind.SIGN_IN)
                        return
                    }
                    val deviceName = response.optString("device_name")
                    var deviceModel = response.optString("device_model")
                    // Blank or absent device_model falls back to "model".
                    if (deviceModel.isBlank()) deviceModel = response.optString("model")
                    activity.dialogHolder?.showDevice(hd.o_2.s0(hd.p_2.g0(arrayOf(deviceName, deviceModel)).filterNot { it.isBlank() }).joinToString("\n"),
                        ApprovalActionHandler(activity, requestId, code, 0),
                        ApprovalActionHandler(activity, requestId, code, 1),
                    ); return
                }
                else -> {
                    activity.dialogHolder?.showStatus(ErrorKind.INVALID)
                    return
                }
            }

        } catch (e: CancellationException) { throw e
        } catch (e: Exception) {
            // Errors from a superseded request are not shown.
            if (DeviceQrApprovalActivity.isActiveRequest(activity, requestId)) {
                val kind = ApiListManager.errorKindOf(e)
                activity.dialogHolder?.showStatus(kind)
                kind.name.lowercase(Locale.ROOT)
            }
        }
    }

    suspend fun rewardLoop(activity: Activity, session: String, rewardKey: String) {
       
        try {
            var response = AdManager.instance.sendEvent(JSONObject().put("action", "reward_earned")
                .put("session", session))
            // Polls at most ten more times, one second apart, so an unconfirmed reward gives up
            // after about ten seconds plus request time.
            for (attempt in 0 until 10) {
                if (response.optBoolean("confirmed")) break
                delay(1_000)
                response = AdManager.instance.sendEvent(
                    JSONObject().put("action", "reward_status")
                    .put("session", session)
                )
            }
            // Both the gate and the server must agree; otherwise the pending reward is kept.
            if (RewardGate2.isReady(activity, rewardKey) && response.optBoolean("confirmed")) {
                RewardGate2.confirmed = true
                AdManager.setPendingReward(null)
            }
        } catch (e: CancellationException) { throw e
        } catch (e: Exception) {
            // Reward confirmation is best effort.
        }
        
    }
}
