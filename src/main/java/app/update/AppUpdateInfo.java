/*
 * Stores an update's availability, its type and two pending intents, and returns the intent
 * matching a requested update type. consumed starts false and is not read here.
 */
package app.update;

import android.app.PendingIntent;

public final class AppUpdateInfo {
    public final PendingIntent flexiblePendingIntent;
    public final int updateAvailability;
    public final int updateType;
    public final PendingIntent immediatePendingIntent;
    public boolean consumed;

    public AppUpdateInfo(int updateAvailability, int updateType, long firstValue, long secondValue,
                         PendingIntent immediatePendingIntent, PendingIntent flexiblePendingIntent,
                         PendingIntent pendingIntent, PendingIntent pendingIntent2) {
        this.consumed = false;
        this.updateAvailability = updateAvailability;
        this.updateType = updateType;
        this.immediatePendingIntent = immediatePendingIntent;
        this.flexiblePendingIntent = flexiblePendingIntent;
    }

    /**
     * Type 0 returns the flexible intent and type 1 the immediate one. Any other type, or a null
     * intent for the requested type, yields null. The method neither reads nor sets consumed.
     */
    public final PendingIntent getPendingIntent(AppUpdateOptions appUpdateOptions) {
        if (appUpdateOptions.appUpdateType == 0) {
            PendingIntent pendingIntent2 = this.flexiblePendingIntent;
            if (pendingIntent2 != null) {
                return pendingIntent2;
            }
        } else if (appUpdateOptions.appUpdateType == 1) {
            PendingIntent pendingIntent = this.immediatePendingIntent;
            if (pendingIntent != null) {
                return pendingIntent;
            }
        }
        return null;
    }
}
