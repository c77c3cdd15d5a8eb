package app.ads;

import android.app.Activity;
import android.util.Log;

import app.account.LazyProvider;

import com.google.android.gms.internal.ads.x5;

import org.pelletix.android.client.R;

public final class RewardGate {

    public static boolean required = false;

    public static ug.x_2 loadJob = null;

    public static boolean confirmed = false;

    public static String adUnitId = "";

    public static final zg.d_2 scope = ug.u_2.b(a.a_2.Q(new ug.h1_2(), zg.o_2.a.s));

    public static boolean busy = false;

    public static String pendingOwner = null;

    public static ud.a_2 onConfirmed = null;

    public static final boolean canShowReward(Activity activity, String str) {
        return vd.j_2.a(adUnitId, str) && AdsManager.isReady() && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static final void showRewardDialog(Activity activity, int i) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        x5 dialogBuilder = new x5(activity);
        dialogBuilder.g(R.string.ads_reward_title);
        dialogBuilder.c(i);
        dialogBuilder.f(android.R.string.ok, null);
        dialogBuilder.h();
    }

    public static void requestReward(Activity activity, ud.a_2 action, int flags) {
        // Bit 2 clears the flag passed to the unlock coroutine, bit 4 replaces the action with the default one
        boolean z = (flags & 2) == 0;
        ud.a_2 onDone = (flags & 4) != 0 ? new LazyProvider(15) : action;
        vd.j_2.f(activity, "activity");
        Log.i("GalmevexAds", "Reward gate: required=" + required + " confirmed=" + confirmed + " busy=" + busy);
        if (busy || !required) {
            return;
        }
        String str = adUnitId;
        busy = true;
        loadJob = ug.u_2.o(scope, null, new RewardUnlockCoroutine(str, activity, z, onDone), 3);
    }

    public static final void resetState() {
        ug.x_2 job = loadJob;
        if (job != null) {
            ((ug.b1_2) job).a(null);
        }
        loadJob = null;
        required = false;
        confirmed = false;
        busy = false;
        String str = pendingOwner;
        if (str != null) {
            app.core.AdConsentManager.releaseOwner(str);
        }
        pendingOwner = null;
        onConfirmed = null;
    }
}
