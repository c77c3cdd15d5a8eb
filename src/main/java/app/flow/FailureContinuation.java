/*
 * Frame for ServerCache.catchFailure, keeping the label, the resumed result and a captured
 * Throwable between suspensions.
 */
package app.flow;

import app.coroutine.Continuation;
import md.ContinuationImpl;

public final class FailureContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public Throwable cause;

   public FailureContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the resumed flag in label, then re-enters catchFailure with nulls and this frame,
      // whose fields hold the state.
      this.label = this.label | Integer.MIN_VALUE;
      return ServerCache.catchFailure(null, null, null, this);
   }
}
