/*
 * Runs a social-account linking flow for one activity. setLinkRequest creates a server auth
 * attempt, confirmAccountLink sends it with stored parameters through exchangeCredentials, and
 * reset cancels local state and tells the server to drop the attempt. linkRequest, pendingLinkData
 * and linkJob are shared between these calls and act as guards against overlapping work. Results
 * go out through the callback properties; when the activity is not resumed, pendingSuccess or
 * retryPending hold the result until onActivityResumed delivers it.
 */
package app.account2

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.profile.GuestProfileStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID
import kotlin.coroutines.coroutineContext

class AccountLinker(private val activity: AppCompatActivity) {

    /**
     * Looked up through ApiClient.instance on every access rather than cached here.
     */
    val viewModel: ApiClient
        get() = ApiClient.instance(activity)

    /**
     * Receives true when a network step starts, and false when it ends, fails or is reset.
     */
    var loadingState: (Boolean) -> Unit = {}

    var linkResultState: (Any?) -> Unit = {}

    /**
     * While non-null, a link flow is in progress; its provider, challengeId and creationProof go
     * into every exchange and cancel request.
     */
    var linkRequest: AuthAttempt? = null
    /**
     * Set when the server answers that linking is required; confirmAccountLink does nothing until
     * it is set.
     */
    var pendingLinkData: JSONObject? = null
    var matchedAccount: JSONObject? = null
    var canConfirmBinding = false
    var linkJob: Job? = null
    /**
     * pendingSuccess and retryPending record an outcome that arrived while the activity was not
     * resumed.
     */
    var pendingSuccess = false
    var retryPending = false
    /**
     * When set, the exchange checks that the signed-in user matches and sends a link_access_token.
     */
    var expectedUserId: String? = null

    var refreshChannel: () -> Unit = {}
    var retryChannel: () -> Unit = {}
    var confirmChannel: () -> Unit = {}
    var appleChannel: () -> Unit = {}

    /**
     * An attempt that already reached the link-required stage is reset first; otherwise a running
     * job or an existing attempt makes this a no-op. Any provider other than apple or google
     * throws IllegalArgumentException.
     */
    fun setLinkRequest(provider: String, expectedUserId: String?) {
        this.expectedUserId = expectedUserId
        if (pendingLinkData != null && linkRequest != null) {
            reset()
        }
        if (linkJob != null || linkRequest != null) return
        require(provider in listOf("apple", "google"))

        loadingState(true)
        linkJob = activity.lifecycleScope.launch {
            try {
                // On success, loadingState stays true; only a failure clears it here.
                linkRequest = withContext(Dispatchers.IO) { viewModel.createAuthAttempt(provider) }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from reset ends the coroutine instead of being
                // handled as a failure.
                throw e
            } catch (e: Exception) {
                loadingState(false)
            } finally {
                // Cleared in finally so that a later call can start a job after success, failure
                // or cancellation.
                linkJob = null
            }
        }
    }

    fun reset() {
        linkJob?.cancel()
        linkJob = null
        // Captured before clearing so that the cancel request can still be built from the
        // abandoned attempt.
        val addOrder = linkRequest
        linkRequest = null
        pendingLinkData = null
        matchedAccount = null
        canConfirmBinding = false
        pendingSuccess = false
        retryPending = false
        loadingState(false)
        if (addOrder != null) {
            val viewModel = viewModel
            // Parsing the payload from its string gives a new object, so the put calls leave the
            // stored attempt unchanged.
            val payload = JSONObject(addOrder.payload.toString()).put("provider", addOrder.provider).put("challenge_id", addOrder.challengeId).put("creation_proof", addOrder.creationProof)
            // Tell the server the abandoned attempt is no longer needed
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Failures are ignored, because local state is already cleared either way.
                    viewModel.cancelAuthAttempt(payload)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun confirmAccountLink(linkAccessToken: String?) {
        val request = linkRequest ?: return
        val params = pendingLinkData ?: return
        if (linkJob != null) return

        loadingState(true)
        appleChannel()

        linkJob = activity.lifecycleScope.launch {
            try {
                exchangeCredentials(request, params, linkAccessToken = linkAccessToken)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                loadingState(false)
            } finally {
                linkJob = null
            }
        }
    }

    /**
     * Returns false only for a poll that the server still reports as pending, and true otherwise.
     * Errors and failed checks are thrown to the caller.
     */
    private suspend fun exchangeCredentials(
        request: AuthAttempt,
        params: JSONObject,
        isPoll: Boolean = false,
        linkAccessToken: String? = null
    ): Boolean {
        // Key precedence in the body: attempt payload, then params, then the attempt identifiers.
        // Each call also gets a fresh request_id.
        val body = JSONObject(request.payload.toString())
        for (key in params.keys()) {
            body.put(key, params.get(key))
        }
        body.put("provider", request.provider).put("challenge_id", request.challengeId).put("creation_proof", request.creationProof)
            .put("request_id", UUID.randomUUID().toString()).put("link_preview", "1")
        // Guest profile keys are added only when no user is expected and account_choice is not
        // "independent", and they overwrite keys of the same name.
        if (expectedUserId == null && body.optString("account_choice") != "independent") {
            val profile = GuestProfileStore.loginParams(activity)
            for (key in profile.keys()) {
                body.put(key, profile.get(key))
            }
        }
        val expected = expectedUserId
        if (expected != null) {
            // The signed-in account must be the one the link was started for
            val currentUser = withContext(Dispatchers.IO) { viewModel.fetchCurrentUser() }
            if (currentUser.optString("user_id") != expected) {
                throw ApiException("AUTH_ACCOUNT_MISMATCH")
            }
            // An explicit token wins; otherwise the current user's access_token is used, and
            // getString throws if it is missing.
            body.put("link_access_token", linkAccessToken ?: currentUser.getString("access_token"))
        }
        if (linkAccessToken != null) {
            body.put("link_access_token", linkAccessToken)
        }
        if (!isPoll && activity.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            appleChannel()
        }
        val response = try {
            withContext(Dispatchers.IO) { viewModel.socialLogin(body) }
        } catch (e: ApiException) {
            if (e.code == "ACCOUNT_LINK_REQUIRED") {
                // Keeps params so that a later confirm can resend them.
                pendingLinkData = params
            }
            throw e
        }
        // If reset cancelled the job during the request, this stops before any state changes.
        coroutineContext.ensureActive()
        // The attempt must still be the same instance; a reset or replaced attempt causes
        // IllegalArgumentException.
        require(linkRequest === request)
        if (isPoll && response.optString("state") == "pending") {
            return false
        }
        if (activity.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            appleChannel()
        }
        if (response.optString("state") == "account_link_required") {
            require(response.optString("provider") == request.provider)
            val account = response.getJSONObject("matched_account")
            matchedAccount = account
            // A missing or zero user_id fails this check.
            require(account.optLong("user_id") > 0L)
            canConfirmBinding = response.optBoolean("can_confirm_binding")
            pendingLinkData = params
            // Cleared early so that confirmAccountLink is not blocked while this coroutine
            // finishes.
            linkJob = null
            loadingState(false)
            // Deliver now if visible, otherwise when the activity resumes
            if (activity.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                confirmChannel()
            } else {
                retryPending = true
            }
            return true
        }
        // A login counts as successful only with non-blank tokens and a positive user_id;
        // otherwise IllegalArgumentException reaches the caller's failure path.
        require(
            response.optString("access_token").isNotBlank() &&
                response.optString("refresh_token").isNotBlank() &&
                response.optLong("user_id") > 0L
        )
        val expectedAfter = expectedUserId
        if (expectedAfter != null && response.optString("user_id") != expectedAfter) {
            throw ApiException("AUTH_ACCOUNT_MISMATCH")
        }
        // The session is saved before flow state is cleared and success is signalled.
        viewModel.accountStore.saveSession(response)
        linkRequest = null
        pendingLinkData = null
        matchedAccount = null
        loadingState(false)
        if (activity.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            retryChannel()
        } else {
            pendingSuccess = true
        }
        return true
    }

    /**
     * Priority order: a deferred success goes first, then a deferred confirm prompt. Otherwise
     * appleChannel fires again, but only while an apple job is still running.
     */
    fun onActivityResumed() {
        val callback: () -> Unit
        if (pendingSuccess) {
            pendingSuccess = false
            callback = retryChannel
        } else if (!retryPending) {
            if (linkJob == null) return
            if (linkRequest?.provider != "apple") return
            callback = appleChannel
        } else {
            retryPending = false
            callback = confirmChannel
        }
        callback()
    }
}
