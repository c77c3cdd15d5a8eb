/*
 * Frame for ServerCache.emitAll, keeping the collector, a ChannelSource, the consume flag and a
 * ChannelReceiver while emission is suspended.
 */
package app.flow;

import channels.ChannelReceiver;
import channels.ChannelSource;
import app.coroutine.Continuation;
import md.ContinuationImpl;

public final class ResultHolder extends ContinuationImpl {
   public SuspendableEmitter collector;
   public ChannelSource channel;
   public boolean consume;
   public int label;
   public Object result;
   public ChannelReceiver receiver;

   public ResultHolder(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the resumed flag in label, then re-enters emitAll with this frame so it can continue
      // from its saved fields.
      this.label = this.label | Integer.MIN_VALUE;
      return ServerCache.emitAll(null, null, false, this);
   }
}
