/*
 * Maps a capacity code and an overflow policy to a channel implementation, and lets a producer
 * suspend until its channel closes. Suspending overflow gives a BufferedChannel, and any other
 * policy gives a ConflatedBufferedChannel.
 */
package channels

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import channels.i

@JvmField
public val shared: i = i()

public fun <E> Channel(
    capacity: Int,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): Channel<E> =
    when (capacity) {
        Channel.RENDEZVOUS -> when (onBufferOverflow) {
            BufferOverflow.SUSPEND -> BufferedChannel(Channel.RENDEZVOUS)
            else -> ConflatedBufferedChannel(1, onBufferOverflow)
        }
        Channel.CONFLATED -> {
            // Other policies throw IllegalArgumentException, so a conflated channel is always one
            // slot that drops the oldest element.
            require(onBufferOverflow == BufferOverflow.SUSPEND) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
        }
        Channel.UNLIMITED -> BufferedChannel(Channel.UNLIMITED)
        Channel.BUFFERED -> when (onBufferOverflow) {
            BufferOverflow.SUSPEND -> BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY)
            else -> ConflatedBufferedChannel(1, onBufferOverflow)
        }
        else -> {
            if (onBufferOverflow === BufferOverflow.SUSPEND)
                BufferedChannel(capacity)
            else ConflatedBufferedChannel(capacity, onBufferOverflow)
        }
    }

public suspend fun <E> ProducerScope<E>.awaitClose(block: () -> Unit) {
    val job: Job? = kotlin.coroutines.coroutineContext[Job]
    // The scope must be the running job itself, so a call from a child coroutine fails.
    if (job !== this) throw IllegalStateException("awaitClose() can only be invoked from the producer context")
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // Runs both when the channel closes and when the coroutine is cancelled.
        block()
    }
}
