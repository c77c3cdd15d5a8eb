package app.account;

import android.app.Activity;
import android.os.Handler;

public final class ActivityPoller implements Runnable {
    @Override
    public final void run() {
        Activity activity = (Activity) AuthSessions.currentActivity.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                Handler handler = AuthSessions.mainHandler;
                // Auth screens are skipped so no account refresh runs before sign-in.
                if (!AuthSessions.isAuthScreen(activity)) {
                    AccountStateCache.requestRefresh(activity, true);
                }
            }
        }
        // Reschedules itself every 30 seconds even when no live activity exists, so once started
        // the polling never stops.
        AuthSessions.mainHandler.postDelayed(this, 30000L);
    }
}
