/*
 * Waits 30 seconds, then finishes the ticket's pending request without fallback.
 */
package app.account

import kotlinx.coroutines.delay

suspend fun resetAfterDelay(ticket: Int) {
    delay(30_000)
    BaseDialogFragment.finishPending(ticket, fallback = false)
}
