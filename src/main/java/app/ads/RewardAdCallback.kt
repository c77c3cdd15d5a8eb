/*
 * The rewarded ad's full-screen callback (RewardLoadCallback; twin: the interstitial's AdDismissListener). Dismissal or a
 * failure to show releases the ad owner; without an earned reward the gate is free again (an earned one frees it after
 * its confirmation round).
 */
package app.ads

import android.app.Activity
import app.core.AdConsentManager
import com.google.android.gms.internal.ads.vw
import org.pelletix.android.client.R

internal class RewardAdCallback(
    private val ad: vw, private val earned: vd.r_2, private val owner: String, private val unit: String,
    private val activity: Activity,
) : e6.u_2() {
    override fun d() = AdsManager.flushReceipt(ad)

    override fun a() {
        release()
        if (!earned.o && RewardGate.canShowReward(activity, unit)) RewardGate.busy = false
    }

    override fun c(error: j7.m_2?) {
        release()
        if (RewardGate.canShowReward(activity, unit)) {
            RewardGate.busy = false
            RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable)
        }
    }

    private fun release() {
        AdConsentManager.releaseOwner(owner)
        if (RewardGate.pendingOwner == owner) RewardGate.pendingOwner = null
    }
}
