/*
 * After a 30-second delay, calls PollTracker.notifyWaiters with this poll id and false.
 */
package app.account2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedResetContinuation(
    private val pollId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(30000L)
        PollTracker.notifyWaiters(pollId, false)
    }
}
