/*
 * Builds channel holders from a capacity code and an overflow policy, and lets a producer
 * coroutine suspend until its own channel closes. createChannel uses the plain holder for
 * suspending cases and a buffered holder for dropping policies. awaitClose must be called from
 * inside the channel's own job.
 */
package app.channel

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

@JvmField
val SENTINEL = ChannelSentinel()

fun <E> createChannel(capacity: Int, onBufferOverflow: BufferOverflow=BufferOverflow.SUSPEND): ChannelHolder<E> =
    when (capacity) {
        // conflated
        -1 -> {
            require(onBufferOverflow == BufferOverflow.SUSPEND) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
            // Conflated becomes a one-slot buffer that drops the oldest element, so each new send
            // replaces the pending value.
            BufferedChannelHolder(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }

        // rendezvous
        0 -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                ChannelHolder(
                    capacity
                )
            } else {
                // With a dropping policy, rendezvous becomes a one-slot buffer with that policy.
                // For example, capacity 0 with DROP_OLDEST yields a capacity-1 buffered holder.
                BufferedChannelHolder(capacity = 1, onBufferOverflow = onBufferOverflow)
            }
        }

        // unlimited
        Int.MAX_VALUE -> ChannelHolder(
            capacity
        )

        // buffered with the default capacity
        -2 -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                ChannelHolder(
                    ChannelDefaults.defaultCapacity
                )
            } else {
                // The default capacity applies only with SUSPEND. With a dropping policy this
                // branch uses a one-slot buffer, not the default size.
                BufferedChannelHolder(capacity = 1, onBufferOverflow = onBufferOverflow)
            }
        }

        else -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND) {
                ChannelHolder(
                    capacity
                )
            } else {
                BufferedChannelHolder(
                    capacity = capacity,
                    onBufferOverflow = onBufferOverflow
                )
            }
        }
    }
suspend fun Channel2<*>.awaitClose(block: () -> Unit) {
    // The current Job must be this very channel, checked by identity. Otherwise error() throws
    // IllegalStateException.
    coroutineContext[Job]?.takeIf { it === this }
        ?: error("awaitClose() can only be invoked from the producer context")

    try {
        // Resumes only when the close handler fires. The finally block runs block even when the
        // wait is cancelled.
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block()
    }
}
