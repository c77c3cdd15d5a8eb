/*
 * Runs one of four coroutine bodies, chosen by kind. Kind 13 submits a signup and then logs in,
 * kind 14 requests and loads a rewarded ad, kind 9 logs out of an account, and kind 10 refreshes a
 * QR login session once its deadline passes. invoke builds a fresh instance through create and
 * starts it with a Unit result. invokeSuspend then reads label to tell a first start (0) from a
 * resume after its single suspension point (1). Each body sets label to 1 before suspending, so
 * the value passed back on resume is read as the suspended call's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import android.app.Activity
import android.os.Handler
import android.os.SystemClock
import com.google.android.gms.internal.ads.ww
import app.ads.LoginHandler
import app.ads.RewardGate
import app.ads.AdsManager
import app.ads.RewardLoadCallback
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.ui.SignupActivity
import org.galmevex.android.client.auth.AccountManagementActivity
import app.account.AuthClient
import app.account.AuthFlow
import app.account.CachedReceipt
import app.account.QrLoginViewController
import app.widget.LoadingDialog
import org.pelletix.android.client.R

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
    /**
     * Starts at 0 and is set to 1 just before the one suspension, and invokeSuspend throws for any
     * other value.
     */
    @JvmField
    var label: Int = 0

    /**
     * Leaves receiver null, and create sets it afterwards for the kinds that take the coroutine's
     * first argument as their receiver.
     */
    constructor(argument: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(null, argument, completion, kind)

    /**
     * Each call runs on a new instance from create, so this object's label never advances through
     * invoke; p2 must be the completion continuation.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as f0_2).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = completion as Continuation<Any?>
        // Kinds 0, 4, 6, 11, 15, 16 and the else branch set receiver to the incoming value, kind 7
        // leaves it null, and the rest copy this instance's receiver. Any kind not listed becomes
        // 17.
        return when (kind) {
            0 -> f0_2(argument, next, 0).also { it.receiver = value }
            1 -> f0_2(receiver, argument, next, 1)
            2 -> f0_2(receiver, argument, next, 2)
            3 -> f0_2(receiver, argument, next, 3)
            4 -> f0_2(argument, next, 4).also { it.receiver = value }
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

    /**
     * Kinds 9, 10, 13 and 14 have bodies here, and any other kind throws IllegalStateException.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            13 -> {
                val name = receiver as SignupActivity
                val state = label
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) {
                    // On a fresh start the incoming result is Unit, so getOrThrow only surfaces a
                    // failure that was passed in.
                    result.getOrThrow()
                }
                try {
                    try {
                        val loaded = if (state == 0) {
                            // label is set before the call so that a later resume takes the else
                            // branch and reads the IO task's result instead of starting it again.
                            val task = n_2(name, argument as JSONObject, null, 12) as suspend CoroutineScope.() -> Any?
                            label = 1
                            val value = callSuspending { withContext(Dispatchers.IO, task) }
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            value
                        } else {
                            // On resume this yields the JSONObject from the IO task, or rethrows
                            // its failure into the catch blocks below.
                            result.getOrThrow()
                        }
                        val response = loaded as JSONObject
                        // The response is ignored when the activity is finishing or destroyed, so
                        // no error or login starts on a screen that is gone.
                        if (!name.isFinishing && !name.isDestroyed) {
                            // A missing or empty sys array throws JSONException, which the generic
                            // catch below reports as a connection error.
                            val user = response.getJSONArray("sys").getJSONObject(0)
                            val optString = user.optString("username")
                            // "bad" shows the duplicated message, while "erro" or an empty
                            // username shows the generic error. Any other value is treated as the
                            // created account.
                            when (optString) {
                                "bad" -> {
                                    // Runs ActionRunnable kind 18 through a new Handler on the
                                    // current thread with zero delay, before the error is shown.
                                    Handler().postDelayed(app.task.ActionRunnable(18, name), 0L)
                                    name.showError(name.getString(R.string.msg_error_duplicated))
                                }
                                "erro", "" -> {
                                    Handler().postDelayed(app.task.ActionRunnable(18, name), 0L)
                                    name.showError(name.getString(R.string.msg_error))
                                }
                                else -> {
                                    // require throws IllegalArgumentException when the returned
                                    // username differs from the entered one or userid is not
                                    // positive, and that lands in the generic catch as a
                                    // connection error.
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
                                    // Logs in with the username and password just submitted, using
                                    // the activity's accountStore, which must be non-null here.
                                    loginTask.autoRegister()
                                }
                            }
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so no error is shown for it, and the outer
                        // catch still re-enables the button.
                        throw e
                    } catch (e: Exception) {
                        if (!name.isFinishing && !name.isDestroyed) {
                            Handler().postDelayed(app.task.ActionRunnable(18, name), 0L)
                            name.showError(name.getString(R.string.connection_error))
                        }
                    }
                } catch (e: Throwable) {
                    // The submit button is re-enabled on success and on any failure, but not while
                    // the body is suspended.
                    name.submitButton().isEnabled = true
                    throw e
                }
                name.submitButton().isEnabled = true
                Unit
            }
            14 -> {
                // receiver is the key that RewardGate checks, and argument is the activity that
                // loads and shows the ad.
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
                        // Each request carries a new random request_id.
                        val body = JSONObject().put("action", "reward_start")
                            .put("request_id", UUID.randomUUID().toString())
                        label = 1
                        val value = callSuspending { AdsManager.requestReward(body) }
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        value
                    } else {
                        result.getOrThrow()
                    }
                    val response = loaded as JSONObject
                    // The gate is checked after the network call because the state can change
                    // while the body is suspended. When it fails, the body ends without loading
                    // anything.
                    if (!RewardGate.canShowReward(call, name)) {
                        return Unit
                    }
                    // getString throws when session or unit is absent, and the catch below then
                    // shows the unavailable dialog.
                    val string = response.getString("session")
                    val string2 = response.getString("unit")
                    ww.a(
                        call,
                        string2,
                        e6.f_2(e6.e_2(1)),
                        RewardLoadCallback(name, call, string, string2)
                    )
                } catch (e: CancellationException) {
                    // Cancellation is passed through and does not reset RewardGate.busy.
                    throw e
                } catch (e: Exception) {
                    // busy is cleared and the dialog shown only if the gate still allows a reward
                    // for this activity.
                    if (RewardGate.canShowReward(call, name)) {
                        RewardGate.busy = false
                        RewardGate.showRewardDialog(call, R.string.ads_reward_unavailable)
                    }
                }
                Unit
            }
            9 -> {
                val store = receiver as LoadingDialog
                val name = argument as AccountManagementActivity
                val state = label
                if (state != 0 && state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (state == 0) {
                    result.getOrThrow()
                }
                var failure: Throwable? = null
                try {
                    if (state == 0) {
                        // The logout request runs on Dispatchers.IO and its response is not used.
                        val request: suspend CoroutineScope.() -> Any? = { AuthClient.requestDefaults(name.apiClient(), name.apiUrl(), "auth_logout", JSONObject(), "POST", null, 16) }
                        label = 1
                        if (callSuspending { withContext(Dispatchers.IO, request) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                } catch (e: Exception) {
                    // The local logout goes on when the request fails.
                } catch (e: Throwable) {
                    // Non-Exception throwables are held so that the local cleanup below still runs
                    // before they are rethrown.
                    failure = e
                }
                // These steps run on every path except a suspension: the store is cleared, then
                // logout finishes.
                store.dismiss()
                // The account is signed out locally whether or not the server request succeeded.
                AuthFlow.signOut(name)
                if (failure != null) {
                    // Only a throwable that is not an Exception gets here, since ordinary
                    // exceptions were swallowed above.
                    throw failure
                }
                Unit
            }
            10 -> {
                val timeout = receiver as CachedReceipt
                val watcher = argument as QrLoginViewController
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Time left until the deadline on the elapsedRealtime clock. A deadline
                        // already past yields a 1 ms wait: deadline 5000 at now 5200 gives -200,
                        // so wait becomes 1.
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
                // Refreshes only when the controller is still live, active and not already
                // refreshing, and the session that timed out is still the current one, so a
                // superseded session's wait does nothing.
                if (!watcher.disposed && watcher.active && !watcher.refreshing && watcher.currentSession === timeout) {
                    // The expiry timer is cancelled, and both it and sessionJob are cleared before
                    // refresh() so that refresh starts from empty fields.
                    val task = watcher.expiryTimer
                    if (task != null) {
                        task.cancel()
                    }
                    watcher.expiryTimer = null
                    val job = watcher.sessionJob
                    if (job != null) {
                        job.a(null)
                    }
                    watcher.sessionJob = null
                    watcher.refresh()
                }
                Unit
            }
            else -> throw IllegalStateException("f0_2: no kind $kind")
        }
    }
}
