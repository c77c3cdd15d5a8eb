/*
 * Polls on the main thread: on each run it refreshes the session for the remembered current
 * activity, then schedules itself again. It reads the weak activity reference and the main handler
 * from SessionUtils, and it skips the refresh when that activity is gone, finishing, or one of the
 * sign-in, sign-up, recovery or splash screens.
 */
package app.account;

import android.app.Activity;
import android.os.Handler;

public final class ForegroundChecker implements Runnable {
    @Override
    public final void run() {
        Activity activity = (Activity) SessionUtils.currentActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                Handler handler = SessionUtils.mainHandler;
                if (SessionUtils.isAuthScreen(activity)) {
                    activity = null;
                }
            } else {
                activity = null;
            }
            // Refresh only for a live activity outside the sign-in screens
            if (activity != null) {
                SessionRefresher.refresh(activity, true);
            }
        }
        // Rescheduling happens on every path, including when no activity is present, so once
        // started the loop repeats every 30 seconds until it is removed from the handler.
        SessionUtils.mainHandler.postDelayed(this, 30000L);
    }
}
