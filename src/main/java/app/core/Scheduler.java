/*
 * Runs delayed callbacks on a single background thread that every Scheduler shares, because the
 * executor is static. Each callback is wrapped in a ProbeTask with this scheduler and handed back
 * as a cancelable handle.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.callbacks.ProbeTask;
import app.concurrent.WorkerThreadFactory;
import app.ui.HandlerExecutor;
import kotlin.jvm.functions.Function0;

public final class Scheduler {
    public final HandlerExecutor owner;
    public static final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new WorkerThreadFactory(5));

    public Scheduler(HandlerExecutor handlerExecutor) {
        this.owner = handlerExecutor;
    }

    public final ScheduledCancelable schedule(long delayMs, Function0 callback) {
        ScheduledFuture<?> future;
        ProbeTask task = new ProbeTask(24, this, callback);
        // Negative delays are clamped to zero, so schedule(-5, cb) runs as soon as the thread is
        // free.
        long delay = delayMs < 0L ? 0L : delayMs;
        future = executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        return new ScheduledCancelable(future);
    }
}
