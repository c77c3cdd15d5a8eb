/*
 * Runs one of four suspendable follow-up tasks, chosen by an integer tag fixed by the public
 * constructor used: loading an image preview into an account screen, checking a device pairing
 * request and showing its approval sheet, loading journal terms for a compose screen, and polling
 * a reward until it is confirmed. Every constructor packs its arguments into the same untyped
 * slots plus an int, and run() casts them back per branch, so each constructor's slot order must
 * match those casts. Branches that touch an activity compare the captured counter or token with
 * the activity's current value, so a stale response from an older request is dropped.
 * Tags 1 and 2 (the QR approval check, journal terms: their jobs are done by DeviceQrApprovalActivity
 * and app.account2.ActivityTaskCoroutine) wait in ActivityActionCoroutine_parked.kt; tag 0 is
 * AccountManagementActivity.loadAttachmentPreview, tag 3 the rewarded ad's NativeAdCallback.onSuccess.
 */
package app.account

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import app.ads.AdsManager
import app.ads.RewardGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import java.util.concurrent.CancellationException

// Coroutine body shared by several screens; [kind] selects which one runs.
final class ActivityActionCoroutine private constructor(
    private val kind: Int,
    private val target: Any,
    private val payload: Any,
    private val extra: Any,
    private val label: Int,
) {
    /**
     * Tag 0; label is the request counter captured when the preview was requested, compared later
     * with activity.requestCounter.
     */
    constructor(label: Int, activity: AccountManagementActivity, layout: FrameLayout, request: JSONObject) :
        this(0, activity, layout, request, label)

    /**
     * Tag 3; label is fixed at 0, and the session, base and activity take the target, payload and
     * extra slots.
     */
    constructor(session: String, base: String, activity: Activity) :
        this(3, session, base, activity, 0)

    suspend fun run() {
        if (kind == 0) {
            val activity = target as AccountManagementActivity
            val preview = payload as FrameLayout
            val request = extra as JSONObject
            val requestCounter = label
            try {
                val response = withContext(Dispatchers.IO, androidx.lifecycle.n_2(activity, request, null, 8) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) as JSONObject
                val image = response.optString("preview_jpeg")
                // Applies only if no newer preview was requested and the string has 1 to 64000
                // characters, so a missing "preview_jpeg" (optString gives "") skips the update.
                if (requestCounter == activity.requestCounter && image.length in 1..64000) {
                    val bytes = Base64.decode(image, Base64.DEFAULT)
                    // decodeByteArray returns null for bytes that are not a decodable image,
                    // leaving the current preview untouched.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { bitmap ->
                        preview.removeAllViews()
                        preview.addView(
                            ImageView(activity).apply {
                                setImageBitmap(bitmap)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            },
                            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
                        )
                    }
                }
            } catch (_: Exception) {
            }
            // Any failure in this branch leaves the preview as it was.
            return
        }
        val session = target as String
        val base = payload as String
        val activity = extra as Activity
        try {
            // The first reply may already be confirmed, in which case the loop is skipped.
            var status = AdsManager.requestReward(JSONObject().put("action", "reward_earned").put("session", session))
            // Poll the status once a second, at most ten times, until the reward is confirmed.
            var attempts = 0
            // If still unconfirmed after the tenth poll the loop ends and nothing is marked
            // confirmed.
            while (attempts < 10 && !status.optBoolean("confirmed")) {
                delay(1000)
                status = AdsManager.requestReward(JSONObject().put("action", "reward_status").put("session", session))
                attempts++
            }
            // Confirmation is applied only while RewardGate.canShowReward holds for this activity and
            // base.
            if (RewardGate.canShowReward(activity, base) && status.optBoolean("confirmed")) {
                RewardGate.confirmed = true
                AdsManager.savePendingReward(null)
                // The action given to RewardGate.requestReward (Home: the connect retry).
                RewardGate.onConfirmed?.c()
            }
        } catch (exception: CancellationException) {
            // Other exceptions are dropped, leaving RewardGate.confirmed unchanged.
            throw exception
        } catch (_: Exception) {
        }
    }
}
