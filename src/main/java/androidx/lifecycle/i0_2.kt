@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package androidx.lifecycle

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.InputEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.google.android.gms.internal.ads.cz1

import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext

import app.account2.AccountLinker
import account.ApiClient
import account.ApiException
import account.ApiResponse
import account.Attachment
import app.account2.AuthAttempt
import app.account2.AuthRedirects
import account.ErrorDialogs
import account.ErrorMessages
import app.account2.SessionHelper
import account.UploadFile

import app.ads.AppSettings
import app.core.LoginHandler

import dialogs.LoadingDialog

import settings.BackgroundTask
import settings.SettingsStore

import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.auth.AccountRecoveryActivity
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

    constructor(store: i1.d0_2) : this(4, null, null, store)

    constructor(store: i1.d0_2, transform: suspend (Any?) -> Any?) : this(5, null, store, transform)

    constructor(settings: SettingsStore, key: Preferences.Key<*>, defaultValue: Any?) : this(6, defaultValue, settings, key)

    /**
     * kind becomes caseIndex. The three values fill capturedU, capturedV and capturedW in that
     * order.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)

    /**
     * capturedU stays null here, so cases built this way must read only capturedV and capturedW.
     */
    constructor(first: Any?, second: Any?, kind: Int) : this(kind, null, first, second)

    /**
     * Each case casts the captured values to the types its constructor supplied, so pairing a
     * caseIndex with the wrong constructor fails with ClassCastException.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (caseIndex) {
        0 -> {
            val scope = receiver as CoroutineScope
            // Main.immediate skips a redispatch when the caller is already on the main thread.
            withContext(Dispatchers.Main.immediate, h0_2(capturedV as u_2, scope, capturedW as vh.p_2, null))
            Unit
        }
        1 -> {
            val tracker = capturedV as b3.b_2
            val producer = receiver as ProducerScope<Any?>
            val listener = androidx.fragment.app.v_2(2, producer)
            (tracker.c as c3.a_2).b(capturedW as Activity, n.a_2(1), listener)
            // awaitClose keeps the producer open until the flow is closed or cancelled, then runs
            // the callback holding the same listener that was registered above.
            producer.awaitClose(b3.i(0, tracker, listener))
            Unit
        }
        2 -> {
            (capturedU as c2.b_2).a.c(capturedV as Uri, capturedW as InputEvent)
            Unit
        }
        3 -> throw IllegalStateException("Not implemented")
        4 -> collectData(receiver as FlowCollector<Any?>)
        5 -> updateData(receiver as CoroutineScope)
        6 -> {
            // Reads only the first snapshot. An empty flow gives null.
            val preferences = (capturedV as SettingsStore).dataStore.data.firstOrNull()
            // A missing snapshot, an absent key or a stored null all return the default value.
            preferences?.get(capturedW as Preferences.Key<Any>) ?: capturedU
        }
        7 -> (capturedU as SettingsStore).dataStore.edit(BackgroundTask(capturedV as Preferences.Key<*>, capturedW as Long, null, 0))
        8 -> addAttachments()
        9 -> deleteAccount()
        10 -> attachFiles()
        11 -> sendRecovery()
        12 -> linkAccount()
        13 -> refreshSession()
        14 -> loadAvatar()
        15 -> saveAvatar()
        else -> collectChannel(receiver as CoroutineScope)
    }

    private suspend fun collectData(collector: FlowCollector<Any?>): Any? {
        val store = capturedW as i1.d0_2
        val state = withContext(store.c.coroutineContext, i1.n_2(store, null, 2)) as i1.v0_2
        // The current value is emitted before any later updates. A stored failure is rethrown, and
        // an i1.n0_2 state ends collection without emitting.
        if (state is i1.d_2) {
            collector.emit(state.b)
        } else {
            if (state is i1.w0_2) {
                throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            }
            if (state is i1.p0_2) {
                throw state.b
            }
            if (state is i1.n0_2) {
                return Unit
            }
        }
        val updates = store.h.p
        val started = te.a_2(7, i1.n_2(store, null, 0), updates)
        val active = te.a_2(8, started, i1.o_2(2, null, 0))
        val newer = i2.c1_2(29, active, n_2(state, null, 3))
        val values = bb.d_2(14, newer)
        collector.emitAll(wg.i(values, i1.p_2(store, null)))
        return Unit
    }

    private suspend fun updateData(scope: CoroutineScope): Any? {
        val store = capturedV as i1.d0_2
        val ack = CompletableDeferred<Any?>()
        val current = store.h.p()
        val message = i1.o0_2(capturedW as suspend (Any?) -> Any?, ack, current, scope.coroutineContext)
        val actor = store.l
        val result = (actor.r as Channel<Any?>).trySend(message)
        // A closed channel rethrows its close cause. Without a cause, it throws a generic closed
        // error.
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: cz1("Channel was closed normally")
        }
        check(!result.isFailure)
        // Only the first pending message starts the consumer.
        if (((actor.s as y2.i).p as AtomicInteger).getAndIncrement() == 0) {
            (actor.p as CoroutineScope).launch(block = f0_2(actor, null, 7))
        }
        // The caller suspends until the consumer completes ack with the transform's outcome.
        return ack.await()
    }

    private suspend fun addAttachments(): Any? {
        val activity = capturedW as AccountManagementActivity
        val list = activity.attachments
        for (uri in capturedV as List<*>) {
            uri as Uri
            // The limit is checked before each add, so at most 10 attachments are kept. Once it is
            // reached, the remaining URIs are skipped.
            if (list.size >= 10) {
                Toast.makeText(activity, R.string.auth_attachment_limit, Toast.LENGTH_LONG).show()
                break
            }
            try {
                // A failing file only shows a toast, and the loop moves on to the next URI.
                list.add(withContext(Dispatchers.IO, n_2(activity, uri, null, 6)) as Attachment)
            } catch (e: Exception) {
                Toast.makeText(
                    activity,
                    if (e is ApiException && e.code == "FILE_TOO_LARGE") R.string.auth_attachment_limit else R.string.auth_attachment_failed,
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        // This runs once the loop ends, whether all URIs were handled or the limit was reached.
        activity.uploading = false
        activity.renderAttachments()
        return Unit
    }

    private suspend fun deleteAccount(): Any? {
        val dialog = capturedU as LoadingDialog
        val activity = capturedV as AccountManagementActivity
        try {
            val response = withContext(Dispatchers.IO, n_2(activity, capturedW as EditText, null, 7)) as ApiResponse
            // The body must be a JSON array whose first object has result "success". Anything else
            // becomes an ApiException and takes the catch path.
            val json = JSONArray(response.body).getJSONObject(0)
            if (json.optString("result") != "success") {
                throw ApiException(json.optString("error_code", "DELETE_NOT_CONFIRMED"), 6, 0, null)
            }
            // The dialog is dismissed on both paths before navigating away or showing an error.
            dialog.dismiss()
            ApiClient.get(activity).session.clear("account_deleted")
            AuthRedirects.returnToLogin(activity)
        } catch (e: Exception) {
            dialog.dismiss()
            // The auth handler gets the first chance; the generic dialog shows only if it
            // declines.
            if (!AuthRedirects.handleAuthError(activity, e)) {
                ErrorDialogs.show(activity, AccountManagementActivity.errorMessage(activity, e))
            }
        }
        return Unit
    }

    private suspend fun attachFiles(): Any? {
        val activity = capturedV as AccountRecoveryActivity
        // The background task fills this list. On failure, the files copied so far are deleted and
        // none are added to attachments.
        val copied = ArrayList<UploadFile>()
        try {
            withContext(Dispatchers.IO, BackgroundTask(activity, capturedW as List<*>, copied, null, 1))
            activity.attachments.addAll(copied)
            // Every successful attach gets a fresh request id.
            activity.requestId = UUID.randomUUID().toString()
            activity.status.visibility = View.GONE
            activity.mail.visibility = View.GONE
            activity.updateState()
        } catch (e: Exception) {
            for (upload in copied) {
                upload.file.delete()
            }
            activity.showError((e as? ApiException)?.code ?: "FILE_UNAVAILABLE")
        } finally {
            activity.attaching = false
            activity.attach.isEnabled = true
            activity.send.isEnabled = true
        }
        return Unit
    }

    private suspend fun sendRecovery(): Any? {
        val email = capturedV as String
        val activity = capturedU as AccountRecoveryActivity
        try {
            withContext(Dispatchers.IO, BackgroundTask(email, capturedW as String, activity, null, 2)) as String
            activity.sent = true
            activity.status.visibility = View.GONE
            activity.progress.visibility = View.GONE
            AccountRecoveryActivity.showConfirmation(activity, email)
        } catch (e: Exception) {
            // A failure that is not an ApiException is shown as NETWORK_UNAVAILABLE.
            activity.showError((e as? ApiException)?.code ?: "NETWORK_UNAVAILABLE")
        } finally {
            activity.sending = false
            // After a successful send, the inputs stay disabled.
            if (!activity.sent) {
                activity.email.isEnabled = true
                activity.description.isEnabled = true
                activity.attach.isEnabled = true
                activity.send.isEnabled = true
            }
            activity.updateState()
        }
        return Unit
    }

    private suspend fun linkAccount(): Any? {
        val linker = capturedU as AccountLinker
        try {
            // With no current session, the code throws AUTH_REQUIRED, which goes through the same
            // reset and onFailure path as other errors.
            val session = linker.apiClient().session.current()
                ?: throw ApiException("AUTH_REQUIRED", 6, 0, null)
            val attempt = capturedV as AuthAttempt
            val payload = capturedW as JSONObject
            val isApple = attempt.provider == "apple"
            linker.link(attempt, payload, isApple, session.getString("access_token"))
        } catch (e: Exception) {
            linker.reset()
            linker.listener.onFailure(e)
        } finally {
            // The job is cleared on success and failure alike.
            linker.job = null
        }
        return Unit
    }

    private suspend fun refreshSession(): Any? {
        val authId = capturedW as String
        val client = capturedV as ApiClient
        val activity: Activity = capturedU as h.j_2
        try {
            // A missing api_url is passed on as an empty string.
            val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            val response = withContext(Dispatchers.IO, BackgroundTask(client, apiUrl, activity, null, 5)) as String
            // A finishing activity drops the result without applying it.
            if (!activity.isFinishing) {
                val session = client.session.current()
                // Only apply the result if the same account is still signed in.
                if (session?.optString("auth_id") == authId) {
                    val dialog = LoadingDialog.create(activity)
                    LoginHandler(activity, "", "", dialog, true, true).handle(response)
                    if (activity is HomeActivity) {
                        activity.onSessionRefreshed()
                    }
                    // The last id and time are recorded only when the refresh was applied.
                    SessionHelper.lastAuthId = authId
                    SessionHelper.lastRefreshAt = SystemClock.elapsedRealtime()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AuthRedirects.handleAuthError(activity, e)
        } finally {
            // This is reset on every outcome, including cancellation.
            SessionHelper.inProgress = false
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

    private suspend fun collectChannel(scope: CoroutineScope): Any? {
        val collector = capturedV as FlowCollector<Any?>
        val flow = capturedW as ChannelFlow<Any?>
        val context = flow.context
        // -3 asks for an optional channel; producing needs a buffered one.
        val capacity = if (flow.capacity == -3) Channel.BUFFERED else flow.capacity
        val overflow = flow.onBufferOverflow
        val block = f0_2(flow, null, 15)
        val channel = Channel<Any?>(capacity, overflow)
        val producer = vg.o_2(scope.newCoroutineContext(context), channel)
        // ATOMIC start means the producer cannot be cancelled before it begins running.
        producer.start(CoroutineStart.ATOMIC, producer, block)
        // emitAll consumes the producer's channel until it closes.
        collector.emitAll(producer)
        return Unit
    }
}
