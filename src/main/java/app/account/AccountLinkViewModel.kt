/*
 * Links an Apple or Google sign-in to an account. startLink runs the provider login on the
 * activity's lifecycle scope, keeps the returned credential and submits a link preview through
 * linkAccount. If the server asks for confirmation, completeLink later resubmits with the saved
 * fields. credential, pendingPayload and linkJob gate every entry point. Confirm and sign-in
 * events raised while the activity is not RESUMED are kept as flags and replayed by
 * dispatchPending.
 */
package app.account

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.ads.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * 第三方登录账号绑定流程的稳定状态源。
 */
class AccountLinkViewModel(val activity: ComponentActivity) {
    /**
     * UI callbacks default to no-ops, so any event fired before the UI assigns them is dropped.
     */
    var loadingState: (Boolean) -> Unit = {}
    var errorCallback: (Throwable) -> Unit = {}
    var busyState: () -> Unit = {}
    var dismissEvent: () -> Unit = {}
    var signInEvent: () -> Unit = {}
    var confirmEvent: () -> Unit = {}

    var userId: String? = null
    /**
     * Non-null while a login or link coroutine runs; startLink and completeLink return early while
     * it is set, so only one runs at a time.
     */
    var linkJob: Job? = null
    /**
     * Compared by identity after each submit, so a reply that arrives after reset or a newer login
     * is rejected.
     */
    var credential: LoginRequest? = null
    var pendingPayload: JSONObject? = null
    var matchedAccount: JSONObject? = null
    var canConfirmBinding: Boolean = false
    /**
     * Set when an event occurs while the activity is not RESUMED; dispatchPending clears it and
     * fires the event once.
     */
    private var pendingConfirm = false
    private var pendingSignIn = false
    private val manager get() = AuthClient.getInstance(activity)
    private val apiUrl get() = AppSettings.getPrefString(activity, "api_url") ?: ""

    /** 重置绑定状态；若已有第三方 credential，在后台提交 discard 请求。 */
    fun reset() {
        // Cancel first so the ensureActive check in linkAccount stops a running submit before it
        // writes back into the state cleared below.
        linkJob?.cancel(); linkJob = null
        val pending = credential
        credential = null
        pendingPayload = null
        matchedAccount = null
        canConfirmBinding = false
        pendingConfirm = false
        pendingSignIn = false
        loadingState(false)
        if (pending != null) {
            val client = manager
            val base = apiUrl
            val discardPayload = JSONObject(pending.params.toString()).apply {
                put("provider", pending.provider)
                put("challenge_id", pending.challengeId)
                put("creation_proof", pending.creationProof)
            }
            // Launched on a standalone IO scope, not the lifecycle scope; nothing here waits for
            // the discard, and a failed discard is ignored.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    client.requestAuthAction(base, "auth_social_exchange", discardPayload.put("discard", "1"), null)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun startLink(provider: String, userId: String?) {
        this.userId = userId
        // A saved form together with a credential means an earlier flow stopped at confirmation,
        // so starting again discards that flow first.
        if (pendingPayload != null && credential != null) reset()
        if (linkJob != null) return
        if (credential != null) return
        require(provider == "apple" || provider == "google")
        loadingState(true)
        linkJob = androidx.lifecycle.k0.b(activity).launch { runSocialLogin(provider) }
    }

    // SocialLoginFlow asks for the provider sign-in, keeps the credential here and links it;
    // it reports every outcome through this model's events.
    private suspend fun runSocialLogin(provider: String) = coroutineScope {
        SocialLoginFlow(this@AccountLinkViewModel, provider).runSocialLogin(this)
    }

    /** The stored device session (user id, tokens); called while linking to a signed-in account. */
    fun fetchCurrentAccount(): JSONObject = manager.ensureFreshToken(apiUrl, null)

    fun requestSocialLoginStart(body: JSONObject): JSONObject = manager.requestAuthAction(apiUrl, "auth_social_begin", body, null)

    fun accessManager(): AuthClient = manager

    /** The sign-in job has ended (SocialLoginFlow's finally). */
    fun completeStartSocialLogin() {
        linkJob = null
    }

    /**
     * The sign-in ended without a link (failed or cancelled): as in the first commit, where the
     * credential was kept only once the provider step had succeeded, this run's credential goes,
     * so the next provider tap starts afresh.
     */
    fun clearJob() {
        linkJob = null
        credential = null
        loadingState(false)
    }

    private fun onLinkFailed(e: Exception) {
        linkJob = null
        loadingState(false)
        errorCallback(e)
    }

    /** 派发在页面未处于 RESUMED 时暂存的事件。 */
    fun dispatchPending() {
        // Delivers at most one event per call, sign-in before confirm; with neither pending, an
        // Apple link that is still running re-shows the busy state.
        val event = when {
            pendingSignIn -> { pendingSignIn = false; signInEvent }
            pendingConfirm -> { pendingConfirm = false; confirmEvent }
            linkJob != null && credential?.provider == "apple" -> busyState
            else -> return
        }
        event()
    }

    /** 使用已保存的表单继续绑定。choice is the account_choice the user picked: "bind" or "independent". */
    fun completeLink(choice: String) {
        val req = credential ?: return
        val payload = pendingPayload ?: return
        if (linkJob != null) return
        loadingState(true)
        busyState()
        linkJob = androidx.lifecycle.k0.b(activity).launch {
            try {
                linkAccount(req, JSONObject(payload.toString()).put("account_choice", choice), false)
                linkJob = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onLinkFailed(e)
            }
        }
    }

    /**
     * Returns false only for a pending reply on the OAuth path. Every other outcome returns true
     * or throws. Each branch either fires its event at once or sets a pending flag.
     */
    suspend fun linkAccount(
        req: LoginRequest,
        fields: JSONObject,
        fromOAuth: Boolean = false,
        userId: String? = null,
    ): Boolean {
        // Copies params through its JSON string so the credential's object stays unchanged;
        // provider, challenge and proof are written after the fields and overwrite same-named
        // keys.
        val payload = JSONObject(req.params.toString()).apply {
            fields.keys().forEach { key -> put(key, fields.get(key)) }
            put("provider", req.provider)
            put("challenge_id", req.challengeId)
            put("creation_proof", req.creationProof)
            put("request_id", UUID.randomUUID().toString())
            put("link_preview", "1")
        }
        // Unless an expected user is set or the account choice is independent, keys from the
        // object e_2.i returns are merged in and overwrite matching payload keys.
        if (this.userId == null && payload.optString("account_choice") != "independent") {
            val invite = com.bumptech.glide.e_2.i(activity)
            invite.keys().forEach { key -> payload.put(key, invite.get(key)) }
        }
        this.userId?.let { expected ->
            val state = withContext(Dispatchers.IO) { fetchCurrentAccount() }
            // User ids are compared as strings, and a mismatch throws before anything is
            // submitted.
            if (state.optString("user_id") != expected) throw AuthException("AUTH_ACCOUNT_MISMATCH", 6, 0, null)
            payload.put("link_access_token", userId ?: state.getString("access_token"))
        }
        if (userId != null) payload.put("link_access_token", userId)
        if (!fromOAuth && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) busyState()
        val r = try {
            withContext(Dispatchers.IO) { manager.requestAuthAction(apiUrl, "auth_social_exchange", payload, null) }
        } catch (e: AuthException) {
            if (e.code == "ACCOUNT_LINK_REQUIRED") pendingPayload = fields
            throw e
        }
        // Throws if reset or the lifecycle cancelled the job during the network call, before any
        // state is touched.
        currentCoroutineContext().ensureActive()
        // A reset or new login during the call replaces credential, so a stale reply fails here
        // with IllegalArgumentException and goes to onLinkFailed.
        require(credential === req)
        if (fromOAuth && r.optString("state") == "pending") return false
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) busyState()
        when (r.optString("state")) {
            "account_link_required" -> {
                require(r.optString("provider") == req.provider)
                matchedAccount = r.getJSONObject("matched_account").also { require(it.optLong("user_id") > 0L) }
                canConfirmBinding = r.optBoolean("can_confirm_binding")
                pendingPayload = fields
                linkJob = null
                loadingState(false)
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) confirmEvent()
                else pendingConfirm = true
                return true
            }
            else -> {
                // Blank tokens become null, so require rejects them as missing, as it does a
                // non-positive user_id; the session is saved only after every check passes.
                val accessToken = r.optString("access_token").takeIf { it.isNotBlank() }
                val refreshToken = r.optString("refresh_token").takeIf { it.isNotBlank() }
                require(accessToken != null && refreshToken != null && r.optLong("user_id") > 0L)
                this.userId?.let { expected ->
                    if (r.optString("user_id") != expected) throw AuthException("AUTH_ACCOUNT_MISMATCH", 6, 0, null)
                }
                manager.store.saveCredentials(r)
                credential = null
                pendingPayload = null
                matchedAccount = null
                loadingState(false)
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) signInEvent()
                else pendingSignIn = true
                return true
            }
        }
    }
}
