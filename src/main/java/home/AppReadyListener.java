/*
 * Success listener of HomeActivity's do=app_ready request: the request is no longer in flight and
 * its key (api url|user|device) is kept in lastMessage, so the same report is not sent again.
 */
package home;

import android.util.Log;

import org.galmevex.android.client.ui.HomeActivity;

public final class AppReadyListener implements p4.j_2<String> {
    public final int attempt;
    public final HomeActivity activity;
    public final String key;

    public AppReadyListener(int attempt, HomeActivity activity, String key) {
        this.attempt = attempt;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void a(String response) {
        activity.busy = false;
        activity.lastMessage = key;
        Log.d("AppReady", "sent attempt=" + attempt);
    }
}
