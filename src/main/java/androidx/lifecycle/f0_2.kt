@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import account.AccountStore
import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import api.DeviceApi
import com.google.android.gms.internal.ads.dz0
import com.google.android.gms.internal.ads.ww
import core.AccountRequest
import core.EventTracker
import core.LogoutHandler
import core.Timeout
import core.TimeoutWatcher
import features.HomeEntry
import app.ads.LoginHandler
import features.RewardAds
import features.RewardApi
import features.RewardLoadCallback
import home.HomeLoadTask
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.ui.HomeActivity
import org.galmevex.android.client.ui.SignupActivity
import org.pelletix.android.client.R
import storage.JavaDataStorage

/**
 * Several suspend lambda bodies kept in one class: [kind] selects the body, [receiver] and
 * [argument] hold its values and [label] the point at which it resumes.
 */
class f0_2(
    @JvmField var receiver: Any?,
    @JvmField val argument: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    constructor(argument: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(null, argument, completion, kind)

    constructor(block: Function2<Any?, Any?, Any?>, update: i1.d_2, completion: Continuation<Any?>?) :
        this(block, update, completion, 5)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call builds a fresh copy through create and starts it with Unit, so a single
        // instance can be invoked many times without sharing label or receiver state.
        return (create(p1, p2 as Continuation<*>) as f0_2).invokeSuspend(Result.success(Unit))
    }

    /**
     * Kinds 0, 4, 6, 11, 15, 16 and any other value (run as 17) take the first call argument as
     * receiver. Kind 7 starts with a null receiver, and the remaining kinds keep the receiver they
     * already hold. The new copy always starts at label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = completion as Continuation<Any?>
        return when (kind) {
            0 -> f0_2(argument, next, 0).also { it.receiver = value }
            1 -> f0_2(receiver, argument, next, 1)
            2 -> f0_2(receiver, argument, next, 2)
            3 -> f0_2(receiver, argument, next, 3)
            4 -> f0_2(argument, next, 4).also { it.receiver = value }
            5 -> f0_2(receiver as Function2<Any?, Any?, Any?>, argument as i1.d_2, next)
            6 -> f0_2(argument, next, 6).also { it.receiver = value }
            7 -> f0_2(argument, next, 7)
            8 -> f0_2(receiver, argument, next, 8)
            9 -> f0_2(receiver, argument, next, 9)
            10 -> f0_2(receiver, argument, next, 10)
            11 -> f0_2(argument, next, 11).also { it.receiver = value }
            12 -> f0_2(receiver, argument, next, 12)
            13 -> f0_2(receiver, argument, next, 13)
            14 -> f0_2(receiver, argument, next, 14)
            15 -> f0_2(argument, next, 15).also { it.receiver = value }
            16 -> f0_2(argument, next, 16).also { it.receiver = value }
            else -> f0_2(argument, next, 17).also { it.receiver = value }
        } as Continuation<Unit>
    }

    // Starts a suspending call that resumes this lambda once it completes; returns its result
    // or COROUTINE_SUSPENDED.
    private fun callSuspending(block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(this)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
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
            9 -> {
                val store = receiver as AccountStore
                val name = argument as AccountManagementActivity
                val state = label
                // The label is validated before anything else, so an unknown state never reaches
                // the logout steps.
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) {
                    result.getOrThrow()
                }
                var failure: Throwable? = null
                try {
                    if (state == 0) {
                        val request = AccountRequest(name, null, 0) as suspend CoroutineScope.() -> Any?
                        label = 1
                        // Any Exception from the request is swallowed, including
                        // CancellationException, which is an Exception. An Error is kept and
                        // rethrown only after the local logout has run.
                        if (callSuspending { withContext(Dispatchers.IO, request) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                } catch (e: Exception) {
                    // The local logout goes on when the request fails.
                } catch (e: Throwable) {
                    failure = e
                }
                // These three steps run on every path except a suspension: the store is cleared,
                // the event is logged, then logout finishes.
                store.clear()
                EventTracker.getInstance(name).events.log("user_logout")
                LogoutHandler.finishLogout(name)
                if (failure != null) {
                    throw failure
                }
                Unit
            }
            10 -> {
                val timeout = receiver as Timeout
                val watcher = argument as TimeoutWatcher
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The deadline is on the elapsedRealtime clock, so the same clock is used
                        // here. The wait has a floor of 1 ms; a deadline that passed 50 ms ago
                        // gives -50, which becomes 1.
                        val elapsedRealtime = timeout.deadline - SystemClock.elapsedRealtime()
                        val wait = if (elapsedRealtime < 1L) 1L else elapsedRealtime
                        label = 1
                        if (callSuspending { delay(wait) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The timeout only fires when the watcher is still open, started, not finished and
                // still holds this same Timeout. A replaced timeout does nothing.
                if (!watcher.closed && watcher.started && !watcher.finished && watcher.currentTimeout === timeout) {
                    // The pending task and the job are cancelled and cleared before onTimeout
                    // runs.
                    val task = watcher.pendingTask
                    if (task != null) {
                        task.cancel()
                    }
                    watcher.pendingTask = null
                    val job = watcher.job
                    if (job != null) {
                        job.cancel(null)
                    }
                    watcher.job = null
                    watcher.onTimeout()
                }
                Unit
            }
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
            13 -> {
                val name = receiver as SignupActivity
                val state = label
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) {
                    result.getOrThrow()
                }
                try {
                    try {
                        val loaded = if (state == 0) {
                            val task = n_2(name, argument as JSONObject, null, 12) as suspend CoroutineScope.() -> Any?
                            label = 1
                            val value = callSuspending { withContext(Dispatchers.IO, task) }
                            if (value === COROUTINE_SUSPENDED) {
                                // Returning here skips both re-enable steps, so the submit button
                                // stays disabled while the request is pending.
                                return COROUTINE_SUSPENDED
                            }
                            value
                        } else {
                            result.getOrThrow()
                        }
                        val response = loaded as JSONObject
                        // The response is dropped if the activity is finishing or destroyed; the
                        // button is still re-enabled.
                        if (!name.isFinishing && !name.isDestroyed) {
                            val user = response.getJSONArray("sys").getJSONObject(0)
                            val optString = user.optString("username")
                            // optString returns an empty string when "username" is missing, so a
                            // missing value goes to the generic error.
                            when (optString) {
                                "bad" -> {
                                    // A zero delay posts the runnable to run after the current
                                    // message, not inline.
                                    Handler().postDelayed(a1.c_2(18, name), 0L)
                                    name.showError(name.getString(R.string.msg_error_duplicated))
                                }
                                "erro", "" -> {
                                    Handler().postDelayed(a1.c_2(18, name), 0L)
                                    name.showError(name.getString(R.string.msg_error))
                                }
                                else -> {
                                    // The reply must echo the current username with a userid above
                                    // 0. Otherwise require throws IllegalArgumentException, which
                                    // the handler below reports as a connection error.
                                    require(user.optString("username") == name.currentUsername() && user.optLong("userid") > 0L)
                                    val username = name.currentUsername()
                                    val str = name.m_strPassword
                                    val loginTask = LoginHandler(
                                        name,
                                        username,
                                        str,
                                        name.accountStore!!,
                                        false,
                                        false
                                    )
                                    loginTask.autoRegister()
                                }
                            }
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        if (!name.isFinishing && !name.isDestroyed) {
                            Handler().postDelayed(a1.c_2(18, name), 0L)
                            name.showError(name.getString(R.string.connection_error))
                        }
                    }
                } catch (e: Throwable) {
                    name.submitButton().isEnabled = true
                    throw e
                }
                name.submitButton().isEnabled = true
                Unit
            }
            14 -> {
                val name = receiver as String
                val call = argument as Activity
                val state = label
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) {
                    result.getOrThrow()
                }
                try {
                    val loaded = if (state == 0) {
                        // A new random request_id is generated for each invocation.
                        val body = JSONObject().put("action", "reward_start")
                            .put("request_id", UUID.randomUUID().toString())
                        label = 1
                        val value = callSuspending { RewardApi.post(body) }
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        value
                    } else {
                        result.getOrThrow()
                    }
                    val response = loaded as JSONObject
                    // The reply is discarded without a message if RewardAds no longer treats this
                    // activity and name as current.
                    if (!RewardAds.isCurrent(call, name)) {
                        return Unit
                    }
                    // getString throws JSONException when a key is missing. The Exception handler
                    // below turns that into the unavailable message.
                    val string = response.getString("session")
                    val string2 = response.getString("unit")
                    ww.a(
                        call,
                        string2,
                        e6.f_2(e6.e_2(1)),
                        RewardLoadCallback(name, call, string, string2)
                    )
                } catch (e: CancellationException) {
                    // Cancellation is passed through and does not reset RewardAds.busy.
                    throw e
                } catch (e: Exception) {
                    // busy is reset and the message shown only for the still-current request, so a
                    // stale failure leaves a newer request's state alone.
                    if (RewardAds.isCurrent(call, name)) {
                        RewardAds.busy = false
                        RewardAds.showMessage(call, R.string.ads_reward_unavailable)
                    }
                }
                Unit
            }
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
        }
    }
}
