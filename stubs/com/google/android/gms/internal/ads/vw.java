// Stand-in for Google Mobile Ads' rewarded ad (R8 name vw): a = remote, c.o = FullScreenContentCallback,
// b(activity, listener) "shows" the placeholder: shown, impression, reward earned, dismissed.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class vw extends RewardedAd {
    public final mw a = new mw();
    public final Holder c = new Holder();

    public static final class Holder {
        public e6.u_2 o;
    }

    public void b(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            e6.u_2 cb = c.o;
            if (cb != null) {
                cb.f();
                cb.d();
            }
            listener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "reward";
                }
            });
            if (cb != null) {
                cb.a();
            }
        });
    }
}
