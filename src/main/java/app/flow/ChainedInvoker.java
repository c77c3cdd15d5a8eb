/*
 * Suspension frame for SuspendableStep.collect, keeping the resume label, last result, the
 * collector and a pending value across resumptions.
 */
package app.flow;

import md.ContinuationImpl;

public final class ChainedInvoker extends ContinuationImpl {
   public final SuspendableStep owner;
   public int label;
   public Object result;
   public SuspendableEmitter collector;
   public Object value;

   public ChainedInvoker(SuspendableStep owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks a resumption before collect is re-entered with this frame.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
