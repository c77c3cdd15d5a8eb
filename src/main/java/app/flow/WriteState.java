/*
 * Frame for StageHandler.emit that keeps a handler and the pending value with the label and result
 * while emit is suspended.
 */
package app.flow;

import app.coroutine.Continuation;
import md.ContinuationImpl;

public final class WriteState extends ContinuationImpl {
   public final StageHandler owner;
   public int label;
   public Object result;
   public StageHandler handler;
   public Object value;

   public WriteState(StageHandler owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the resumed flag and re-enters emit with this frame as its continuation.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
