/*
 * Schedules one-shot actions on a single shared scheduler thread. Each ActionBlock is wrapped in a
 * RunnableTask, and a ScheduledTask handle is returned for cancelling it.
 */
package app.ads;

import app.task.RunnableTask;
import app.ui.HandlerExecutor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import net.jalvovia.NamedThreadFactory;
import td.ActionBlock;

public final class Scheduler {
   /**
    * The executor is static and single-threaded, so actions from all Scheduler instances run one
    * at a time in order of due time.
    */
   public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(5));
   public final HandlerExecutor handlerExecutor;

   public Scheduler(HandlerExecutor handlerExecutor) {
      this.handlerExecutor = handlerExecutor;
   }

   public final ScheduledTask schedule(long delayMs, ActionBlock action) {
      RunnableTask task = new RunnableTask(23, this, action);
      long delay = delayMs;
      // Negative delays are clamped to zero, so -500 ms runs as soon as the thread is free.
      if (delayMs < 0L) {
         delay = 0L;
      }

      ScheduledFuture future = executor.schedule(task, delay, TimeUnit.MILLISECONDS);
      return new ScheduledTask(future);
   }
}
