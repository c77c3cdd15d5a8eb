/*
 * Runs a handler with a pending cause, drains a channel into a collector, and collects a flow into
 * one result holder, where an abort raised by that holder's own collector ends collection
 * normally. The channel path records any failure so its finally block can cancel the channel with
 * a matching cause.
 */
@file:JvmName("s_2")

package xg

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

@JvmField
val a = o4.a_2("NONE", 2)

@JvmField
val b = o4.a_2("PENDING", 2)

suspend fun a(collector: u_2, action: i1.p_2, cause: Throwable?) {
    try {
        action.u(collector, cause)
    } catch (e: Throwable) {
        // The original cause stays visible when the handler throws something new; the identity
        // check is needed because an exception cannot suppress itself.
        if (cause != null && cause !== e) e.addSuppressed(cause)
        throw e
    }
}

/**
 * Emits every element received from [channel] into [collector]. When [consume] is set, the channel
 * is cancelled afterwards; a failure that is not a CancellationException is wrapped as the cause.
 */
suspend fun b(collector: e_2, channel: wg.o_2, consume: Boolean) {
    if (collector is u_2) throw collector.o
    var failure: Throwable? = null
    try {
        val iterator = wg.b_2(channel.r)
        while (iterator.b()) {
            val element = iterator.o
            if (element === wg.e_2.p) throw IllegalStateException("`hasNext()` has not been invoked")
            // The slot is reset after each read, so reading again without advancing trips the
            // check above.
            iterator.o = wg.e_2.p
            if (element === wg.e_2.l) throw iterator.q.m()
            collector.d(element)
        }
    } catch (e: Throwable) {
        // Recording the failure lets the finally block turn it into the channel's cancellation
        // cause.
        failure = e
        throw e
    } finally {
        if (consume) {
            val cancellation = failure?.let {
                it as? CancellationException
                    ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(it) }
            }
            channel.a(cancellation)
        }
    }
}

suspend fun c(flow: d_2): Any? {
    val result = Ref.ObjectRef<Any?>()
    val collector = i1.r_2(3, result)
    try {
        flow.C(collector)
    } catch (e: yg.a_2) {
        // Only an abort raised by this collector ends the collection normally
        if (e.o !== collector) throw e
        // Even after a normal abort, a cancelled caller gets its cancellation rethrown here
        // instead of a result.
        coroutineContext.ensureActive()
    }
    return result.element
}
