// The reward (onSuccess) and credentials (onError) roles of NativeAdCallback, whose constructors stand only in parked
// files (RewardGate2 / ActivityTaskCoroutine, CredentialProviderPlayServicesImpl's lambda), moved out unchanged; each
// moves back into NativeAdCallback when its caller joins the build.
package app.ui

import android.app.Activity
import android.os.CancellationSignal

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import ads.RewardListener
import app.account2.ActivityTaskCoroutine
import app.core.AdManager
import app.core.RewardGate2
import credentials.CredentialCallback
import tasks.FailureListener

import com.google.android.gms.internal.ads.zq

import java.util.concurrent.Executor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

    override fun onSuccess(ad: zq) {
        val name = this.name as String;
        val activity = this.host as Activity;
        val ref = this.callback as Ref.BooleanRef;
        val source = this.source as String;
        if (!RewardGate2.canReward(activity, name)) {
            return
        }
        // Set only after the gate allows the reward, and before the coroutine launches.
        ref.element = true;
        AdManager.pendingReward = source
        RewardGate2.pr = RewardGate2.lnchAtr.launch(
            block = ActivityTaskCoroutine(source, name, activity, null)
        )
    }

    override fun onError(ex: Exception) {
        // Here the same four fields mean provider, cancellation signal, executor and callback, and
        // all of them are forwarded along with the exception.
        val diag = this.host as CredentialProviderPlayServicesImpl;
        val err = this.name as CancellationSignal;
        val req = this.source as Executor;
        val cb = this.callback as CredentialCallback;
        CredentialProviderPlayServicesImpl.`$r8$lambda$KPnyPsbzUo0kEQwputkdgA68I1Y`(diag, err, req, cb, ex)
    }
