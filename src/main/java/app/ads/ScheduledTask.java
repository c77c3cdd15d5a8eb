/*
 * Adapts a ScheduledFuture to Cancellable. cancel(false) stops a pending run but lets a run that
 * has already started finish.
 */
package app.ads;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledTask implements Cancellable {
   public final ScheduledFuture future;

   public ScheduledTask(ScheduledFuture future) {
      this.future = future;
   }

   @Override
   public final void cancel() {
      this.future.cancel(false);
   }
}
