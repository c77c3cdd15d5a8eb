/*
 * Fetches JSON off the main thread or from a session helper, then updates an activity's views only
 * if the request it started for is still current. After each await, a request id or token captured
 * at launch is compared with the activity's live value, so stale responses are dropped. Three
 * routines rethrow CancellationException so coroutine cancellation propagates, and turn other
 * errors into UI state, while the preview loader ignores every exception.
 */
package app.account

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.apilist.ErrorMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.DeviceQrApprovalActivity
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R
import app.ads.AdsSessionManager
import app.ads.RewardGate
import java.util.Locale
import java.util.concurrent.CancellationException

private suspend fun loadPreview(
    activity: AccountManagementActivity,
    group: FrameLayout,
    requestId: Int,
    json: JSONObject
) {
    try {
        val result = withContext(Dispatchers.IO) { loadPreviewJson(activity, json) }
        val preview = result.optString("preview_jpeg")
        // Drops the result if a newer request started meanwhile, or if the encoded preview is
        // empty or longer than 64,000 characters.
        if (requestId != activity.requestGeneration || preview.length !in 1..64_000) {
            return
        }
        val bytes = Base64.decode(preview, Base64.DEFAULT)
        // A null bitmap means the bytes were not a decodable image, so the old view stays.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
        // The old views are removed only once a bitmap exists, so a failed decode never leaves the
        // frame empty.
        group.removeAllViews()
        group.addView(
            ImageView(activity).apply {
                setImageBitmap(bitmap)
                scaleType = ImageView.ScaleType.CENTER_CROP
            },
            FrameLayout.LayoutParams(-1, -1)
        )
    } catch (exception: Exception) {
        // A missing or broken preview leaves the current view as it is.
    }
}

private suspend fun checkApproval(
    activity: DeviceQrApprovalActivity,
    token: String,
    journal: JournalRequest,
    requestId: Int
) {
    try {
        val json = withContext(Dispatchers.IO) { pollApprovalState(activity, token, journal) }
        // This check runs after the IO call because another request may have started while
        // polling.
        if (!DeviceQrApprovalActivity.isCurrentRequest(activity, requestId)) return
        // Pending and scanned fall through to show the request, the listed terminal states show
        // EXPIRED, and any other value shows INVALID.
        when (json.optString("state")) {
            "pending", "scanned" -> Unit
            "expired", "consumed", "denied", "approved", "cancelled" -> {
                activity.approvalDialog?.showState(AuthErrorKind.EXPIRED)
                return
            }
            else -> {
                activity.approvalDialog?.showState(AuthErrorKind.INVALID)
                return
            }
        }
        if (!activity.hasStoredCredentials()) {
            activity.approvalDialog?.showState(AuthErrorKind.SIGN_IN)
            return
        }
        val deviceName = json.optString("device_name")
        // Falls back to the model key when device_model is blank.
        val model = json.optString("device_model").ifBlank { json.optString("model") }
        // Blank parts are dropped and duplicates collapse, so a name and model that are both "X"
        // show as one line.
        activity.approvalDialog?.showRequest(
            listOf(deviceName, model).filter { it.isNotBlank() }.distinct().joinToString("\n"),
            QrApprovalAction(activity, requestId, token, approve = true),
            QrApprovalAction(activity, requestId, token, approve = false)
        )
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        // Errors are shown only for the request that is still current.
        if (DeviceQrApprovalActivity.isCurrentRequest(activity, requestId)) {
            val state = ErrorMapper.mapErrorToResult(exception)
            activity.approvalDialog?.showState(state)
            state.name.lowercase(Locale.ROOT)
        }
    }
}

private suspend fun loadTermsState(
    activity: ReleaseJournalActivity,
    journal: JournalRequest?,
    requestId: Int,
    userId: String
) {
    try {
        val data = ReleaseJournalActivity.requestJson(
            activity,
            "journal_terms",
            null,
            auth = true,
            journal = journal
        )
        // Results are ignored if the request token or user changed, or the compose screen was
        // left.
        if (requestId != activity.requestToken || userId != activity.getUserId() ||
            activity.screen != "compose"
        ) return
        val version = data.getString("version")
        // A failed require throws, and the catch treats that as a load failure, for example when
        // the version exceeds 80 characters.
        require(
            version.isNotBlank() &&
                version.length <= 80 &&
                data.getString("url") == "https://portal.example/ext/pages/community-guidelines.php"
        )
        activity.termsVersion = version
        activity.termsAgreed = data.getBoolean("accepted")
        activity.termsLoaded = true
        // Users who have already agreed get a hidden checkbox, and everyone else gets an
        // unchecked, enabled one.
        activity.termsCheckbox?.visibility =
            if (activity.termsAgreed) View.GONE else View.VISIBLE
        activity.termsCheckbox?.isChecked = false
        activity.termsCheckbox?.isEnabled = !activity.termsAgreed
        activity.termsText?.text = ""
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        if (requestId == activity.requestToken && userId == activity.getUserId() &&
            activity.screen == "compose"
        ) {
            activity.termsText?.setText(R.string.journal_terms_failed)
            activity.writeButton?.visibility = View.VISIBLE
            activity.showError(exception)
        }
    } finally {
        // This clears the job and gate even after failure or cancellation, but only for the same
        // request and user, so a newer load keeps its own job.
        if (requestId == activity.requestToken && userId == activity.getUserId()) {
            activity.termsJob = null
            activity.termsGate = null
            activity.updateSendButton()
        }
    }
}

private suspend fun runRewardFlow(session: String, token: String, activity: Activity) {
    try {
        var response = AdsSessionManager.sendAction(
            JSONObject()
                .put("action", "reward_earned")
                .put("session", session)
        )
        var attempts = 0
        // Polls once a second, up to 10 times after the first call, then gives up unconfirmed.
        while (attempts < 10 && !response.optBoolean("confirmed")) {
            delay(1_000)
            response = AdsSessionManager.sendAction(
                JSONObject()
                    .put("action", "reward_status")
                    .put("session", session)
            )
            attempts++
        }
        // The gate is checked again after the wait, and the pending reward is cleared only when
        // the reward is confirmed.
        if (RewardGate.canShowRewardFor(activity, token) && response.optBoolean("confirmed")) {
            RewardGate.rewardConfirmed = true
            AdsSessionManager.setPendingReward(null)
        }
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        // Failures leave the reward unconfirmed.
    }
}
