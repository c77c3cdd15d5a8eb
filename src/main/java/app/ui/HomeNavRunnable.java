/*
 * Runnable that calls HomeActivity.triggerConnectClick with the stored activity and delay; both
 * branches make the same call, so kind does not change the outcome.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeNavRunnable implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final long delay;

    public HomeNavRunnable(HomeActivity activity, long delay, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HomeActivity.triggerConnectClick(activity, delay); return;
            default:
                HomeActivity.triggerConnectClick(activity, delay);
        }
    }
}
