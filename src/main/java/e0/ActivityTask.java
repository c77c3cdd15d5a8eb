/*
 * Posted by AdConsentManager.initializeAds to the UI thread when the Mobile Ads SDK is already
 * initialized (kind 1): ads count as ready and the queued requestAds callers get true.
 */
package e0;

import android.app.Activity;

import app.core.AdConsentManager;

public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AdConsentManager.consentGranted = true;
        AdConsentManager.flushPendingCallbacks(true);
    }
}
