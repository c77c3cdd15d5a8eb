/*
 * Tracks one pending account-link attempt for a login screen and sends it to the server. startLink
 * needs a pendingChallenge and a pendingRequest, and runs requestLink in the activity's lifecycle
 * scope. requestLink merges the challenge payload with the request fields and posts the result on
 * the IO dispatcher. The response then either records a matched account that needs binding or
 * saves a new session. Callbacks report busy state, errors and outcomes, and an outcome that
 * arrives while the activity is below RESUMED sets a deferred flag instead of firing. reset
 * cancels the job, clears all state and sends the dropped challenge in a detached IO request.
 */
package app.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.tasks2.AsyncRequestTask
import app.net.LambdaFunction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.ui.LoginActivity
import java.util.UUID
import kotlin.coroutines.coroutineContext

class AccountLinkManager(private val activity: LoginActivity) {
    /**
     * Gets true when startLink begins and false whenever an attempt ends, fails or is reset.
     */
    var stateFlow: (Boolean) -> Unit = LambdaFunction(9)
    /**
     * Gets the message of a failed startLink run, but not of a cancelled one.
     */
    var eventFlow: (String) -> Unit = LambdaFunction(10)
    var loadingTracker: () -> Unit = ArgFactory(1)
    var successTracker: () -> Unit = ArgFactory(1)
    var linkTracker: () -> Unit = ArgFactory(1)
    var busyTracker: () -> Unit = ArgFactory(1)
    /**
     * Filled only from an "account_link_required" response and cleared by reset or a saved
     * session.
     */
    var matchedAccount: JSONObject? = null
    var canConfirmBinding = false
    var pendingChallenge: LinkChallenge? = null
    private var pendingRequest: JSONObject? = null
    /**
     * While this is non-null, startLink will not launch a second attempt.
     */
    private var linkJob: Job? = null
    /**
     * Set when an outcome arrives while the activity is not resumed, so its tracker can run later;
     * reset clears both flags.
     */
    var bindingDeferred = false
    var refreshDeferred = false

    /**
     * Resolved again on each access, for this activity.
     */
    private val repository: AuthClient
        get() = AuthClient.paramsMerger.getRepository(activity)

    fun reset() {
        linkJob?.cancel()
        linkJob = null
        // The challenge is kept in a local so it can still be sent after every field has been
        // cleared.
        val challenge = pendingChallenge
        pendingChallenge = null
        pendingRequest = null
        matchedAccount = null
        canConfirmBinding = false
        bindingDeferred = false
        refreshDeferred = false
        stateFlow(false)
        challenge ?: return
        val client = repository
        // Parsing the payload's text builds a new JSONObject, so the put calls leave
        // challenge.payload unchanged.
        val body = JSONObject(challenge.payload.toString())
            .put("provider", challenge.provider)
            .put("challenge_id", challenge.challengeId)
            .put("creation_proof", challenge.creationProof)
        // Runs in a new scope that is not tied to the activity, so nothing here waits for it or
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch { AsyncRequestTask(client, body, null, 4).login() }
    }

    fun startLink(linkAccessToken: String) {
        val challenge = pendingChallenge ?: return
        val request = pendingRequest ?: return
        if (linkJob != null) return
        stateFlow(true)
        busyTracker()
        // Any exception becomes eventFlow text, except cancellation, which only resets linkJob and
        // the busy state.
        linkJob = activity.lifecycleScope.launch {
            try {
                // Passing false means a "pending" state does not end the call early.
                requestLink(challenge, request, false, linkAccessToken)
            } catch (cause: Exception) {
                linkJob = null
                stateFlow(false)
                if (cause !is CancellationException) eventFlow(cause.message ?: cause.toString())
            }
        }
    }

    /**
     * Returns false only in cancellable mode when the state is "pending"; every other outcome
     * returns true or throws.
     */
    suspend fun requestLink(
        challenge: LinkChallenge,
        request: JSONObject,
        allowJobCancellation: Boolean = true,
        test: String? = null
    ): Boolean {
        val body = JSONObject(challenge.payload.toString())
        // Request fields overwrite payload fields, and the five puts below then overwrite both: a
        // "provider" key in request is replaced by challenge.provider.
        for (key in request.keys()) body.put(key, request.get(key))
        body.put("provider", challenge.provider)
            .put("challenge_id", challenge.challengeId)
            .put("creation_proof", challenge.creationProof)
            .put("request_id", UUID.randomUUID().toString())
            .put("link_preview", "1")
        test?.let { body.put("link_access_token", it) }
        if (!allowJobCancellation && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            busyTracker()
        }
        val response = try {
            // A result that is not a JSONObject throws ClassCastException, which startLink reports
            // through eventFlow.
            withContext(Dispatchers.IO) { SocialPostRequest(this@AccountLinkManager, body, 0).run() } as JSONObject
        } catch (cause: ApiException) {
            // The request is kept so that a later startLink can resend it, and the error still
            // propagates.
            if (cause.errorCode == "ACCOUNT_LINK_REQUIRED") pendingRequest = request
            throw cause
        }
        // Stops here if the coroutine was cancelled during the network call, before any state
        // changes.
        coroutineContext.ensureActive()
        // Throws IllegalArgumentException if reset or another caller replaced the challenge while
        // the call was in flight, so a stale response is dropped.
        require(pendingChallenge === challenge)
        if (allowJobCancellation && response.optString("state") == "pending") return false
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) busyTracker()
        if (response.optString("state") == "account_link_required") {
            require(response.optString("provider") == challenge.provider)
            val matched = response.getJSONObject("matched_account")
            matchedAccount = matched
            // optLong gives 0 for a missing id, so a response without user_id fails here.
            require(matched.optLong("user_id") > 0L)
            // Defaults to false when the field is absent.
            canConfirmBinding = response.optBoolean("can_confirm_binding")
            pendingRequest = request
            linkJob = null
            stateFlow(false)
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) linkTracker() else {
                bindingDeferred = true
            }
            return true
        }
        // optString gives "" for a missing key, so both tokens must be present and non-blank, and
        // user_id must be positive.
        require(!response.optString("access_token").isNullOrBlank() && !response.optString("refresh_token").isNullOrBlank() && response.optLong("user_id") > 0L)
        // The session is saved before the link state is cleared.
        repository.sessionStore.save(response)
        pendingChallenge = null
        pendingRequest = null
        matchedAccount = null
        stateFlow(false)
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) successTracker() else refreshDeferred = true
        return true
    }
}
