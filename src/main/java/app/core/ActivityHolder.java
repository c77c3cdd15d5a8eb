package app.core;

import android.app.Activity;

/**
 * Wraps the activity so it can be queued in the ad settings list.
 */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
