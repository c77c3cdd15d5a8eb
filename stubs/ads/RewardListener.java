// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (renamed ads.RewardListener; onUserEarnedReward is onSuccess).
package ads;

import com.google.android.gms.internal.ads.zq;

public interface RewardListener {
    void onSuccess(zq item);
}
