/*
 * Runs one of two account operations inside a coroutine: the kind picks how the untyped fields are
 * cast, the blocking work is handed to a task run on the IO dispatcher, and the UI is updated back
 * in the caller's context afterwards. The loading dialog is dismissed on success, on cancellation
 * and on any Exception, and only non-cancellation failures turn into a dialog for the user.
 */
package work

import android.widget.Button
import android.widget.EditText
import app.account.AccountActions
import app.account.AccountProfiles
import app.account.AuthFlow
import app.account.AuthUtils
import app.account.InviteCodeChangeTask
import app.account.PasswordChangeTask
import app.account.SessionRouter
import app.ads.AppSettings
import app.widget.LoadingDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

/**
 * Suspend block with one argument.
 *
 * Kind 0 (DataStore library code) waits in AccountRequestTask_library.kt.
 * Kind 1 submits an account request and refreshes the activity.
 * Kind 2 submits a password change and reports the result.
 */
internal class AccountRequestTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val flag: Boolean,
    private val fourth: Any?,
    private val fifth: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int
) : suspend (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: Any?) {
        // Only kind 1 takes the first branch; every other kind value runs the password branch,
        // where first and second swap roles (activity, then dialog).
        when (kind) {
            1 -> {
                val progress = first as LoadingDialog
                val activity = second as AccountManagementActivity
                try {
                    // withContext suspends until the IO task finishes, so the following lines run
                    // only after it returns normally.
                    withContext(
                        Dispatchers.IO,
                        InviteCodeChangeTask(third as String, activity, flag, fourth as JSONObject, fifth as String, null) as suspend CoroutineScope.() -> Any?
                    )
                    progress.dismiss()
                    activity.loadAccount()
                } catch (e: CancellationException) {
                    progress.dismiss()
                    throw e
                } catch (e: Exception) {
                    progress.dismiss()
                    AuthUtils.showNoticeDialog(activity, AccountProfiles.errorMessage(activity, e))
                }
            }
            else -> {
                val activity = first as AccountManagementActivity
                val progress = second as LoadingDialog
                try {
                    withContext(
                        Dispatchers.IO,
                        PasswordChangeTask(activity, flag, fourth as String, fifth as EditText, null) as suspend CoroutineScope.() -> Any?
                    )
                    // The state change, session refresh and confirmation message are all skipped
                    // when the IO task throws.
                    activity.defaultState = "change"
                    AppSettings.putPrefString(activity, "", "password")
                    progress.dismiss()
                    SessionRouter.refreshSession(activity, true)
                    val string = activity.getString(R.string.auth_password_changed)
                    AuthUtils.showMessage(AuthUtils.instance, activity, string, AccountActions(activity, 1), 12)
                } catch (e: CancellationException) {
                    progress.dismiss()
                    throw e
                } catch (e: Exception) {
                    // The button is re-enabled only on failure; on success it keeps the state the
                    // caller left it in.
                    progress.dismiss()
                    (third as Button).isEnabled = true
                    // The generic error dialog appears only when handleRevokedError returns false.
                    if (!AuthFlow.handleRevokedError(activity, e)) {
                        AuthUtils.showNoticeDialog(activity, activity.errorMessage(e))
                    }
                }
            }
        }
    }
}
