/*
 * The app's merged delayed retries, chosen by kind.
 * 2: HomeActivity.scheduleRetry's timer: sends the app-ready request again with the next attempt
 * number (scheduleRetry stops from attempt 3 on and while the activity is finishing).
 */
package g0;

import org.galmevex.android.client.ui.HomeActivity;

public final class DelayedRetryRunnable implements Runnable {
    public final Object owner;
    public final int value;
    public final int kind;

    public DelayedRetryRunnable(Object owner, int value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((HomeActivity) this.owner).sendAppReadyRequest(this.value + 1);
                return;
            default:
                throw new IllegalStateException("DelayedRetryRunnable kind " + this.kind);
        }
    }
}
