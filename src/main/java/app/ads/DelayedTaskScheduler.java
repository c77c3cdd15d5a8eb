/*
 * Runs delayed actions on one scheduler thread shared by every instance; each call wraps the
 * action in a ProbeTask (kind 2) tied to this scheduler and returns a CancelHandler over the resulting
 * future.
 */
package app.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.account.CancelHandler;
import app.fault.ProbeTask;
import app.session.NamedThreadFactory;

public final class DelayedTaskScheduler {
    public static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(5));
    public final Executor executor;

    public DelayedTaskScheduler(Executor executor) { this.executor = executor; }

    public final CancelHandler scheduleDelayed(long delayMs, ud.a_2 action) {
        // Negative delays are clamped to zero, so a delay of -50 runs the task as soon as the
        // thread is free.
        ScheduledFuture future = SCHEDULER.schedule(new ProbeTask(2, this, action), delayMs >= 0 ? delayMs : 0L, TimeUnit.MILLISECONDS);
        return new CancelHandler(1, future);
    }
}
