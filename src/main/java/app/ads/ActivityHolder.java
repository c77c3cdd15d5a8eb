/*
 * Holds one Activity reference in a final field.
 */
package app.ads;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
