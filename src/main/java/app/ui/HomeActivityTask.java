package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

/**
 * Delayed action (the reward gate's, after the connect button) that sends the interstitial connect
 * code only if the round timestamp (its round id) is still active. Stale tasks do nothing.
 */
public final class HomeActivityTask implements ud.a_2 {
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
        if (activity.isSessionActive(timestamp)) {
            activity.handleConnectAction(activity.actionInterstitial);
        }
        return gd.t_2.a;
    }
}
