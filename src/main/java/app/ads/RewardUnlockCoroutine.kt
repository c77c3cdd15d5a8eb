/*
 * RewardGate.requestReward's coroutine. A reward earned earlier but still unconfirmed (the pending reward) is confirmed
 * first. Otherwise the prompt asks to watch an ad: OK goes to consent and reward_start (what the other build's
 * ActionDialogListener default branch → ResultHandler(8) does: f0_2 case 14); Cancel or back frees the gate. On confirmation onDone runs (ActivityActionCoroutine tag 3).
 * Every caller passes flag bit 2, so explicit is always false and nothing reads it.
 */
package app.ads

import android.app.Activity
import app.account.ActivityActionCoroutine
import app.core.AdConsentManager
import app.ui.DismissCancelListener
import app.ui.DismissClickListener
import androidx.lifecycle.f0_2
import com.google.android.gms.internal.ads.x5
import kotlinx.coroutines.CoroutineScope
import org.pelletix.android.client.R

internal class RewardUnlockCoroutine(
    private val unit: String, private val activity: Activity, private val explicit: Boolean, private val onDone: ud.a_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RewardGate.onConfirmed = onDone
        AdsManager.loadPendingReward()?.let { ActivityActionCoroutine(it, unit, activity).run() }
        if (!RewardGate.canShowReward(activity, unit)) return
        if (RewardGate.confirmed) {
            RewardGate.busy = false
            return
        }
        val builder = x5(activity)
        builder.g(R.string.ads_reward_title)
        builder.c(R.string.ads_reward_prompt)
        builder.f(android.R.string.ok) { _, _ -> AdConsentManager.requestAds(activity) { granted -> onConsent(granted as Boolean) } }
        builder.e(android.R.string.cancel, DismissClickListener(4))
        builder.h().setOnCancelListener(DismissCancelListener(3))
    }

    // Consent answered: refused frees the gate with the unavailable message; granted starts reward_start and the ad load.
    private fun onConsent(granted: Boolean) {
        if (!RewardGate.canShowReward(activity, unit)) return
        if (!granted) {
            RewardGate.busy = false
            RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable)
        } else {
            RewardGate.loadJob = ug.u_2.o(RewardGate.scope, null, f0_2(unit, activity, null, 14), 3)
        }
    }
}
