/*
 * Frame for ChatPollState.emit, holding the resume label, result, a ChatPollState target and a
 * value while emit is suspended.
 */
package app.flow;

import app.coroutine.Continuation;
import md.ContinuationImpl;

public final class LaunchedCall extends ContinuationImpl {
   public final ChatPollState owner;
   public int label;
   public Object result;
   public ChatPollState target;
   public Object value;

   public LaunchedCall(ChatPollState owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks a resumption through the sign bit before re-entering emit.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
