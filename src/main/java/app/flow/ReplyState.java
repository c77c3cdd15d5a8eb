/*
 * Frame for ServerCache.findFirst, storing the label, result, a v_2 ref and a SettingsStore
 * between suspensions.
 */
package app.flow;

import app.settings.SettingsStore;
import app.coroutine.Continuation;
import md.ContinuationImpl;
import ud.v_2;

public final class ReplyState extends ContinuationImpl {
   public int label;
   public Object result;
   public v_2 ref;
   public SettingsStore store;

   public ReplyState(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the resumed flag, then re-enters findFirst with this frame as its continuation.
      this.label = this.label | Integer.MIN_VALUE;
      return ServerCache.findFirst(null, this);
   }
}
