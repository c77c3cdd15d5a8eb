package coroutines;

import support.ClosedMarker;

/**
 * Job node that carries a job, its finishing state, a child node and the proposed result. When
 * triggered, it either hands waiting over to a further child or completes the job.
 */
public final class ResumeTask extends JobNode {
    public final CancellableJob state;
    public final FinishingState node;
    public final ChildNode next;
    public final Object proposed;

    public ResumeTask(CancellableJob job, FinishingState finishing, ChildNode next, Object obj) {
        this.state = job;
        this.node = finishing;
        this.next = next;
        this.proposed = obj;
    }

    @Override  // coroutines.JobNode
    public final boolean isCancellable() {
        return false;
    }

    @Override  // coroutines.JobNode
    public final void onCancellation(Throwable th) {
        ChildNode next = this.next;
        // Searches onward from next; if a child is found and tryAwaitChild accepts it, this node
        // stops and completion waits for that child.
        ChildNode nextChild = CancellableJob.findNextChild(next);
        CancellableJob cancellableJob = this.state;
        FinishingState finishing = this.node;
        Object obj = this.proposed;
        if (nextChild != null && cancellableJob.tryAwaitChild(finishing, nextChild, obj)) {
            return;
        }
        // No child left to wait for: close the list, then look once more before completing.
        finishing.handlers.close(new ClosedMarker(2), 2);
        // Without this second lookup, a child attached before the close would be missed. If none
        // is found, or the child cannot be awaited, the final state is computed from finishing and
        // the proposed value and then applied.
        ChildNode nextChild2 = CancellableJob.findNextChild(next);
        if (nextChild2 == null || !cancellableJob.tryAwaitChild(finishing, nextChild2, obj)) {
            cancellableJob.onStateCompleted(cancellableJob.computeFinalState(finishing, obj));
        }
    }
}
