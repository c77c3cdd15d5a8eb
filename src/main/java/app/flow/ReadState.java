/*
 * Frame for FlowAction.collect that keeps the label, result and a StageHandler while the read is
 * suspended.
 */
package app.flow;

import md.ContinuationImpl;
import te.FlowAction;

public final class ReadState extends ContinuationImpl {
   public final FlowAction owner;
   public int label;
   public Object result;
   public StageHandler handler;

   public ReadState(FlowAction owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit in label signals resumption before collect is re-entered with this frame.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
