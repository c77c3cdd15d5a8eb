/*
 * The app's merged delayed runnables (timer bodies), chosen by kind with two captured values.
 * 27: a DelayedTaskScheduler timer fired on the scheduler thread; the action runs on the
 * scheduler's executor (the main thread for the start-up probe). 28: the 20 s watchdog of a fault
 * report send; unless the sender delivered first (shared flag), the report ends as not sent.
 */
package app.actions;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.DelayedTaskScheduler;
import callbacks.ResultCallback;

public final class TimeoutTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TimeoutTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 27: {
                ud.a_2 action = (ud.a_2) this.second;
                ((DelayedTaskScheduler) this.first).executor.execute(() -> action.c());
                return;
            }
            case 28:
                if (((AtomicBoolean) this.first).compareAndSet(false, true)) {
                    ((ResultCallback) this.second).onResult(null);
                }
                return;
            default:
                throw new IllegalStateException("TimeoutTask kind " + this.kind);
        }
    }
}
