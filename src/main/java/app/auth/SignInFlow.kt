/*
 * Runs one of five suspendable bodies, chosen by variant, on whatever object target holds. Each
 * body is a label-driven state machine: it starts a suspending call, and when resumed with that
 * call's result it finishes the work. C casts its two arguments, builds a fresh instance through m
 * and drives it by calling o. Because m constructs a new object, label starts at 0 on every
 * invocation. Variant 3 sends a sign-in request for a LoginHelper and maps server error codes to
 * UI actions, while the others await a call, a worker, a data store read or a task.
 */
package app.auth

import android.app.AlertDialog
import android.widget.Toast
import androidx.work.CoroutineWorker
import api.ApiException
import api.ApiRequest
import app.ads.AppSettings
import app.ads.LoginHelper
import org.pelletix.android.client.R
import app.tasks2.WorkerHost
import channels.AuthTask

/**
 * Coroutine body shared by several suspend lambdas; [variant] selects which one runs.
 */
class SignInFlow(
    @JvmField val target: Any?,
    completion: kd.c_2?,
    @JvmField val variant: Int
) : md.h_2(2, completion), td.c_2 {

    /**
     * Stays 0 until the first suspending call and is set to 1 just before it, so the next call to
     * o takes the resume branch. Any other value makes o throw IllegalStateException.
     */
    @JvmField
    var label = 0

    /**
     * Every variant branch does the same thing. It builds a new instance from the scope and
     * completion, then starts it with gd.t_2.a as the initial result.
     */
    override fun C(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        val scope = p1 as tg.s_2?
        val completion = p2 as kd.c_2?
        return when (variant) {
            0 -> (m(scope, completion) as SignInFlow).o(gd.t_2.a)
            1 -> (m(scope, completion) as SignInFlow).o(gd.t_2.a)
            2 -> (m(scope, completion) as SignInFlow).o(gd.t_2.a)
            3 -> (m(scope, completion) as SignInFlow).o(gd.t_2.a)
            else -> (m(scope, completion) as SignInFlow).o(gd.t_2.a)
        }
    }

    /**
     * The value argument is ignored. Target is cast to the type the variant expects, so a
     * mismatched target throws ClassCastException here, before any body runs.
     */
    override fun m(value: Any?, completion: kd.c_2?): kd.c_2 {
        return when (variant) {
            0 -> SignInFlow(target as AuthHolder?, completion, 0)
            1 -> SignInFlow(target as CoroutineWorker?, completion, 1)
            2 -> SignInFlow(target as WorkerHost?, completion, 2)
            3 -> SignInFlow(target as LoginHelper?, completion, 3)
            else -> SignInFlow(target as AuthTask?, completion, 4)
        }
    }

    override fun o(result: Any?): Any? {
        var value = result
        val unit = gd.t_2.a
        val target = this.target
        val suspended = ld.a_2.COROUTINE_SUSPENDED
        when (variant) {
            0 -> {
                when (label) {
                    0 -> {
                        ih.b_2.q0(value)
                        val call = (target as AuthHolder).call
                        label = 1
                        // The await result is returned as is, including a suspension marker. On
                        // resume, label 1 makes the body return the resumed value unchanged.
                        return call.await(this)
                    }
                    1 -> ih.b_2.q0(value)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
            1 -> {
                val worker = target as CoroutineWorker
                val future = worker.u
                when (label) {
                    0 -> {
                        ih.b_2.q0(value)
                        try {
                            label = 1
                            // Anything thrown by worker.a, whether on first entry or on resume, is
                            // caught below. The coroutine itself then completes normally with unit
                            // instead of propagating the error.
                            value = worker.a(this)
                            if (value === suspended) {
                                return suspended
                            }
                        } catch (e: Throwable) {
                            future.j(e)
                            return unit
                        }
                    }
                    1 -> try {
                        ih.b_2.q0(value)
                    } catch (e: Throwable) {
                        future.j(e)
                        return unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // The cast sits inside the try, so a result of the wrong type is handled by
                    // the same catch as any other failure.
                    future.i(value as h3.m_2?)
                } catch (e: Throwable) {
                    future.j(e)
                }
                return unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        ih.b_2.q0(value)
                        val data = (target as WorkerHost).dataStore.data
                        label = 1
                        value = wg.s_2.c(data, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    1 -> ih.b_2.q0(value)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A null result yields hd.x_2.o instead of calling a() on the preferences.
                val preferences = value as m1.b_2?
                return if (preferences != null) preferences.a() else hd.x_2.o
            }
            3 -> {
                val helper = target as LoginHelper
                // These helper fields are read on every entry to o, so both the first entry and
                // the resume work with the helper's current references.
                val silent = helper.silent
                val loadingDialog = helper.loadingDialog
                val activity = helper.activity
                val resumed = when (label) {
                    0 -> false
                    1 -> true
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (!resumed) {
                    ih.b_2.q0(value)
                }
                // The in-progress flag is cleared on every outcome except while suspended.
                try {
                    try {
                        if (resumed) {
                            ih.b_2.q0(value)
                        } else {
                            label = 1
                            // Label is set to 1 before the request starts, so a resumed call skips
                            // straight to reading the response.
                            value = tg.u_2.v(ah.d_2.q, ApiRequest(helper, null, 2), this)
                            if (value === suspended) {
                                return suspended
                            }
                        }
                        // A response that is not a String throws ClassCastException here, which is
                        // handled by the generic Exception handler.
                        val response = value as String?
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            helper.onSignedIn(response)
                        }
                    } catch (e: ApiException) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            loadingDialog.dismiss()
                            // For example, PASSWORD_INCORRECT with silent true clears the session
                            // and opens login with no message, while with silent false it shows
                            // error_incorrect_password. Any code not listed shows the
                            // temporarily-unavailable dialog.
                            when (e.code) {
                                "PASSWORD_INCORRECT" -> if (silent) {
                                    AppSettings.clearUserSession(activity)
                                    helper.openLogin()
                                } else {
                                    helper.showError(R.string.error_incorrect_password, false)
                                }
                                "EMAIL_AMBIGUOUS" -> helper.showError(R.string.auth_email_ambiguous, false)
                                "ACCOUNT_NOT_FOUND" -> if (silent) {
                                    AppSettings.clearUserSession(activity)
                                    helper.openLogin()
                                } else {
                                    helper.showError(R.string.account_not, false)
                                }
                                "AUTH_EXPIRED",
                                "AUTH_REQUIRED",
                                "LEGACY_BINDING_REQUIRED",
                                "MANUAL_LOGIN_REQUIRED",
                                "DEVICE_AUTH_REVOKED",
                                "ACCOUNT_CREDENTIAL_CHANGED",
                                "AUTH_INVALID" -> {
                                    // These seven codes clear the session, show a toast and open
                                    // login whatever the silent setting.
                                    AppSettings.clearUserSession(activity)
                                    Toast.makeText(activity, R.string.auth_sign_in_again, Toast.LENGTH_LONG).show()
                                    helper.openLogin()
                                }
                                else -> AlertDialog.Builder(activity).setMessage(R.string.auth_temporarily_unavailable)
                                    .setPositiveButton(R.string.ui_ok, null).show()
                            }
                        }
                    } catch (e: Exception) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            loadingDialog.dismiss()
                            helper.onFailure()
                        }
                    }
                } catch (e: Throwable) {
                    // Non-Exception throwables, and exceptions raised inside the handlers above,
                    // still clear inProgress before propagating.
                    helper.inProgress = false
                    throw e
                }
                // This point is reached after success or after any handled Exception.
                helper.inProgress = false
                return unit
            }
            else -> {
                when (label) {
                    0 -> {
                        ih.b_2.q0(value)
                        val task = target as AuthTask
                        label = 1
                        // Like variant 0, this returns task.run's result directly. On resume, the
                        // value is returned unchanged.
                        return task.run(this)
                    }
                    1 -> ih.b_2.q0(value)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
        }
    }
}
