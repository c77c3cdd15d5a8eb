/*
 * The rewarded ad's earned listener (RewardLoadCallback; twin: NativeAdCallback's reward branch). The reward's session is
 * kept as the pending reward until the ads API confirms it (confirmReward; twin: ActivityActionCoroutine's reward polling).
 */
package app.ads

import android.app.Activity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CancellationException

internal class RewardEarnedListener(
    private val unit: String, private val activity: Activity, private val earned: vd.r_2, private val session: String,
) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(item: RewardItem) {
        if (!RewardGate.canShowReward(activity, unit)) return
        earned.o = true
        AdsManager.savePendingReward(session)
        // The gate stays busy until the confirmation round ends.
        RewardGate.loadJob = ug.x_2(RewardGate.scope.launch {
            confirmReward(session, unit, activity)
            if (RewardGate.canShowReward(activity, unit)) RewardGate.busy = false
        })
    }
}

// reward_earned, then reward_status once a second, at most 10 times. Once confirmed for the current gate, the pending reward
// is cleared and the action given to RewardGate.requestReward runs (Home: the connect retry). Failures leave it unconfirmed.
internal suspend fun confirmReward(session: String, unit: String, activity: Activity) {
    try {
        var status = AdsManager.requestReward(JSONObject().put("action", "reward_earned").put("session", session))
        var attempts = 0
        while (attempts < 10 && !status.optBoolean("confirmed")) {
            delay(1000)
            status = AdsManager.requestReward(JSONObject().put("action", "reward_status").put("session", session))
            attempts++
        }
        if (RewardGate.canShowReward(activity, unit) && status.optBoolean("confirmed")) {
            RewardGate.confirmed = true
            AdsManager.savePendingReward(null)
            RewardGate.onConfirmed?.c()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
}
