/*
 * Runs one of four suspendable follow-up tasks, chosen by an integer tag fixed by the public
 * constructor used: loading an image preview into an account screen, checking a device pairing
 * request and showing its approval sheet, loading journal terms for a compose screen, and polling
 * a reward until it is confirmed. Every constructor packs its arguments into the same untyped
 * slots plus an int, and run() casts them back per branch, so each constructor's slot order must
 * match those casts. Branches that touch an activity compare the captured counter or token with
 * the activity's current value, so a stale response from an older request is dropped.
 * Tags 1 to 3 (the QR approval check, journal terms, reward polling: their jobs are done by
 * DeviceQrApprovalActivity, app.account2.ActivityTaskCoroutine and app.ads.RewardEarnedListener)
 * wait in ActivityActionCoroutine_parked.kt; tag 0 is AccountManagementActivity.loadAttachmentPreview.
 */
package app.account

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity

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
    }
}
