package app.core;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Wraps the activity so it can be queued in the ad settings list: the Mobile Ads SDK's initialization listener of
 * AdConsentManager.initializeAds. Once the SDK is initialized, ads count as ready and the queued requestAds callers
 * get true on the UI thread (as on the already-initialized path).
 */
public final class ActivityHolder implements OnInitializationCompleteListener {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        activity.runOnUiThread(new e0.ActivityTask(activity, 1));
    }
}
