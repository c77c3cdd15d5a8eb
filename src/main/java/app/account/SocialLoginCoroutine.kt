/*
 * Runs two suspend flows against the account backend. runSocialFlow asks the server to start a
 * link and validates the challenge it returns. It stores a PendingLink on the owner, then either
 * completes the link once with a Google ID token from Credential Manager, or opens a browser
 * authorization page and polls completeLink until it succeeds, is replaced or expires.
 * owner.pendingLink is the shared state: later steps compare it by identity with the local pending
 * object, and clearPending runs on every exit. pollSession closes any previous device session,
 * starts a new device login and shows a formatted code or a QR bitmap only while the panel's
 * generation still matches.
 */
package app.account

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import app.ads.AppSettings
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R

/**
 * Coroutine bodies for linking a social account (Google ID token or web callback flow)
 * and for starting a device login.
 */
class SocialLoginCoroutine(
    private val owner: AccountLinker,
    private val provider: String,
) {
    /**
     * Exits are routed by type. Cancellation stays silent. An ACCOUNT_LINK_REQUIRED server code
     * clears state and fires linkRequiredEvent. A SOCIAL_LOGIN_CANCELLED code or u0.c_2 fires
     * cancelEvent. Anything else is posted to errorEvent after stopProgress.
     */
    suspend fun runSocialFlow(scope: CoroutineScope) {
        try {
            val baseRequest = owner.clientInfo.toJson()
            // 32 random bytes encode to a 43-character URL-safe string with no padding or line
            // breaks (32 × 4/3, rounded up). The string is sent as creation_proof and kept in the
            // PendingLink.
            val proofBytes = ByteArray(32)
            SecureRandom().nextBytes(proofBytes)
            val creationProof = Base64.encodeToString(
                proofBytes,
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )
            // Copying baseRequest through its string leaves the client info untouched, since that
            // same object is stored as the pending context.
            val startRequest = JSONObject(baseRequest.toString())
                .put("provider", provider)
                .put("creation_proof", creationProof)
                .put("request_id", UUID.randomUUID().toString())
            val startResponse = withContext(Dispatchers.IO) { owner.requestLink(startRequest) }
            // Checking for cancellation after the IO call stops an abandoned flow before it stores
            // a pending link.
            scope.coroutineContext.ensureActive()
            val challengeId = startResponse.getString("challenge_id")
            val nonce = startResponse.getString("nonce")
            // The challenge id must be exactly 32 lowercase hex characters and the nonce exactly
            // 64. Any other shape throws IllegalArgumentException and takes the generic error
            // path.
            require(Pattern.compile("[a-f0-9]{32}").matcher(challengeId).matches())
            require(Pattern.compile("[a-f0-9]{64}").matcher(nonce).matches())
            val returnedFlow = startResponse.getString("flow")
            // The server lifetime is clamped to 1..600 seconds. An expires_in of 900 therefore
            // gives a deadline 600000 ms ahead on the monotonic elapsed clock.
            val expiresInSeconds = startResponse.getLong("expires_in").coerceIn(1L, 600L)
            val pending = PendingLink(
                provider = provider,
                context = baseRequest,
                creationProof = creationProof,
                challengeId = challengeId,
                nonce = nonce,
                expiresAtMs = SystemClock.elapsedRealtime() + expiresInSeconds * 1000L,
            )
            // The pending link is published before any UI opens, so later identity checks can
            // detect that another flow replaced it.
            owner.pendingLink = pending
            if (provider == "google") {
                require(returnedFlow == "native_id_token")
                val clientId = startResponse.getString("client_id")
                require(Pattern.compile("[0-9]+-[a-zA-Z0-9_-]+\\.apps\\.googleusercontent\\.com")
                    .matcher(clientId).matches())
                val googleOption = p8.a_2(clientId, nonce)
                val request = GetCredentialRequest(listOf(googleOption))
                val response = CredentialManager.create(owner.activity).getCredential(owner.activity, request)
                scope.coroutineContext.ensureActive()
                // The credential sheet can stay open a long time. If a newer flow has set a
                // different pendingLink in the meantime, this flow stops instead of completing a
                // stale link.
                require(owner.pendingLink === pending)
                val credential = response.credential
                require(credential is CustomCredential && credential.type ==
                    "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")
                val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                require(idToken.isNotBlank())
                // Tokens longer than 16384 characters are rejected before they are sent.
                require(idToken.length <= 16384)
                owner.completeLink(
                    pending,
                    JSONObject().put("identity_token", idToken),
                )
            } else {
                require(returnedFlow == "web_callback")
                val authorizationUrl = startResponse.getString("authorization_url")
                val uri = Uri.parse(authorizationUrl)
                // The redirect_uri query parameter must be an https URL on the expected host with
                // no user info. The authorization URL must also carry the same nonce the server
                // issued.
                val returnedCallback = Uri.parse(uri.getQueryParameter("redirect_uri"))
                require(uri.scheme == "https")
                require(uri.host == "appleid.apple.com")
                require(uri.path == "/auth/authorize")
                require(uri.getQueryParameter("nonce") == nonce)
                require(returnedCallback.scheme == "https")
                require(returnedCallback.host == "service.example")
                require(returnedCallback.userInfo == null)
                val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
                owner.activity.startActivity(intent)
                // Poll until the browser flow completes the link; three failures in a row give up.
                var failures = 0
                // Each round first checks for cancellation, a replaced pending link or the
                // deadline. It then waits poll_interval seconds clamped to 2..10 before calling
                // completeLink: a missing value waits 2 seconds, and a value of 30 waits 10.
                while (true) {
                    if (!scope.isActive || owner.pendingLink !== pending ||
                        SystemClock.elapsedRealtime() >= pending.expiresAtMs
                    ) {
                        // Each of these exit conditions is reported as an expired request, and the
                        // outer finally still clears the pending link.
                        throw ServerException("SOCIAL_REQUEST_EXPIRED", 6, 0, null)
                    }
                    delay(startResponse.optLong("poll_interval", 2L).coerceIn(2L, 10L) * 1000)
                    try {
                        if (owner.completeLink(pending, JSONObject())) {
                            return
                        }
                        // A false result means the link is not finished yet and resets the count,
                        // so only three consecutive non-server errors abort the loop. Server
                        // errors abort it at once.
                        failures = 0
                    } catch (e: ServerException) {
                        throw e
                    } catch (e: Exception) {
                        if (e is CancellationException) {
                            throw e
                        }
                        if (++failures >= 3) {
                            throw e
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancelled: nothing is reported, the pending link is still cleared below.
        } catch (e: u0.c_2) {
            owner.stopProgress()
            owner.cancelEvent.trigger()
        } catch (e: Exception) {
            if (e is ServerException && e.code == "ACCOUNT_LINK_REQUIRED") {
                owner.clearPending()
                owner.busyState.post(false)
                owner.linkRequiredEvent.trigger()
            } else if (e is ServerException && e.code == "SOCIAL_LOGIN_CANCELLED") {
                owner.stopProgress()
                owner.cancelEvent.trigger()
            } else {
                owner.stopProgress()
                owner.errorEvent.post(e)
            }
        } finally {
            // Runs after success, failure and cancellation alike.
            owner.clearPending()
        }
    }

    /**
     * generation identifies the request that started this call. It is compared with
     * panel.generation later, so results of superseded requests are dropped.
     */
    suspend fun pollSession(
        panel: DeviceLoginPanel,
        session: CachedReceipt?,
        generation: Int,
        loginRequest: DeviceLoginRequest,
    ) {
        val deviceCodeMode = panel.deviceCodeMode
        val activity = panel.activity
        try {
            val client = ApiClient.getInstance(activity)
            val apiBase = AppSettings.getPrefString(activity, "api_url").orEmpty()
            if (session != null) {
                // Any previous cached session is closed before a new one is requested.
                withContext(Dispatchers.IO) { client.closeDeviceSession(apiBase, session) }
            }
            val response = withContext(Dispatchers.IO) {
                client.startDeviceLogin(apiBase, loginRequest, panel)
            }
            val verificationUrl = response.getString("verification_url")
            val code = response.getString("code")
            // In device code mode, the URL must be the fixed device page and the code must be
            // eight characters from an alphabet without I, O, 0 and 1. In the other mode, a QR
            // bitmap is rendered off the main thread instead.
            val bitmap = if (deviceCodeMode) {
                require(verificationUrl == "https://service.example/device/")
                require(Pattern.compile("[A-HJ-NP-Z2-9]{8}").matcher(code).matches())
                null
            } else {
                withContext(Dispatchers.Default) { panel.createQrBitmap(verificationUrl, code) }
            }
            // Only show the result if the panel is still open and no newer request was started.
            if (!panel.dismissed && panel.generation == generation) {
                // The same 1..600 second clamp applies, measured on the elapsed clock.
                val expiresAtMs = 1000 * response.getLong("expires_in").coerceIn(1L, 600L) +
                    SystemClock.elapsedRealtime()
                val newSession = CachedReceipt(response, expiresAtMs, UUID.randomUUID().toString())
                panel.cancelPending()
                panel.session = newSession
                if (deviceCodeMode) {
                    // The eight-character code is shown as two groups of four, so ABCD2345 becomes
                    // ABCD-2345.
                    panel.codeText.text = code.take(4) + "-" + code.drop(4)
                } else {
                    val drawable = BitmapDrawable(activity.resources, bitmap)
                    // Filtering is turned off so the QR modules stay sharp when the image is
                    // scaled.
                    drawable.setFilterBitmap(false)
                    panel.qrImage.setImageDrawable(drawable)
                }
                panel.loading = false
                // Polling starts only while the panel is visible; otherwise the new session is
                // just stored on the panel.
                if (panel.visible) {
                    panel.startPolling(newSession)
                }
                return
            }
            // Reaching this line means the panel was dismissed or a newer request started. The
            // server session just created is released instead of being shown.
            panel.releaseSession(response)
        } catch (e: CancellationException) {
            return
        } catch (e: Exception) {
            // Errors appear only on the current, open panel; failures of stale requests are
            // dropped silently.
            if (panel.generation == generation && !panel.dismissed) {
                panel.loading = false
                panel.failed = true
                panel.showError(R.string.auth_temporarily_unavailable)
            }
        }
    }
}
