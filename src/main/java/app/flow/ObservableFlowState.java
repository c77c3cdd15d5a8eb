/*
 * Frame for ObservableOwner.collect, holding the collector, value, a SessionCleanup, an
 * AtomicHolder and a target across suspensions.
 */
package app.flow;

import coroutines.SessionCleanup;
import ld.CoroutineSingletons;
import md.ContinuationImpl;

public final class ObservableFlowState extends ContinuationImpl {
   public final ObservableOwner owner;
   public int label;
   public Object result;
   public SuspendableEmitter collector;
   public Object value;
   public SessionCleanup cleanup;
   public AtomicHolder holder;
   public ObservableOwner target;

   public ObservableFlowState(ObservableOwner owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label = this.label | Integer.MIN_VALUE;
      // Unlike the other frames in this package, the return value of collect is dropped, and
      // COROUTINE_SUSPENDED is always reported to the caller.
      this.owner.collect(null, this);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
