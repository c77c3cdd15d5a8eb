/*
 * Frame for ActionBody.collect storing an h_2 flow together with the label and result across
 * suspensions.
 */
package app.flow;

import md.ContinuationImpl;
import xg.h_2;
import y2.ActionBody;

public final class SuspendingInvoker extends ContinuationImpl {
   public final ActionBody owner;
   public int label;
   public Object result;
   public h_2 flow;

   public SuspendingInvoker(ActionBody owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags resumption through the sign bit of label before collect runs again.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
