/*
 * Runs a password change for an account screen. changePassword does the work on the IO dispatcher,
 * then sets authAction, stores an empty string under the "password" preference, refreshes auth and
 * shows a confirmation toast. On failure it re-enables the button and shows an error toast, unless
 * handleAuthRevoked claims the exception. recordPasswordChange increments a shared AtomicInteger
 * and passes the password to b. If notify is set, it also hands a d_2 to input.h.u.
 */
package app.settings

import android.os.Handler
import android.widget.Button
import android.widget.EditText
import app.account.AccountActionCallback
import app.account.AuthSession
import app.account.AuthSessions
import app.account.DeviceAuthHelper
import app.account.PasswordChangeCoroutine
import app.ads.AppSettings
import app.settings.d0_2
import app.settings.d_2
import app.settings.m0_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R
import sc.LoadingDialogHolder

internal suspend fun m0_2.recordPasswordChange(progress: Ref.IntRef, input: d0_2, password: Any?, notify: Boolean) {
    val requestScope = input.g()
    // The incremented count goes into progress so that the caller reads the same number carried by
    // the d_2 below.
    progress.element = (requestScope.b.p as AtomicInteger).incrementAndGet()
    b(password)
    if (notify) {
        // A null password contributes hash 0.
        input.h.u(d_2(password, password?.hashCode() ?: 0, progress.element))
    }
}

internal suspend fun changePassword(
    activity: AccountManagementActivity,
    progress: LoadingDialogHolder,
    button: Button,
    notify: Boolean,
    password: String?,
    input: EditText
) {
    var e1: Exception
    try {
        withContext(Dispatchers.IO, PasswordChangeCoroutine(activity, notify, password, input, null))
        activity.authAction = "change"
        AppSettings.putPrefString(activity, "", "password")
        progress.b()
        AuthSession.refreshAuth(activity, true)
        val string = activity.getString(R.string.auth_password_changed)
        DeviceAuthHelper.showToast(activity, string, AccountActionCallback(11, activity))
        return
    } catch (e: CancellationException) {
        progress.b()
        throw e
    } catch (e: Exception) {
        e1 = e
    }
    progress.b()
    // The button is re-enabled only after a non-cancellation failure. A successful change returns
    // early and leaves it as it was.
    button.isEnabled = true
    val handler: Handler = AuthSessions.mainHandler
    // The error toast appears only when handleAuthRevoked returns false.
    if (!AuthSessions.handleAuthRevoked(activity, e1)) {
        DeviceAuthHelper.showToast(activity, AccountManagementActivity.getErrorText(activity, e1))
    }
}
