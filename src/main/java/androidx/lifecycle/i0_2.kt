@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package androidx.lifecycle

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar



import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.withContext

import app.account.AccountLinkViewModel
import app.account.LoginRequest
import app.account.AuthClient
import app.account.ApiException
import app.account.ApiResponse
import app.account2.AuthRedirects
import account.ErrorDialogs
import account.ErrorMessages
import app.account.AuthSession

import app.ads.AppSettings
import app.core.LoginHandler

import app.widget.LoadingDialog

import settings.BackgroundTask

import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.ProfileAvatarActivity
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R

/** Several coroutine bodies sharing one class; [caseIndex] selects the body that runs. */
class i0_2 private constructor(
    private val caseIndex: Int,
    private val capturedU: Any?,
    private val capturedV: Any?,
    private val capturedW: Any?,
) : suspend (Any?) -> Any? {

    /**
     * kind becomes caseIndex. The three values fill capturedU, capturedV and capturedW in that
     * order.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)
    constructor(first: Any?, second: Any?, third: Any?, completion: Any?, kind: Int) : this(kind, first, second, third)

    /**
     * capturedU stays null here, so cases built this way must read only capturedV and capturedW.
     */
    constructor(first: Any?, second: Any?, kind: Int) : this(kind, null, first, second)

    /**
     * Each case casts the captured values to the types its constructor supplied, so pairing a
     * caseIndex with the wrong constructor fails with ClassCastException.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (caseIndex) {
        9 -> deleteAccount()
        12 -> linkAccount()
        13 -> refreshSession()
        14 -> loadAvatar()
        16 -> saveAvatar()
        else -> throw IllegalStateException("i0_2: no case $caseIndex")
    }

    private suspend fun deleteAccount(): Any? {
        val dialog = capturedU as LoadingDialog
        val activity = capturedV as AccountManagementActivity
        try {
            val response = withContext(Dispatchers.IO, n_2(activity, capturedW as EditText, null, 7) as suspend CoroutineScope.() -> Any?) as ApiResponse
            // The body must be a JSON array whose first object has result "success". Anything else
            // becomes an ApiException and takes the catch path.
            val json = JSONArray(response.text).getJSONObject(0)
            if (json.optString("result") != "success") {
                throw ApiException(json.optString("error_code", "DELETE_NOT_CONFIRMED"), 6, 0, null)
            }
            // The dialog is dismissed on both paths before navigating away or showing an error.
            dialog.dismiss()
            activity.apiClient().store.markInvalid("account_deleted")
            AuthRedirects.signOut(activity)
        } catch (e: Exception) {
            dialog.dismiss()
            // The auth handler gets the first chance; the generic dialog shows only if it
            // declines.
            if (!AuthRedirects.handleAuthError(activity, e)) {
                ErrorDialogs.show(activity, activity.errorMessage(e))
            }
        }
        return Unit
    }

    private suspend fun linkAccount(): Any? {
        val linker = capturedU as AccountLinkViewModel
        try {
            // With no current session, the code throws AUTH_REQUIRED, which goes through the same
            // reset and onFailure path as other errors.
            val session = AuthClient.getInstance(linker.activity).store.loadCredentials()
                ?: throw ApiException("AUTH_REQUIRED", 6, 0, null)
            val request = capturedV as LoginRequest
            val isApple = request.provider == "apple"
            linker.linkAccount(request, capturedW as JSONObject, isApple, session.getString("access_token"))
        } catch (e: Exception) {
            linker.reset()
            linker.errorCallback(e)
        } finally {
            // The job is cleared on success and failure alike.
            linker.linkJob = null
        }
        return Unit
    }

    private suspend fun refreshSession(): Any? {
        val authId = capturedW as String
        val client = capturedV as AuthClient
        val activity: Activity = capturedU as h.j_2
        try {
            // A missing api_url is passed on as an empty string.
            val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            val response = withContext(Dispatchers.IO, BackgroundTask(client, apiUrl, activity, null, 5)) as String
            // A finishing activity drops the result without applying it.
            if (!activity.isFinishing) {
                val session = client.store.loadCredentials()
                // Only apply the result if the same account is still signed in.
                if (session?.optString("auth_id") == authId) {
                    val dialog = LoadingDialog.create(activity)
                    LoginHandler(activity, "", "", dialog, true, true).handle(response)
                    if (activity is HomeActivity) {
                        activity.onSessionRefreshed()
                    }
                    // The last id and time are recorded only when the refresh was applied.
                    AuthSession.lastAuthId = authId
                    AuthSession.lastRefreshAt = SystemClock.elapsedRealtime()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AuthRedirects.handleAuthError(activity, e)
        } finally {
            // This is reset on every outcome, including cancellation.
            AuthSession.refreshing = false
        }
        return Unit
    }

    private suspend fun loadAvatar(): Any? {
        val dialog = capturedU as LoadingDialog
        val activity = capturedV as ProfileAvatarActivity
        try {
            val bitmap = withContext(Dispatchers.IO, n_2(activity, capturedW as Uri, null, 10)) as Bitmap
            dialog.dismiss()
            activity.showAvatar(bitmap)
        } catch (e: Exception) {
            dialog.dismiss()
            ErrorDialogs.show(activity, activity.getString(R.string.profile_invalid_avatar))
        }
        return Unit
    }

    private suspend fun saveAvatar(): Any? {
        val activity = capturedU as ProfileAvatarActivity
        try {
            withContext(Dispatchers.IO, n_2(activity, capturedW as Bitmap, null, 11))
            // The screen closes only after the save succeeds. On failure, the button, progress bar
            // and body are restored so the user can retry.
            activity.finish()
        } catch (e: Exception) {
            activity.saving = false
            activity.save.visibility = View.VISIBLE
            activity.action.removeView(capturedV as ProgressBar)
            activity.body.isEnabled = true
            ErrorDialogs.show(activity, ErrorMessages.describe(activity, e))
        }
        return Unit
    }
}
