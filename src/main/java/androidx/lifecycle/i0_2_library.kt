// Library code that R8 merged into androidx.lifecycle.i0_2 (lifecycle, androidx.window, ads measurement, DataStore
// SingleProcessDataStore data/updateData, kotlinx ChannelFlow), moved out of i0_2.kt unchanged and parked.
// No code in src/main/java constructs i0_2 with these ids (0, 1, 2, 4, 5, else); further down also the app's unconstructed cases. Fragments of class i0_2 / of its invoke `when`.
package androidx.lifecycle

import android.view.InputEvent
import com.google.android.gms.internal.ads.cz1
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.firstOrNull
import settings.SettingsStore
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ProgressBar
import app.account.ApiResponse
import app.account2.AuthRedirects
import account.ErrorDialogs
import account.ErrorMessages
import org.json.JSONArray
import org.galmevex.android.client.auth.ProfileAvatarActivity

// ---- constructors for cases 4 and 5 (DataStore) ----
    constructor(store: i1.d0_2) : this(4, null, null, store)

    constructor(store: i1.d0_2, transform: suspend (Any?) -> Any?) : this(5, null, store, transform)

// ---- case 0 (lifecycle whenStateAtLeast / repeatOnLifecycle dispatch) ----
        0 -> {
            val scope = receiver as CoroutineScope
            // Main.immediate skips a redispatch when the caller is already on the main thread.
            withContext(Dispatchers.Main.immediate, h0_2(capturedV as u_2, scope, capturedW as vh.p_2, null))
            Unit
        }
// ---- case 1 (androidx.window WindowInfoTracker callbackFlow) ----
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
// ---- case 2 (ads measurement registerSource) ----
        2 -> {
            (capturedU as c2.b_2).a.c(capturedV as Uri, capturedW as InputEvent)
            Unit
        }
// ---- cases 4, 5 (DataStore data / updateData) ----
        4 -> collectData(receiver as FlowCollector<Any?>)
        5 -> updateData(receiver as CoroutineScope)
// ---- else (kotlinx ChannelFlow collect) ----
        else -> collectChannel(receiver as CoroutineScope)
// ---- collectData, updateData (DataStore SingleProcessDataStore) ----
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

// ---- collectChannel (kotlinx ChannelFlow) ----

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

// ==== The app's own cases that nothing in src/main/java constructs (transitively); their jobs are done by rewritten
// ==== code elsewhere. Moved out unchanged with the library cases, parked with them. ====
// ---- constructor for case 6 ----
    constructor(settings: SettingsStore, key: Preferences.Key<*>, defaultValue: Any?) : this(6, defaultValue, settings, key)

// ---- cases 3, 6, 7 ----
        3 -> throw IllegalStateException("Not implemented")
        6 -> {
            // Reads only the first snapshot. An empty flow gives null.
            val preferences = (capturedV as SettingsStore).dataStore.data.firstOrNull()
            // A missing snapshot, an absent key or a stored null all return the default value.
            preferences?.get(capturedW as Preferences.Key<Any>) ?: capturedU
        }
        7 -> (capturedU as SettingsStore).dataStore.edit(BackgroundTask(capturedV as Preferences.Key<*>, capturedW as Long, null, 0))

// ---- cases 14, 16 (avatar load and save): constructed only by parked files (CallbackAdapter_parked,
// ---- AvatarButtonListener); moved out unchanged so i0_2.kt compiles without them. ----
        14 -> loadAvatar()
        16 -> saveAvatar()
// ---- loadAvatar, saveAvatar ----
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
