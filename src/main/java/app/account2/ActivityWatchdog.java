package app.account2;

import android.app.Activity;

// Every 30 seconds refreshes the account of the current activity unless it is an auth screen
public final class ActivityWatchdog implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Activity active = (Activity) AuthRedirects.currentActivity.get();
        Activity target = null;
        if (active != null) {
            // A finishing activity is treated as if none were tracked.
            if (active.isFinishing()) {
                active = null;
            }
            if (active != null) {
                if (!AuthRedirects.isAuthScreen(active)) {
                    target = active;
                }
                if (target != null) {
                    AccountRefresher.refreshAccount(active, true);
                }
            }
        }
        // Reschedules itself every time, so once posted it keeps running on the main thread every
        // 30 s.
        AuthRedirects.handler.postDelayed(this, 30000L);
    }
}
