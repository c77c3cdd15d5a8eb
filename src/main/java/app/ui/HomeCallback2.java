package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.UUID;

import app.ads.AdsManager;
import app.ads.AppSettings;
import app.ads.RewardGate;
import app.ads.Token;
import app.core.AdConsentManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.ww;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

/*
 * Also the home screen's one-argument callbacks, picked by kind (-1 = the connect retry above):
 * 0 chat poll: the unread count goes to the chat badge on the UI thread; 1 loadingState observer:
 * the loading dots follow the value; 3 ad consent answer: on consent the native ad loads and NativeAdCallback
 * shows it in the placeholder;
 * 6 AuthFlow's launched request job (cancelled through connectionWatcher, so not kept);
 * 7 the extra-minutes button's ad consent answer (HomeMenuClickListener 4): a rewarded ad is loaded and shown;
 * its reward adds ad_reward_time to the free minutes (ad_one_time), which the running countdown of TimerService
 * takes as its new total (UPDATE). Refused ads or a failed load show the unavailable message; an ad closed before
 * its reward adds nothing;
 * 8 UpdateDialog's openUri: opens the update link, true when an activity took it.
 */
public final class HomeCallback2
        implements ud.b_2, td.b_2 {
    public final HomeActivity activity;
    public final String sourceId;
    public final int position;
    public final int kind;

    public HomeCallback2(HomeActivity homeActivity, int kind) {
        this(homeActivity, null, 0, null, kind);
    }

    @Override
    public final Object w(Object value) {
        return invoke(value);
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                activity.runOnUiThread(() -> activity.updateChatBadge((Integer) value));
                return Unit.INSTANCE;
            case 1:
                activity.showLoadingStatus(null, Boolean.TRUE.equals(value));
                return Unit.INSTANCE;
            case 3:
                // Consent given: the native ad loads, and NativeAdCallback shows it in fl_adplaceholder
                // while the user id and account scope of this request still hold.
                if (Boolean.TRUE.equals(value) && !activity.isFinishing()) {
                    new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000")
                            .forNativeAd(new NativeAdCallback(activity, AdConsentManager.getUserId(activity), AdsManager.accountScope, new Ref.ObjectRef<>()))
                            .build().loadAd(new AdRequest.Builder().build());
                }
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7: {
                if (!Boolean.TRUE.equals(value) || activity.isFinishing()) {
                    RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable);
                    return Unit.INSTANCE;
                }
                String unit = "ca-app-pub-0000000000000000/0000000000";
                ww.a(activity, unit, new e6.f_2(new e6.e_2(1)), new b7.b_2() {
                    @Override
                    public void e(Object loaded) {
                        vw ad = (vw) loaded;
                        String owner = "reward." + UUID.randomUUID();
                        // One full-screen ad at a time: another owner (an interstitial) keeps this one from showing.
                        if (activity.isFinishing() || !AdConsentManager.canShowAds(activity) || AdConsentManager.ownerTag != null) return;
                        AdConsentManager.ownerTag = owner;
                        AdsManager.INSTANCE.trackAd(ad, "rewarded", unit, "extra_minutes");
                        ad.c.o = new e6.u_2() {
                            @Override public void d() { AdsManager.INSTANCE.flushReceipt(ad); }
                            @Override public void a() { AdConsentManager.releaseOwner(owner); }
                            @Override public void c(j7.m_2 error) { AdConsentManager.releaseOwner(owner); }
                        };
                        ad.b(activity, item -> {
                            String reward = AppSettings.getPrefString(activity, "ad_reward_time");
                            String free = AppSettings.getPrefString(activity, "ad_one_time");
                            if (reward == null || reward.isEmpty() || free == null || free.isEmpty()) return;
                            int total = Integer.parseInt(free) + Integer.parseInt(reward);
                            activity.serviceIntent.putExtra("account_type", "FREE").putExtra("service_state", "UPDATE").putExtra("like_time", total);
                            activity.startService(activity.serviceIntent);
                            AppSettings.putPrefString(activity, String.valueOf(total), "ad_one_time");
                        });
                    }

                    @Override
                    public void b(e6.k_2 error) {
                        if (!activity.isFinishing()) RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable);
                    }
                });
                return Unit.INSTANCE;
            }
            case 8:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, (Uri) value));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
        }
        ArrayList servers = HomeActivity.serverList;
        int next = position + 1;
        long profileId = pageState.id;
        activity.connectToServer(profileId, sourceId, next);
        return Unit.INSTANCE;
    }
    public final Token pageState;
    public HomeCallback2(HomeActivity homeActivity, String sourceId, int i, Token homeState) {
        this(homeActivity, sourceId, i, homeState, -1);
    }

    private HomeCallback2(HomeActivity homeActivity, String sourceId, int i, Token homeState, int kind) {
        this.kind = kind;
        activity = homeActivity;
        this.sourceId = sourceId;
        position = i;
        pageState = homeState;
    }
}
