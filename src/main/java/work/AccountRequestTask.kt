package app.account

import android.widget.Button
import android.widget.EditText
import app.ads.AppSettings
import dialogs.LoadingDialog
import helpers.AccountRequestTask
import helpers.ActivityAction
import app.account2.AuthRedirects
import helpers.Dialogs
import helpers.ErrorMessages
import helpers.PasswordRequestTask
import app.account2.SessionHelper
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

/**
 * Suspend block with one argument.
 *
 * Kind 0 writes new data through a write scope and updates the cache.
 * Kind 1 submits an account request and refreshes the activity.
 * Kind 2 submits a password change and reports the result.
 */
internal class PasswordChangeCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val flag: Boolean,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int
) : suspend (Any?) -> Unit {

    /**
     * Only kind 0 has a named constructor: second holds the version ref, fourth the new data,
     * fifth the store; first and third stay null.
     */
    constructor(
        versionRef: Ref.IntRef,
        store: DataStoreImpl<Any?>,
        newData: Any?,
        updateCache: Boolean
    ) : this(null, versionRef, null, updateCache, newData, store, 0)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                val versionRef = second as Ref.IntRef
                val store = fifth as DataStoreImpl<Any?>
                val newData = fourth
                // The version is taken before the write, so a write that throws has still used up
                // a version number.
                versionRef.element = store.coordinator().version.delegate.incrementAndGet()
                (scope as WriteScope).writeData(newData)
                if (flag) {
                    // The hash is computed the same way as the mutation check in DataStoreUpdater,
                    // so an unmodified value always passes that check.
                    store.inMemoryCache.tryUpdate(Data(newData, newData?.hashCode() ?: 0, versionRef.element))
                }
            }
            1 -> {
                val progress = first as LoadingDialog
                val activity = second as AccountManagementActivity
                try {
                    // The request runs on the IO dispatcher; dismissing and refreshing happen
                    // after it returns, back in the caller's context.
                    withContext(
                        Dispatchers.IO,
                        AccountRequestTask(third as String, activity, flag, fourth as JSONObject, fifth as String)
                    )
                    progress.dismiss()
                    activity.refresh()
                } catch (e: Exception) {
                    progress.dismiss()
                    Dialogs.showError(activity, ErrorMessages.from(activity, e))
                }
            }
            else -> {
                val activity = first as AccountManagementActivity
                val progress = second as LoadingDialog
                try {
                    withContext(
                        Dispatchers.IO,
                        PasswordRequestTask(activity, flag, fourth as String, fifth as EditText)
                    )
                    activity.lastAction = "change"
                    AppSettings.putPrefString(activity, "", "password")
                    progress.dismiss()
                    AuthRedirects.notifyChanged(activity, true)
                    val string = activity.getString(R.string.auth_password_changed)
                    Dialogs.showMessage(activity, string, ActivityAction(18, activity))
                } catch (e: CancellationException) {
                    progress.dismiss()
                    throw e
                } catch (e: Exception) {
                    progress.dismiss()
                    (third as Button).isEnabled = true
                    // The generic error dialog appears only when handleError returns false.
                    if (!SessionHelper.handleError(activity, e)) {
                        Dialogs.showError(activity, AccountManagementActivity.errorMessage(activity, e))
                    }
                }
            }
        }
    }
}
