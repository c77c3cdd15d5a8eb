/*
 * Runs one step of a login flow as a resumable suspend block. For kind 3 it fetches a token on the
 * IO dispatcher through AccountTaskLambda. If the activity is still alive, it either hands the
 * token to the LoginHandler or turns a failure into a guest fallback, an error dialog or a call to
 * startIpRace. The label field records whether the IO call has been started, so the same
 * invokeSuspend serves both the first entry and the resumption. The handler's chatTokenRequested
 * flag is cleared once the body finishes, whether it returns normally or throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.auth.login

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import app.account.AuthClient
import app.account.AuthException
import app.account.SessionRouter
import app.account2.AccountTaskLambda
import app.ads.LoginHandler
import app.widget.LoadingDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
     * 0 before the first run and 1 once the IO call has been started; any other value at entry
     * raises an IllegalStateException.
     */
    public var label: Int = 0

    /**
     * Only kind 3 can be created; the new instance reuses the captured LoginHandler and the given
     * completion, and value is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            3 -> SignInCoroutine(captured as LoginHandler, completion as Continuation<Any?>, 3)
            else -> throw IllegalStateException("SignInCoroutine: no kind $kind")
        }

    /**
     * Every kind takes the same path: a fresh instance from create, started with a successful Unit
     * result, so any kind other than 3 throws inside create.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? = when (kind) {
        0 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
        1 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
        2 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
        3 -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
        else -> (create(scope, completion) as SignInCoroutine).invokeSuspend(Result.success(Unit))
    }

    /**
     * Entered once with label 0 and, if the IO call suspended, again with label 1 carrying that
     * call's outcome; returns Unit when done or COROUTINE_SUSPENDED while waiting.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val value: Any = Unit
        val captured = this.captured
        val suspendResult: Any? = COROUTINE_SUSPENDED
        when (kind) {
            3 -> {
                val handler = captured as LoginHandler
                val autoLogin = handler.rememberLogin
                val accountStore: LoadingDialog = handler.progressHud
                val activity: Activity = handler.activity
                // On resumption this already holds the value delivered by the IO call.
                var observed: Any? = result.getOrNull()
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    // A failure passed in on first entry is rethrown here, before the IO call is
                    // attempted.
                    result.getOrThrow()
                }
                try {
                    try {
                        if (label != 0) {
                            // On resumption a failed IO call is rethrown here so the catch blocks
                            // below can classify it.
                            result.getOrThrow()
                        } else {
                            label = 1
                            // label is set to 1 before starting the call so that, when the call
                            // resumes this lambda, invokeSuspend takes the resumption branch.
                            observed = callSuspending { withContext(Dispatchers.IO, AccountTaskLambda(handler, null, 3)) }
                            // Suspended: the flag is cleared only once the block has finished.
                            if (observed === suspendResult) {
                                return suspendResult
                            }
                        }
                        // The IO block's result is treated as the token string.
                        val token = observed as String
                        // UI work is skipped once the activity is finishing or destroyed; each
                        // handler below uses the same guard.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            handler.handleLoginResponse(token)
                        }
                    } catch (error: AuthException) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            accountStore.dismiss()
                            val code = error.code
                            // For example, "AUTH_EXPIRED" marks the stored credentials invalid,
                            // shows a toast and routes to guest mode. "PASSWORD_INCORRECT" marks
                            // them invalid and routes to guest mode without a toast only when
                            // autoLogin is set; otherwise it shows a dialog. Unknown codes show a
                            // generic unavailable dialog.
                            when (code) {
                                "MANUAL_LOGIN_REQUIRED", "LEGACY_BINDING_REQUIRED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_INVALID", "AUTH_EXPIRED", "AUTH_REQUIRED" -> {
                                    AuthClient.getInstance(activity).store.markInvalid(code)
                                    Toast.makeText(activity, R.string.auth_sign_in_again, Toast.LENGTH_LONG).show()
                                    SessionRouter.enterAsGuest(activity)
                                }
                                "PASSWORD_INCORRECT" -> if (autoLogin) {
                                    AuthClient.getInstance(activity).store.markInvalid(code)
                                    SessionRouter.enterAsGuest(activity)
                                } else {
                                    handler.showErrorDialog(R.string.error_incorrect_password, false)
                                }
                                "ACCOUNT_NOT_FOUND" -> if (autoLogin) {
                                    AuthClient.getInstance(activity).store.markInvalid(code)
                                    SessionRouter.enterAsGuest(activity)
                                } else {
                                    handler.showErrorDialog(R.string.account_not, false)
                                }
                                "EMAIL_AMBIGUOUS" -> handler.showErrorDialog(R.string.auth_email_ambiguous, false)
                                else -> {
                                    AlertDialog.Builder(activity)
                                        .setMessage(R.string.auth_temporarily_unavailable)
                                        .setPositiveButton(R.string.ui_ok, null)
                                        .show()
                                }
                            }
                        }
                    } catch (error: Exception) {
                        // Any other Exception dismisses the progress dialog and calls startIpRace.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            accountStore.dismiss()
                            handler.startIpRace()
                        }
                    }
                } catch (error: Throwable) {
                    // The flag is reset before rethrowing, so an error escaping the inner catches
                    // still clears it.
                    handler.chatTokenRequested = false
                    throw error
                }
                // Reached after a success or a handled error.
                handler.chatTokenRequested = false
                return value
            }
            else -> throw IllegalStateException("SignInCoroutine: no kind $kind")
        }
    }

    // Starts a suspending call that resumes this lambda once it completes; returns its result
    // or COROUTINE_SUSPENDED.
    private fun callSuspending(block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(this)
}
