/*
 * Runs one social sign-in attempt. It sends the server response, a random proof and a request id
 * to start a challenge, checks the returned identifiers, and records the attempt as the current
 * link request. For "google" it links once with a native identity token. Otherwise it opens the
 * authorization URL in a browser and polls linking until it succeeds, expires or fails three times
 * in a row. Each error code leads to a reset, a confirmation signal or a posted result, and the
 * finally block clears the link job on every exit.
 */
package app.account2

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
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

suspend fun AccountRepository.socialSignIn(provider: String, scope: CoroutineScope) {
    try {
        val serverResponse = getRepository(this).f()
        // 32 random bytes encoded as URL-safe Base64 with no padding or wrapping give a
        // 43-character string.
        val creationProof = ByteArray(32).also(SecureRandom()::nextBytes).let {
            Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }
        // Parsing the string form builds a new JSONObject, so the added fields do not change
        // serverResponse.
        val requestBody = JSONObject(serverResponse.toString()).apply {
            put("provider", provider)
            put("creation_proof", creationProof)
            put("request_id", UUID.randomUUID().toString())
        }
        val start = withContext(Dispatchers.IO) {
            SocialRequest(this@socialSignIn, requestBody)
        }
        // If the caller's scope was cancelled during the request, ensureActive throws
        // CancellationException, and the first catch block swallows it.
        scope.coroutineContext.ensureActive()
        val challengeId = start.getString("challenge_id")
        val nonce = start.getString("nonce")
        // The challenge id must be exactly 32 lowercase hex characters and the nonce exactly 64. A
        // failed require throws IllegalArgumentException, which reaches the generic error branch.
        require(Pattern.compile("[a-f0-9]{32}").matcher(challengeId).matches())
        require(Pattern.compile("[a-f0-9]{64}").matcher(nonce).matches())
        val flow = start.getString("flow")
        // expires_in is clamped to 1–600 seconds on the boot-relative clock, so 900 becomes a
        // deadline 600000 ms from now.
        val deadline = SystemClock.elapsedRealtime() +
            start.getLong("expires_in").coerceIn(1L, 600L) * 1000
        val attempt = AuthAttempt(provider, serverResponse, creationProof, challengeId, nonce, deadline)
        // Later identity checks against linkRequest detect when a newer attempt has replaced this
        // one.
        setLinkRequest(this, attempt)

        if (provider == "google") {
            require(flow == "native_id_token")
            val clientId = start.getString("client_id")
            require(
                Pattern.compile("[0-9]+-[a-zA-Z0-9_-]+\\.apps\\.googleusercontent\\.com")
                    .matcher(clientId)
                    .matches()
            )
            val google = p8.a_2(clientId, nonce)
            val client = arrayListOf(google).toList()
            val googleResult = t0.c_2.a(activity, t0.k_2(client))
            scope.coroutineContext.ensureActive()
            // The attempt must still be current after the credential call returns.
            require(linkRequest === attempt)
            val credential = googleResult.a()
            require(
                credential is t0.i && credential.k() ==
                    "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
            )
            val idToken = com.bumptech.glide.d_2.f(credential.g()).u()
            // The token must be non-blank and at most 16384 characters.
            require(!idToken.isBlank() && idToken.length <= 16 * 1024)
            performLink(attempt, JSONObject().put("identity_token", idToken))
            return
        }

        require(flow == "web_callback")
        val authorizationUrl = Uri.parse(start.getString("authorization_url"))
        val redirectUri = Uri.parse(authorizationUrl.getQueryParameter("redirect_uri"))
        // The URL is accepted only with this exact scheme, host and path, and it must carry the
        // same nonce.
        require(
            authorizationUrl.scheme == "https" &&
                authorizationUrl.host == "appleid.apple.com" &&
                authorizationUrl.path == "/auth/authorize" &&
                authorizationUrl.getQueryParameter("nonce") == nonce
        )
        require(
            redirectUri.scheme == "https" &&
                redirectUri.host == "callback.example" &&
                redirectUri.userInfo == null
        )
        val intent = Intent(Intent.ACTION_VIEW, authorizationUrl).addCategory(Intent.CATEGORY_BROWSABLE)
        activity.startActivity(intent)
        // Poll until the web sign-in completes; three failures in a row end the attempt.
        var consecutiveFailures = 0
        while (true) {
            // Polling stops when the scope is cancelled, the attempt is superseded or the deadline
            // has passed.
            if (!scope.isActive || linkRequest !== attempt || SystemClock.elapsedRealtime() >= attempt.deadline) {
                throw ApiException("SOCIAL_REQUEST_EXPIRED")
            }
            val pollIntervalMillis =
                start.optLong("poll_interval", 2L).coerceIn(2L, 10L) * 1000
            delay(pollIntervalMillis)
            val linked = try {
                performLink(attempt, JSONObject())
            } catch (error: ApiException) {
                // An ApiException ends polling at once so that the outer branches handle its code.
                throw error
            } catch (error: Exception) {
                // CancellationException is an Exception, so it must be rethrown before failures
                // are counted.
                if (error is CancellationException) throw error
                if (++consecutiveFailures >= 3) throw error
                continue
            }
            if (linked) {
                return
            }
            // A false result resets the counter, so only failures in a row count.
            consecutiveFailures = 0
        }
    } catch (error: CancellationException) {
        // Cancellation ends the attempt without reporting an error.
    } catch (error: u0.c_2) {
        reset()
        refreshChannel.trigger()
    } catch (error: Exception) {
        // When linking is required, the job is cleared and loading stops before the confirm signal
        // fires, and no reset happens.
        if (error is ApiException && error.code == "ACCOUNT_LINK_REQUIRED") {
            clearLinkJob(this)
            getLoadingState().post(false)
            getConfirmSignal().trigger()
        } else if (error is ApiException && error.code == "SOCIAL_LOGIN_CANCELLED") {
            reset()
            refreshChannel.trigger()
        } else {
            reset()
            linkResultState.post(error)
        }
    } finally {
        // This runs after every branch, including the one that has already cleared the job.
        clearLinkJob(this)
    }
}
