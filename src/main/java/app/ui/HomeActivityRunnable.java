/*
 * Runs HomeActivity's auto-connect check with the timestamp captured when this runnable was built;
 * every mode makes the same call, so the mode has no effect on what runs.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeActivityRunnable implements Runnable {
    public final int mode;
    public final HomeActivity activity;
    public final long timestamp;

    public HomeActivityRunnable(HomeActivity homeActivity, long timestamp, int mode) {
        this.mode = mode;
        this.activity = homeActivity;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                HomeActivity.autoConnectIfReady(this.activity, this.timestamp);
                return;
            default:
                HomeActivity.autoConnectIfReady(this.activity, this.timestamp);
                return;
        }
    }
}
