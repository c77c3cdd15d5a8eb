/*
 * Runs one of six account coroutine bodies, chosen by caseIndex. Each body does its blocking work
 * inside withContext(Dispatchers.IO) and then updates an activity or view model back on the
 * caller's context. Each body casts the three captured values to the types it expects. Every body
 * rethrows CancellationException, handles other exceptions itself and returns Unit. Several bodies
 * clear shared flags (linkJob, SessionRouter.refreshing, uploading, busy) in finally blocks, so
 * the reset also happens on failure and cancellation.
 */
@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package androidx.lifecycle

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.Toast



import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.withContext

import app.account.AccountLinkViewModel
import app.account.LoginRequest
import app.account.ApiResponse
import app.account.AuthClient
import app.account.AuthUtils
import app.account.AuthException as ApiException
import app.account.Attachment
import app.account.AuthFlow
import app.account.SessionRouter

import app.ads.AppSettings
import app.ads.LoginHandler

import app.widget.LoadingDialog

import settings.BackgroundTask

import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.AccountRecoveryActivity
import org.pelletix.android.client.R

/** Several coroutine bodies sharing one class; [caseIndex] selects the body that runs. */
class i0_2 private constructor(
    private val caseIndex: Int,
    private val capturedU: Any?,
    private val capturedV: Any?,
    private val capturedW: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Moves caseIndex to the front and maps first, second and third to capturedU, capturedV and
     * capturedW.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)
    /**
     * The completion argument is discarded.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Any?, kind: Int) : this(kind, first, second, third)

    /**
     * Leaves capturedU null. Only addAttachments and attachFiles read nothing but capturedV and
     * capturedW, so the other cases need a four- or five-argument constructor.
     */
    constructor(first: Any?, second: Any?, kind: Int) : this(kind, null, first, second)

    /**
     * The receiver is ignored. Any index outside 8 to 13 throws.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (caseIndex) {
        8 -> addAttachments()
        9 -> deleteAccount()
        10 -> attachFiles()
        11 -> sendRecovery()
        12 -> linkAccount()
        13 -> refreshSession()
        else -> throw IllegalStateException("i0_2: no case $caseIndex")
    }

    private suspend fun deleteAccount(): Any? {
        val dialog = capturedU as LoadingDialog
        val activity = capturedV as AccountManagementActivity
        try {
            // The dialog is dismissed on success, on failure and on cancellation alike.
            val response = withContext(Dispatchers.IO, n_2(activity, capturedW as EditText, null, 7) as suspend CoroutineScope.() -> Any?) as ApiResponse
            // The reply's data must have result "success". Anything else becomes an ApiException
            // and takes the catch path.
            val json = JSONObject(response.text).getJSONObject("data")
            if (json.optString("result") != "success") {
                // The error code falls back to DELETE_NOT_CONFIRMED when the reply carries none.
                throw ApiException(json.optString("error_code", "DELETE_NOT_CONFIRMED"), 6, 0, null)
            }
            dialog.dismiss()
            // These two steps run only after a confirmed success: the store is marked invalid
            // before sign-out.
            activity.apiClient().store.markInvalid("account_deleted")
            AuthFlow.signOut(activity)
        } catch (e: CancellationException) {
            dialog.dismiss()
            throw e
        } catch (e: Exception) {
            dialog.dismiss()
            // The notice dialog appears only when handleRevokedError returns false.
            if (!AuthFlow.handleRevokedError(activity, e)) {
                AuthUtils.showNoticeDialog(activity, activity.errorMessage(e))
            }
        }
        return Unit
    }

    private suspend fun linkAccount(): Any? {
        val linker = capturedU as AccountLinkViewModel
        try {
            // With no stored credentials, AUTH_REQUIRED is raised, so the catch path resets the
            // linker.
            val session = AuthClient.getInstance(linker.activity).store.loadCredentials()
                ?: throw ApiException("AUTH_REQUIRED", 6, 0, null)
            val request = capturedV as LoginRequest
            // True only for the exact lowercase string "apple".
            val isApple = request.provider == "apple"
            linker.linkAccount(request, capturedW as JSONObject, isApple, session.getString("access_token"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            linker.reset()
            linker.errorCallback(e)
        } finally {
            // Runs on every exit, so the job reference never outlives this body.
            linker.linkJob = null
        }
        return Unit
    }

    private suspend fun refreshSession(): Any? {
        val authId = capturedW as String
        val client = capturedV as AuthClient
        val activity: Activity = capturedU as Activity
        try {
            // A missing preference is passed on as an empty string.
            val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            val response = withContext(Dispatchers.IO, BackgroundTask(client, apiUrl, activity, null, 5)) as String
            // If the activity is finishing, the response is dropped, but the finally block still
            // clears refreshing.
            if (!activity.isFinishing) {
                val session = client.store.loadCredentials()
                // Only apply the result if the same account is still signed in.
                if (session?.optString("auth_id") == authId) {
                    val dialog = LoadingDialog(sc.d_2.a(activity))
                    LoginHandler(activity, "", "", dialog, true, true).handleLoginResponse(response)
                    SessionRouter.lastAuthId = authId
                    // elapsedRealtime counts from boot, not wall-clock time, so this stamp is
                    // unaffected by clock changes.
                    SessionRouter.lastRefreshMillis = SystemClock.elapsedRealtime()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The return value is ignored, and no further message is shown here.
            AuthFlow.handleRevokedError(activity, e)
        } finally {
            SessionRouter.refreshing = false
        }
        return Unit
    }

    private suspend fun addAttachments(): Any? {
        val activity = capturedW as AccountManagementActivity
        val list = activity.attachments
        for (uri in capturedV as List<*>) {
            uri as Uri
            // The limit is checked before each add. With 8 attachments and 5 picked URIs, two are
            // added, then the toast shows and the loop stops. Failed URIs are never added to the
            // list.
            if (list.size >= 10) {
                Toast.makeText(activity, R.string.auth_attachment_limit, Toast.LENGTH_LONG).show()
                break
            }
            try {
                list.add(withContext(Dispatchers.IO, n_2(activity, uri, null, 6) as suspend CoroutineScope.() -> Any?) as Attachment)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // FILE_TOO_LARGE reuses the limit message; every other error shows the generic
                // failure message.
                Toast.makeText(
                    activity,
                    if (e is ApiException && e.code == "FILE_TOO_LARGE") R.string.auth_attachment_limit else R.string.auth_attachment_failed,
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        // Reached after a break or a finished loop, but not after a cancellation is rethrown.
        activity.uploadStarted = false
        activity.renderAttachments()
        return Unit
    }

    private suspend fun attachFiles(): Any? {
        val activity = capturedV as AccountRecoveryActivity
        val copied = ArrayList<Attachment>()
        try {
            // The task fills copied as it goes, so the catch block can remove the files of a
            // partial run.
            withContext(Dispatchers.IO, BackgroundTask(activity, capturedW as List<*>, copied, null, 1))
            activity.attachments.addAll(copied)
            // Each successful attach creates a new random session id.
            activity.sessionId = UUID.randomUUID().toString()
            activity.status.visibility = View.GONE
            activity.mail.visibility = View.GONE
            activity.renderPreviews()
        } catch (e: Exception) {
            for (upload in copied) {
                upload.file.delete()
            }
            // Copied files are deleted before cancellation is rethrown as well.
            if (e is CancellationException) throw e
            // FILE_UNAVAILABLE is used when the error is not an ApiException.
            activity.showError((e as? ApiException)?.code ?: "FILE_UNAVAILABLE")
        } finally {
            // Re-enables the attach and send controls whatever the outcome.
            activity.uploading = false
            activity.attach.isEnabled = true
            activity.send.isEnabled = true
        }
        return Unit
    }

    private suspend fun sendRecovery(): Any? {
        val email = capturedV as String
        val activity = capturedU as AccountRecoveryActivity
        try {
            // The returned string is discarded; only success or an exception matters.
            withContext(Dispatchers.IO, BackgroundTask(email, capturedW as String, activity, null, 2)) as String
            activity.locked = true
            activity.status.visibility = View.GONE
            activity.progress.visibility = View.GONE
            AccountRecoveryActivity.showRecoveryBanner(activity, email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // NETWORK_UNAVAILABLE is used when the error is not an ApiException.
            activity.showError((e as? ApiException)?.code ?: "NETWORK_UNAVAILABLE")
        } finally {
            activity.busy = false
            // Success sets locked, so the inputs stay disabled. Only failure or cancellation
            // re-enables them.
            if (!activity.locked) {
                activity.email.isEnabled = true
                activity.description.isEnabled = true
                activity.attach.isEnabled = true
                activity.send.isEnabled = true
            }
            activity.renderPreviews()
        }
        return Unit
    }
}
