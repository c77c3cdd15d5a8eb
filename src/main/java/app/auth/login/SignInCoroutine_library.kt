// Kinds 0, 1, 2 and 4 of SignInCoroutine: library code R8 merged into the app class (a content
// resolver call, CoroutineWorker.doWork into its future, a DataStore read, a channel load); no built
// file constructs SignInCoroutine with them. Moved out of SignInCoroutine.kt unchanged and parked.
package app.auth.login

import androidx.datastore.preferences.core.Preferences
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import app.channel.ChannelHolder
import app.network.RequestHolder
import kotlin.ResultKt
import kotlinx.coroutines.flow.FlowKt

class SignInCoroutine_library {
    fun create(value: Any?, completion: Continuation<Any?>): Continuation<Unit> =
        when (kind) {
            0 -> SignInCoroutine(captured as ContentResolverHolder, completion, 0)
            1 -> SignInCoroutine(captured as CoroutineWorker, completion, 1)
            2 -> SignInCoroutine(captured as RequestHolder, completion, 2)
            else -> SignInCoroutine(captured as ChannelHolder, completion, 4)
        }

    fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                // On resume, result carries the outcome of the suspended call, and throwOnFailure
                // rethrows it if it failed.
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val operation = (captured as ContentResolverHolder).operation
                    // label is set before the call so that a later resume takes the label-1 branch
                    // and returns the delivered result instead of starting the operation again.
                    label = 1
                    val observed = operation.execute(this)
                    if (observed === suspendResult) {
                        return suspendResult
                    }
                    return observed
                }
                return result
            }
            1 -> {
                val worker = captured as CoroutineWorker
                val future = worker.future
                var observed: Any? = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    ResultKt.throwOnFailure(result)
                }
                // Every outcome of doWork, returned or thrown, goes into future. This block itself
                // returns Unit and never rethrows.
                try {
                    if (label != 0) {
                        ResultKt.throwOnFailure(result)
                    } else {
                        label = 1
                        observed = worker.doWork(this)
                        if (observed === suspendResult) {
                            return suspendResult
                        }
                    }
                    // A value that is not a ListenableWorker.Result throws ClassCastException
                    // here, and the catch below passes it to the future.
                    future.set(observed as ListenableWorker.Result)
                } catch (th: Throwable) {
                    future.setException(th)
                }
                return value
            }
            2 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val data = (captured as RequestHolder).dataStore.data
                    label = 1
                    // An empty flow gives null, and a null Preferences becomes an empty map, so
                    // callers never receive null.
                    val observed = FlowKt.firstOrNull(data, this)
                    if (observed === suspendResult) {
                        return suspendResult
                    }
                    return (observed as Preferences?)?.asMap() ?: emptyMap()
                }
                return (result as Preferences?)?.asMap() ?: emptyMap()
            }
            else -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val holder = captured as ChannelHolder
                    label = 1
                    val observed = holder.load(this)
                    if (observed === suspendResult) {
                        return suspendResult
                    }
                    return observed
                }
                return result
            }
        }
    }
}
