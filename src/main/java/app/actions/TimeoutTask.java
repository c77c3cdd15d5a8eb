/*
 * The app's merged delayed runnables (timer bodies), chosen by kind with two captured values.
 * 27: a DelayedTaskScheduler timer fired on the scheduler thread; the action runs on the
 * scheduler's executor (the main thread for the start-up probe).
 */
package app.actions;

import app.ads.DelayedTaskScheduler;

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
            default:
                throw new IllegalStateException("TimeoutTask kind " + this.kind);
        }
    }
}
