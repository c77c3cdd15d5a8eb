/*
 * Runs one social account-link attempt for the given provider. It posts a request carrying a fresh
 * random creation proof, checks the challenge the server returns, and stores that challenge as the
 * owner's pending challenge. For the google provider it fetches an ID token through the credential
 * API and sends it in a single link request. Any other provider opens a browser at a checked
 * authorization URL, then polls the link endpoint until the link completes, fails or expires.
 * Errors map to different owner resets, and the finally block clears the link job on every exit.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import credentialexceptions.CredentialCancelledException
import credentials2.CredentialFetcher
import credentials2.GoogleCredentialRequest
import credentials2.TypedCredential
import googlesignin.GoogleCredentialOption
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.SecureRandom
import java.util.UUID
import java.util.regex.Pattern

class SocialSignInFlow(
    private val owner: AccountLinkManager,
    private val provider: String,
) {
    suspend fun run(scope: CoroutineScope) {
        val activity = owner.activity
        try {
            val previousOAuthToken = owner.repositoryOf().toRequestJson()
            // Thirty-two random bytes from SecureRandom are sent Base64-encoded and also kept on
            // the challenge.
            val creationProof = ByteArray(32)
            SecureRandom().nextBytes(creationProof)
            val encodedCreationProof = Base64.encodeToString(creationProof, 11)
            // The string form is parsed into a separate object, so the fields put here do not
            // appear in the requestBody kept on the challenge.
            val body = JSONObject(previousOAuthToken.toString())
                .put("provider", provider)
                .put("creation_proof", encodedCreationProof)
                .put("request_id", UUID.randomUUID().toString())
            val routed = withContext(Dispatchers.IO) {
                SocialPostRequest(owner, body)
            }
            // Stops the flow if the scope was cancelled while the IO-bound post was running.
            scope.ensureActive()
            val challengeId = routed.getString("challenge_id")
            val nonce = routed.getString("nonce")
            // challengeId must be exactly 32 lowercase hex characters and nonce exactly 64.
            // Anything else, including uppercase, fails here and lands in the generic error
            // branch.
            if (!Pattern.compile("[a-f0-9]{32}").matcher(challengeId).matches()) {
                throw IllegalArgumentException("Failed requirement.")
            }
            if (!Pattern.compile("[a-f0-9]{64}").matcher(nonce).matches()) {
                throw IllegalArgumentException("Failed requirement.")
            }
            val flow = routed.getString("flow")
            val startedAtMillis = SystemClock.elapsedRealtime()
            // expires_in is in seconds, clamped to 1..600. For example, 3600 becomes 600, giving
            // an expiry of start + 600000 ms, and 0 becomes 1 s. elapsedRealtime keeps the expiry
            // independent of wall-clock changes.
            val expiresIn =
                routed.getLong("expires_in").coerceIn(1L, 10 * 60L)
            lateinit var challenge: LinkChallenge
            // Storing this object replaces any earlier pending challenge. The later identity
            // checks (!==) detect when a newer attempt has replaced this one.
            challenge = LinkChallenge(
                provider = provider,
                requestBody = previousOAuthToken,
                creationProof = encodedCreationProof,
                challengeId = challengeId,
                nonce = nonce,
                expiresAtMillis = startedAtMillis + expiresIn * 1_000L,
            ).also { owner.setPendingChallenge(it) }
            if (provider == "google") {
                if (flow != "native_id_token") throw IllegalArgumentException("Failed requirement.")
                val clientId = routed.getString("client_id")
                if (
                    !Pattern.compile("[0-9]+-[a-zA-Z0-9_-]+\\.apps\\.googleusercontent\\.com")
                        .matcher(clientId)
                        .matches()
                ) {
                    throw IllegalArgumentException("Failed requirement.")
                }
                val response = CredentialFetcher.request(
                    activity,
                    GoogleCredentialRequest(
                        listOf(GoogleCredentialOption(clientId, nonce)),
                    ),
                )
                scope.ensureActive()
                // After the credential UI returns, the attempt is abandoned if the pending
                // challenge is no longer this exact object.
                if (owner.pendingChallenge !== challenge) throw IllegalArgumentException("Failed requirement.")
                val credential = response.credential
                if (
                    credential !is TypedCredential ||
                    credential.type != "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
                ) {
                    throw IllegalArgumentException("Failed requirement.")
                }
                val credentialValue = credential.data
                val idToken = com.bumptech.glide.c_2.h(credentialValue).u()
                // The token must be non-blank and at most 16384 characters.
                if (idToken.isBlank() || idToken.length > 16_384) throw IllegalArgumentException("Failed requirement.")
                // One link request finishes the google path. The return skips polling, but finally
                // still clears the job.
                owner.requestLink(challenge, JSONObject().put("identity_token", idToken))
                return
            }
            if (flow != "web_callback") throw IllegalArgumentException("Failed requirement.")
            val authorizationUrl = Uri.parse(routed.getString("authorization_url"))
            val redirectUri =
                Uri.parse(authorizationUrl.getQueryParameter("redirect_uri"))
            // The authorization URL must use https on the fixed host and path and must carry the
            // challenge's nonce. Its redirect_uri must use https on client.example and have no
            // user info.
            if (
                authorizationUrl.scheme != "https" ||
                authorizationUrl.host != "appleid.apple.com" ||
                authorizationUrl.path != "/auth/authorize" ||
                authorizationUrl.getQueryParameter("nonce") != nonce
            ) {
                throw IllegalArgumentException("Failed requirement.")
            }
            if (
                redirectUri.scheme != "https" ||
                redirectUri.host != "client.example" ||
                redirectUri.userInfo != null
            ) {
                throw IllegalArgumentException("Failed requirement.")
            }
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, authorizationUrl)
                    .addCategory(Intent.CATEGORY_BROWSABLE),
            )
            var pollRoute = routed
            var failures = 0
            // Poll until the link completes; failed polls are retried up to three times in a row.
            while (true) {
                // Each pass first ends with SOCIAL_REQUEST_EXPIRED when the scope is inactive, the
                // challenge was replaced, or the expiry has passed. That ApiException reaches the
                // final else branch.
                if (
                    !scope.isActive ||
                    owner.pendingChallenge !== challenge ||
                    SystemClock.elapsedRealtime() >= challenge.expiresAtMillis
                ) {
                    throw ApiException("SOCIAL_REQUEST_EXPIRED", 6, 0, null)
                }
                // poll_interval is in seconds, clamped to 2..10: missing or 1 gives 2, and 30
                // gives 10. Because pollRoute is reset to routed on every pass, this value always
                // comes from the first response.
                val interval = pollRoute.optLong("poll_interval", 2L).coerceIn(2L, 10L)
                delay(interval * 1_000L)
                try {
                    // An empty body is a status poll. true ends the flow; false keeps polling and
                    // clears the failure count.
                    if (owner.requestLink(challenge, JSONObject())) return
                    failures = 0
                } catch (error: ApiException) {
                    throw error
                } catch (error: Exception) {
                    // Cancellation is an Exception, so it is rethrown here rather than counted as
                    // a failed poll.
                    if (error is CancellationException) throw error
                    failures += 1
                    // Only consecutive failures count. Fail, fail, success, fail keeps polling; a
                    // third failure in a row escapes to the outer handler.
                    if (failures >= 3) throw error
                }
                pollRoute = routed
            }
        } catch (error: CancellationException) {
            // Cancellation ends the flow without reporting an error.
        } catch (error: CredentialCancelledException) {
            // A dismissed credential picker resets the owner and the loading tracker without
            // reporting an error.
            owner.reset()
            owner.loadingTracker.reset()
        } catch (error: Exception) {
            when {
                // ACCOUNT_LINK_REQUIRED clears the job, sets the state flow to false and resets
                // the link tracker, without calling owner.reset.
                error is ApiException && error.code == "ACCOUNT_LINK_REQUIRED" -> {
                    owner.clearLinkJob()
                    owner.getStateFlow().value = false
                    owner.getLinkTracker().reset()
                }
                error is ApiException && error.code == "SOCIAL_LOGIN_CANCELLED" -> {
                    owner.reset()
                    owner.loadingTracker.reset()
                }
                else -> {
                    // Every other exception, including failed checks and expiry, is handed to
                    // matchedAccount.reset after the owner reset.
                    owner.reset()
                    owner.matchedAccount.reset(error)
                }
            }
        } finally {
            // Runs on every exit, including success and cancellation, even when a catch branch has
            // already cleared the job.
            owner.clearLinkJob()
        }
    }
}
