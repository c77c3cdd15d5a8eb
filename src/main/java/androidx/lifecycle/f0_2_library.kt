// Library code that R8 merged into androidx.lifecycle.f0_2 (ads measurement/topics, DataStore initializer/update/actor,
// kotlinx flow operators), moved out of f0_2.kt unchanged and parked.
// No code in src/main/java constructs f0_2 with these kinds (0, 1, 2, 3, 4, 6, 7, 15, 16, else); further down also the app's unconstructed cases. Fragments of invokeSuspend `when`.
package androidx.lifecycle

import android.net.Uri
import com.google.android.gms.internal.ads.dz0
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import api.DeviceApi
import features.HomeEntry
import home.HomeLoadTask
import org.galmevex.android.client.ui.HomeActivity
import storage.JavaDataStorage

// ---- case 0 (kotlinx: run block in scope) ----
            0 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val p1 = receiver as CoroutineScope
                        val p2 = argument as Function2<Any?, Any?, Any?>
                        // label is set before the call so that, if the call suspends, the resume
                        // lands in state 1 and only checks the result.
                        label = 1
                        if (p2.invoke(p1, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
// ---- case 1 (ads measurement deleteRegistrations) ----
            1 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val manager = (receiver as c2.b_2).a
                        val uri = argument as Uri
                        label = 1
                        if (callSuspending { manager.d(uri) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
// ---- case 2 (ads dz0) ----
            2 -> {
                // Both states check the result first, so a failure from the resumed call is
                // rethrown before Unit is returned.
                val state = label
                result.getOrThrow()
                if (state == 0) {
                    val ads = receiver as dz0
                    val text = argument as String
                    label = 1
                    if (callSuspending { dz0.e(ads, text) } === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
// ---- case 3 (ads topics getTopics) ----
            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val topics = (receiver as d2.a_2).a
                        val request = argument as f2.a_2
                        label = 1
                        callSuspending { topics.b(request) }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
// ---- case 4 (DataStore initializer runs) ----
            4 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val initializer = receiver as i1.k_2
                        val list = argument as List<Any?>
                        label = 1
                        if (callSuspending { y9.w_2.a(list, initializer) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
// ---- case 6 (DataStore handleUpdate) ----
            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val update = receiver as i1.o0_2
                        val store = argument as i1.d0_2
                        label = 1
                        if (callSuspending { i1.d0_2.c(store, update) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
// ---- case 7 (DataStore SimpleActor consumer loop) ----
            7 -> {
                val name = argument as za.s_2
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The counter must be positive on entry. Each handled message decrements
                        // it, and the body returns once it reaches zero.
                        if (((name.s as y2.i).p as AtomicInteger).get() <= 0) {
                            throw IllegalStateException("Check failed.")
                        }
                    }
                    1 -> {
                        val consumer = receiver as Function2<Any?, Any?, Any?>
                        val message = result.getOrThrow()
                        // The consumer is kept in receiver only while receive is pending, so state
                        // 1 can use it after the resume. It is cleared before the consumer runs.
                        receiver = null
                        label = 2
                        if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        if (((name.s as y2.i).p as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    2 -> {
                        result.getOrThrow()
                        if (((name.s as y2.i).p as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Handles queued messages until none remain.
                while (true) {
                    (name.p as CoroutineScope).coroutineContext.ensureActive()
                    // Consumer and channel are read again on every pass through the loop rather
                    // than being cached in fields.
                    val consumer = name.q as Function2<Any?, Any?, Any?>
                    val channel = name.r as Channel<Any?>
                    receiver = consumer
                    label = 1
                    val message = callSuspending { channel.receive() }
                    if (message === COROUTINE_SUSPENDED) {
                        break
                    }
                    receiver = null
                    label = 2
                    if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                        break
                    }
                    if (((name.s as y2.i).p as AtomicInteger).decrementAndGet() == 0) {
                        return Unit
                    }
                }
                // Reached only through a break, which means a receive or a consumer call has
                // suspended.
                COROUTINE_SUSPENDED
            }
// ---- cases 15, 16, else (kotlinx flow: ChannelFlow produce, collect, emit) ----
            15 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val scope = receiver as ProducerScope<Any?>
                        val channelFlow = argument as xg.b_2
                        label = 1
                        if (callSuspending { channelFlow.a(scope) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            16 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val collector = receiver as FlowCollector<Any?>
                        val flow = (argument as xg.c_2).r
                        label = 1
                        if (callSuspending { flow.q(collector) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The value to emit is the receiver that create stored, and the collector
                        // comes from the constructor argument.
                        val value = receiver
                        val collector = argument as FlowCollector<Any?>
                        label = 1
                        if (callSuspending { collector.emit(value) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }

// ---- 3-arg constructor for kind 5 (DataStore transformAndWrite block; built only by app/settings/DataUpdateCoroutine.kt, itself decompiled DataStore code) ----
    constructor(block: Function2<Any?, Any?, Any?>, update: i1.d_2, completion: Continuation<Any?>?) :
        this(block, update, completion, 5)

// ---- create() entry for kind 5 ----
            5 -> f0_2(receiver as Function2<Any?, Any?, Any?>, argument as i1.d_2, next)
// ---- kind 5 body (DataStore: run transform on current data) ----
            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val block = receiver as Function2<Any?, Any?, Any?>
                        val value = (argument as i1.d_2).b
                        label = 1
                        block.invoke(value, this)
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

// ==== The app's own cases that nothing in src/main/java constructs (transitively); their jobs are done by rewritten
// ==== code elsewhere. Moved out unchanged with the library cases, parked with them. ====
// ---- kind 8 (JavaDataStorage.edit) ----
            8 -> {
                val storage = receiver as JavaDataStorage
                val editing = storage.editing
                val updated = when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The flag stays true for the whole edit, including while suspended. Every
                        // exit clears it: a failure while starting, a failed resume, a failed cast
                        // and success.
                        if (editing.get() == true) {
                            throw IllegalStateException("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                        }
                        editing.set(true)
                        val value = try {
                            val dataStore = storage.dataStore
                            val transform = n_2(argument, null, 4)
                            label = 1
                            callSuspending { dataStore.a(m1.c_2(transform, null, 1)) }
                        } catch (e: Throwable) {
                            editing.set(false)
                            throw e
                        }
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        value
                    }
                    1 -> try {
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        editing.set(false)
                        throw e
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val preferences = try {
                    // The result of the data store update must be an m1.b_2. A different type
                    // throws ClassCastException after the flag is cleared.
                    updated as m1.b_2
                } catch (e: Throwable) {
                    editing.set(false)
                    throw e
                }
                editing.set(false)
                preferences
            }
// ---- kinds 11, 12 (device unregister; Home value load) ----
            11 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val url = argument as String
                        try {
                            val body = JSONObject().put("action", "unregister")
                            // receiver is cleared before suspending, so no value from create stays
                            // held during the network call.
                            receiver = null
                            label = 1
                            val response = callSuspending { DeviceApi.send(url, body) }
                            if (response === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            // A response that is not a JSONObject throws a ClassCastException
                            // inside the try, which is ignored like a request failure.
                            response as JSONObject
                        } catch (th: Throwable) {
                            // Failures are ignored.
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow() as JSONObject
                        } catch (th: Throwable) {
                            // Failures are ignored.
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            12 -> {
                val activity = receiver as HomeActivity
                val loaded = when (label) {
                    0 -> {
                        result.getOrThrow()
                        val task = HomeLoadTask(activity, null) as suspend CoroutineScope.() -> Any?
                        label = 1
                        val value = callSuspending { withContext(Dispatchers.IO, task) }
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        value
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The loaded value must be a Number. It is widened to Long before being passed on.
                val j = (loaded as Number).toLong()
                activity.onValueLoaded(argument as HomeEntry, j)
                Unit
            }
