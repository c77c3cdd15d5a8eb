/*
 * Keeps process-wide static state for a rewarded-ad gate, plus a coroutine scope that combines a
 * root job with DispatchersMain's dispatcher. requestReward launches one RewardGateJob for the
 * current key only when a reward is required and no job is running. reset cancels that job, clears
 * the flags and releases any pending key through AdConsentManager. isReady reports whether a
 * placement key equals the current key while the user is logged in and the activity is neither
 * finishing nor destroyed. The fields are plain statics with no synchronization.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import app.account2.DefaultAction;
import com.google.android.gms.internal.ads.x5;
import coroutines.BuildersKt;
import coroutines.Dispatchers;
import coroutines.Job;
import coroutines.JobImpl;
import coroutines.StandaloneJob;
import functions.ActionCallback;
import org.pelletix.android.client.R;
import runtime.Intrinsics;
import scheduling.DefaultDispatcher;
import scopes.DispatchersMain;
import scopes.ScopeImpl;
import util.MathUtils;

public final class RewardGate2 {
    public static final ScopeImpl scope;
    public static boolean busy;
    public static StandaloneJob job;
    public static boolean confirmed;
    /**
     * Starts empty, so isReady matches only an empty placement key until a key is assigned.
     */
    public static String key = "";
    public static String pendingKey;
    public static boolean required;
    static {
        JobImpl rootJob = new JobImpl();
        DefaultDispatcher defaultDispatcher = Dispatchers.defaultDispatcher;
        scope = BuildersKt.createScope(MathUtils.plus(rootJob, DispatchersMain.loader.dispatcher));
    }

    public static final boolean isReady(Activity activity, String placementKey) {
        if (Intrinsics.areEqual(key, placementKey)) {
            AdManager adManager = AdManager.instance;
            if (AdManager.isLoggedIn() && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static final void showRewardMessage(Activity activity, int messageRes) {
        // Skips the dialog for a closing activity, whose window could no longer show it.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        x5 builder = new x5(activity);
        builder.f(R.string.ads_reward_title);
        builder.b(messageRes);
        builder.e(android.R.string.ok, null);
        builder.g();
    }

    public static void requestReward(Activity activity, ActionCallback onDone, int defaultsMask) {
        // Bit 2 clear marks an explicit request; bit 4 set replaces onDone with DefaultAction(15).
        // Example: mask 6 gives a non-explicit request with the default action, and mask 0 keeps
        // onDone with explicit true.
        boolean explicitRequest = (defaultsMask & 2) == 0;
        ActionCallback callback = (defaultsMask & 4) != 0 ? new DefaultAction(15) : onDone;
        Log.i("SampleAds", "Reward gate: required=" + required + " confirmed=" + confirmed + " busy=" + busy);
        if (!busy && required) {
            String currentKey = key;
            // busy is set before launching, so further calls while it is true only log.
            busy = true;
            RewardGateJob gateJob = new RewardGateJob(currentKey, activity, explicitRequest, callback, null);
            // The job handle is kept so reset can cancel it.
            job = BuildersKt.launch(scope, null, gateJob, 3);
        }
    }

    public static void reset() {
        Job currentJob = job;
        if (currentJob != null) currentJob.cancel(null);
        job = null;
        required = false;
        confirmed = false;
        busy = false;
        // The pending key is released before being cleared, so it is not kept after a reset.
        String str = pendingKey;
        if (str != null) {
            String tag = AdConsentManager.TAG;
            AdConsentManager.releaseKey(str);
        }
        pendingKey = null;
    }
}
