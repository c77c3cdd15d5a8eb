/*
 * The app's merged retry-UI runnables, chosen by kind.
 * 5: HomeActivity.retryConnect's paced text update: shows the retry text in the connect dialog
 * only while the activity's retry generation still equals the one taken when it was scheduled,
 * so an update from a cancelled or reset pacing run is dropped.
 */
package ab;

import kotlin.jvm.internal.Ref;

import org.galmevex.android.client.ui.HomeActivity;

public final class RetryUiRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public RetryUiRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                Ref.IntRef generation = (Ref.IntRef) this.first;
                HomeActivity activity = (HomeActivity) this.second;
                if (activity.isFinishing() || generation.element != activity.connectionStatus) {
                    return;
                }
                activity.showLoadingStatus((String) this.third, true);
                return;
            }
            default:
                throw new IllegalStateException("RetryUiRunnable kind " + this.kind);
        }
    }
}
