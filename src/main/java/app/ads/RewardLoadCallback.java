package app.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import app.core.AdConsentManager;
import app.ui.NativeAdCallback;

import com.google.android.gms.internal.ads.mw;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.xw;

import java.util.UUID;

import org.pelletix.android.client.R;

public final class RewardLoadCallback extends b7.b_2 {
    public final Activity activity;
    public final String adUnitId;
    public final String customData;
    public final String sessionTag;

    public RewardLoadCallback(String str, Activity activity, String str2, String str3) {
        this.adUnitId = str;
        this.activity = activity;
        this.customData = str2;
        this.sessionTag = str3;
    }

    @Override
    public void e(Object obj) {
        vw vwVar = (vw) obj;
        String str = this.customData;
        vd.j_2.f(vwVar, "ad");
        Activity activity = this.activity;
        if (RewardGate.canShowReward(activity, this.adUnitId)) {
            String str2 = AdConsentManager.ownerTag;
            if (AdConsentManager.canShowAds(activity)) {
                String str3 = "reward." + UUID.randomUUID();
                vd.j_2.f(str3, "owner");
                if (AdConsentManager.ownerTag != null) {
                    RewardGate.busy = false;
                    return;
                }
                AdConsentManager.ownerTag = str3;
                RewardGate.pendingOwner = str3;
                vd.r_2 booleanRef = new vd.r_2();
                String userId = AdConsentManager.getUserId(activity);
                try {
                    mw service = vwVar.a;
                    if (service != null) {
                        service.H3(new xw(userId, str));
                    }
                } catch (RemoteException e) {
                    q6.i.i("#007 Could not call remote method.", e);
                }
                String sessionTag = this.sessionTag;
                vd.j_2.c(sessionTag);
                AdsManager.INSTANCE.trackAd(vwVar, "rewarded", sessionTag, "connect_reward");
                vwVar.c.o = new RewardAdCallback(vwVar, booleanRef, str3, this.adUnitId, this.activity);
                vwVar.b(activity, new NativeAdCallback(this.adUnitId, this.activity, booleanRef, str));
            } else {
                RewardGate.busy = false;
            }
        }
    }

    @Override
    public void b(e6.k_2 loadError) {
        Log.w("GalmevexAds", "Reward load failed: code=" + loadError.b + " domain=" + ((String) loadError.d));
        Activity activity = this.activity;
        if (RewardGate.canShowReward(activity, this.adUnitId)) {
            RewardGate.busy = false;
            RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable);
        }
    }
}
