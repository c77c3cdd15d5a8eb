/*
 * Frame for SuspendingBody.collectTo that keeps a ChannelSink with the label and result while
 * sending is suspended.
 */
package app.flow;

import channels.ChannelSink;
import md.ContinuationImpl;

public final class SuspendingCaller extends ContinuationImpl {
   public final SuspendingBody owner;
   public int label;
   public Object result;
   public ChannelSink sink;

   public SuspendingCaller(SuspendingBody owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the frame as resumed, then re-enters collectTo with it.
      this.label = this.label | Integer.MIN_VALUE;
      return this.owner.collectTo(null, this);
   }
}
