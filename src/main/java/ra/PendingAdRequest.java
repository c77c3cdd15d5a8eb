/*
 * One queued AdConsentManager.requestAds caller. The shared answer reaches its callback as true only
 * while its activity is alive and the user it asked for is still the signed-in one (the checks
 * NativeAdCallback makes before showing an ad); otherwise the callback gets false.
 */
package ra;

import android.app.Activity;

import app.core.AdConsentManager;

public final class PendingAdRequest implements td.b_2 {
    public final td.b_2 callback;
    public final String userId;
    public final Activity activity;

    public PendingAdRequest(td.b_2 callback, String userId, Activity activity) {
        this.callback = callback;
        this.userId = userId;
        this.activity = activity;
    }

    @Override
    public Object w(Object result) {
        boolean live = !activity.isFinishing() && !activity.isDestroyed()
                && userId.equals(AdConsentManager.getUserId(activity));
        return callback.w(Boolean.TRUE.equals(result) && live);
    }
}
