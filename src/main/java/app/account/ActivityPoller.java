/*
 * Refreshes the account state for the last activity in AuthFlow.lastActivityRef every 30 seconds,
 * skipping finishing activities and auth activities.
 */
package app.account;

import android.app.Activity;
import android.os.Handler;

public final class ActivityPoller implements Runnable {
    @Override
    public final void run() {
        Activity activity = AuthFlow.lastActivityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (!AuthFlow.isAuthActivity(activity)) {
                    AccountStateCache.requestRefresh(activity, true);
                }
            }
        }
        // Reposts itself on every run, even when the refresh was skipped, so once posted it keeps
        // running at a 30,000 ms interval.
        AuthFlow.mainHandler.postDelayed(this, 30000L);
    }
}
