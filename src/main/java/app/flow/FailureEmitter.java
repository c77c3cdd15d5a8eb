/*
 * Emitter that fails every emission by rethrowing its stored error, checked or not, so the
 * collector sees the original exception.
 */
package app.flow;

import app.coroutine.Continuation;

public final class FailureEmitter implements SuspendableEmitter {
   public final Throwable error;

   public FailureEmitter(Throwable error) {
      this.error = error;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      throw sneakyThrow(this.error);
   }

   // Rethrows any throwable without declaring it as checked.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The generic cast is erased, so the throwable passes unchanged, and the declared return
      // type only lets callers write throw.
      throw (T) thrown;
   }
}
