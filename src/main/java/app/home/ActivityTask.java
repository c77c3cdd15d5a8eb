/*
 * Runnable that passes a HomeActivity and a time value to HomeActivity.tryAutoConnect when run, so
 * an auto-connect attempt can be posted or scheduled as a plain task.
 */
package app.home;

import org.galmevex.android.client.ui.HomeActivity;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final long time;

    public ActivityTask(HomeActivity homeActivity, long j, int i) {
        this.kind = i;
        this.activity = homeActivity;
        this.time = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each value of kind reaches the same tryAutoConnect call with the stored activity and
        // time.
        switch (this.kind) {
            case 0:
                HomeActivity.tryAutoConnect(this.activity, this.time);
                break;
            default:
                HomeActivity.tryAutoConnect(this.activity, this.time);
                break;
        }
    }
}
