/*
 * Suspension frame for AdsSessionManager.awaitDelay, keeping the resume label, the last result and
 * a start timestamp between suspensions.
 */
package app.ads;

import md.ContinuationImpl;

public final class DelayContinuation extends ContinuationImpl {
   public final AdsSessionManager owner;
   public int label;
   public Object result;
   public long startedAt;

   public DelayContinuation(AdsSessionManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the frame with the sign bit of label and re-enters awaitDelay with it, so resumption
      // continues from the saved label.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.awaitDelay(null, this);
   }
}
