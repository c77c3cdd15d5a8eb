package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

/**
 * Delayed action that fires only if the attempt started at timestamp is still active. Stale tasks
 * do nothing.
 */
public final class HomeActivityTask implements td.a_2 {
    public final HomeActivity activity;
    public final long timestamp;

    public HomeActivityTask(HomeActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final Object c() {
        ArrayList serverList = HomeActivity.serverList;
        HomeActivity activity = this.activity;
        if (activity.isAttemptActive(timestamp)) {
            activity.handleToggleAction(activity.interstitialToggleId);
        }
        return gd.t_2.a;
    }
}
