/*
 * Frame for FlowAction.collect holding the collector, a FlowAction and an h_2 flow alongside the
 * label and result between suspensions.
 */
package app.flow;

import md.ContinuationImpl;
import te.FlowAction;
import xg.h_2;

public final class SuspendingAccess extends ContinuationImpl {
   public final FlowAction owner;
   public int label;
   public Object result;
   public SuspendableEmitter collector;
   public FlowAction action;
   public h_2 flow;

   public SuspendingAccess(FlowAction owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit flags resumption, and collect is then re-entered with this frame.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
