/*
 * RewardGate.requestReward's coroutine. A reward earned earlier but still unconfirmed (the pending reward) is confirmed
 * first. Otherwise the prompt asks to watch an ad: OK goes to consent and reward_start (ActionDialogListener's default
 * branch → ResultHandler(8) → f0_2 case 14); Cancel or back frees the gate. On confirmation onDone runs (confirmReward).
 * Every caller passes flag bit 2, so explicit is always false and nothing reads it.
 */
package app.ads

import android.app.Activity
import app.ui.ActionDialogListener
import app.ui.DismissCancelListener
import app.ui.DismissClickListener
import com.google.android.gms.internal.ads.x5
import kotlinx.coroutines.CoroutineScope
import org.pelletix.android.client.R

internal class RewardUnlockCoroutine(
    private val unit: String, private val activity: Activity, private val explicit: Boolean, private val onDone: ud.a_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RewardGate.onConfirmed = onDone
        AdsManager.loadPendingReward()?.let { confirmReward(it, unit, activity) }
        if (!RewardGate.canShowReward(activity, unit)) return
        if (RewardGate.confirmed) {
            RewardGate.busy = false
            return
        }
        val builder = x5(activity)
        builder.g(R.string.ads_reward_title)
        builder.c(R.string.ads_reward_prompt)
        builder.f(android.R.string.ok, ActionDialogListener(activity, unit, 1))
        builder.e(android.R.string.cancel, DismissClickListener(4))
        builder.h().setOnCancelListener(DismissCancelListener(3))
    }
}
