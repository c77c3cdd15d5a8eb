// Stand-in for Google Mobile Ads' rewarded ad (R8 name vw): a = remote, c.o = FullScreenContentCallback.
// b(activity, listener) shows the placeholder: shown and impression are reported, then it stays on screen (showing)
// until the user watches it to the end (reward earned, then dismissed) or closes it early (dismissed only).
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import ads.RewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class vw extends RewardedAd {
    /** The rewarded ad on screen, if any. */
    public static vw showing;
    public final mw a = new mw();
    public final Holder c = new Holder();
    private RewardListener listener;

    public static final class Holder {
        public e6.u_2 o;
    }

    public void b(Activity activity, RewardListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            if (c.o != null) {
                c.o.f();
                c.o.d();
            }
        });
    }

    /** The user watches the ad to the end: the reward is earned, then the ad closes. */
    public void watchToEnd() {
        listener.onSuccess(new zq());
        close();
    }

    /** The user closes the ad (early, without the reward, unless watchToEnd came first). */
    public void close() {
        showing = null;
        if (c.o != null) c.o.a();
    }
}
