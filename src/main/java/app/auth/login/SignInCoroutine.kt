package app.auth.login

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import androidx.datastore.preferences.core.Preferences
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import app.account.AccountStore
import app.account2.AccountTaskLambda
import app.account2.ProfileException
import app.channel.ChannelHolder
import app.core.AuthSession
import app.core.LoginHandler
import app.network.RequestHolder
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.BuildersKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowKt
import org.pelletix.android.client.R

/**
 * Suspend block shared by several callers; [kind] selects which block runs on [captured].
 */
class SignInCoroutine(
    public val captured: Any?,
    completion: Continuation<Any?>?,
    public val kind: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Resume state: 0 means the block has not started, 1 means it is waiting on its single
     * suspending call. Any other value is rejected in invokeSuspend.
     */
    public var label: Int = 0

    /**
     * Each kind casts captured to the type it expects, so pairing a kind with a different holder
     * type fails here with ClassCastException.
     */
    override fun create(value: Any?, completion: Continuation<Any?>): Continuation<Unit> =
        when (kind) {
            0 -> SignInCoroutine(captured as ContentResolverHolder, completion, 0)
            1 -> SignInCoroutine(captured as CoroutineWorker, completion, 1)
            2 -> SignInCoroutine(captured as RequestHolder, completion, 2)
            3 -> SignInCoroutine(captured as LoginHandler, completion, 3)
            else -> SignInCoroutine(captured as ChannelHolder, completion, 4)
        }

    /**
     * A fresh instance is created per call, so every run starts with label at 0 and one
     * SignInCoroutine can be launched repeatedly.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? = when (kind) {
        0 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Unit)
        1 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Unit)
        2 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Unit)
        3 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Unit)
        else -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val value: Any = Unit
        val captured = this.captured
        val suspendResult: Any? = COROUTINE_SUSPENDED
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
            3 -> {
                val handler = captured as LoginHandler
                val autoLogin = handler.autoLogin
                val accountStore: AccountStore = handler.accountStore
                val activity: Activity = handler.activity
                var observed: Any? = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    ResultKt.throwOnFailure(result)
                }
                try {
                    try {
                        if (label != 0) {
                            ResultKt.throwOnFailure(result)
                        } else {
                            label = 1
                            observed = BuildersKt.withContext(Dispatchers.IO, AccountTaskLambda(handler, null, 3), this)
                            // Suspended: the flag is cleared only once the block has finished.
                            if (observed === suspendResult) {
                                return suspendResult
                            }
                        }
                        val token = observed as String
                        // UI steps are skipped once the activity is finishing or destroyed, and
                        // the token is then dropped.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            handler.completeSignIn(token)
                        }
                    } catch (error: ProfileException) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            accountStore.reset()
                            val code = error.code
                            when (code) {
                                "MANUAL_LOGIN_REQUIRED", "LEGACY_BINDING_REQUIRED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_INVALID", "AUTH_EXPIRED", "AUTH_REQUIRED" -> {
                                    AuthSession.clear(activity)
                                    Toast.makeText(activity, R.string.auth_sign_in_again, Toast.LENGTH_LONG).show()
                                    handler.restartSignIn()
                                }
                                "PASSWORD_INCORRECT" -> if (autoLogin) {
                                    AuthSession.clear(activity)
                                    handler.restartSignIn()
                                } else {
                                    handler.showError(R.string.error_incorrect_password, false)
                                }
                                "ACCOUNT_NOT_FOUND" -> if (autoLogin) {
                                    AuthSession.clear(activity)
                                    handler.restartSignIn()
                                } else {
                                    handler.showError(R.string.account_not, false)
                                }
                                "EMAIL_AMBIGUOUS" -> handler.showError(R.string.auth_email_ambiguous, false)
                                else -> {
                                    AlertDialog.Builder(activity)
                                        .setMessage(R.string.auth_temporarily_unavailable)
                                        .setPositiveButton(R.string.ui_ok, null)
                                        .show()
                                }
                            }
                        }
                    } catch (error: Exception) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            accountStore.reset()
                            handler.onSignInFailed()
                        }
                    }
                } catch (error: Throwable) {
                    handler.chatTokenRequested = false
                    throw error
                }
                handler.chatTokenRequested = false
                return value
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
