/*
 * Task resumed for an awaited job; it takes its failure from the state of the job held in key
 * rather than from the job it is given.
 */
package coroutines;

import app.coroutine.Continuation;

public final class AwaitContinuation extends AbstractTask {
    public final JobKey key;

    public AwaitContinuation(Continuation continuation, JobKey jobKey) {
        super(1, continuation);
        this.key = jobKey;
    }

    @Override  // coroutines.AbstractTask
    public final String getName() {
        return "AwaitContinuation";
    }

    @Override  // coroutines.AbstractTask
    public final Throwable getContinuationFailure(CancellableJob job) {
        JobKey key = this.key;
        // The failure comes from the awaited job's state, not from the given job.
        Object state = CancellableJob.stateUpdater.get(key);
        if (state instanceof FinishingState) {
            Throwable c = ((FinishingState) state).getRootCause();
            if (c != null) {
                return c;
            }
        }
        if (!(state instanceof FailedState)) {
            return job.getCancellationCause();
        }
        return ((FailedState) state).cause;
    }
}
