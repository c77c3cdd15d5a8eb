/*
 * Cancels a scheduled task through its future; cancel(false) drops a pending run but lets a run
 * already in progress finish.
 */
package app.core;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledCancelable implements Cancelable {
    public final ScheduledFuture future;

    public ScheduledCancelable(ScheduledFuture scheduledFuture) {
        this.future = scheduledFuture;
    }

    @Override
    public final void cancel() {
        future.cancel(false);
    }
}
