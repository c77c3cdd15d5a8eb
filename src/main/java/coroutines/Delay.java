/*
 * Contract for time-based scheduling: resuming a task after a delay, or running a block on
 * timeout.
 */
package coroutines;

import app.coroutine.CoroutineContext;

public interface Delay {
    void scheduleResumeAfterDelay(long j, AbstractTask abstractTask);

    FeedbackDialog invokeOnTimeout(long j, SocialPostRequest block, CoroutineContext coroutineContext);
}
