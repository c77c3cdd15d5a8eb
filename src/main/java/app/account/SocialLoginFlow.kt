/*
 * Runs two sign-in flows and reports their results to the screen that owns them. SocialLoginFlow
 * asks the server to start a provider login and checks the challenge it gets back. It stores that
 * challenge on the view model as the current credential, then either exchanges a native ID token
 * or opens a browser page and polls until the account is linked. Every outcome goes out through
 * the view model's events. DeviceCodeFlow revokes any earlier session, requests a new code and
 * shows it as text or a QR image, but only while the view is open and its generation still matches
 * the run's.
 */
package app.account

import app.ads.AppSettings

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import java.security.SecureRandom
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

internal class SocialLoginFlow(
    private val viewModel: AccountLinkViewModel,
    private val provider: String,
) {

    /**
     * Errors are handled here, not thrown to the caller. Linking-required and cancellation end
     * quietly, and other errors are posted to signInEvent. The finally block calls
     * completeStartSocialLogin on every path.
     */
    suspend fun runSocialLogin(scope: CoroutineScope) {
        try {
            val deviceParams = viewModel.accessManager().getDeviceParams()
            // 32 random bytes encode to 43 URL-safe characters with no padding or line breaks.
            val random = ByteArray(32)
            SecureRandom().nextBytes(random)
            val creationProof = Base64.encodeToString(
                random,
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )

            // Parsing deviceParams from its string form makes a separate object, so the added
            // fields never reach the deviceParams stored in LoginRequest.
            val requestBody = JSONObject(deviceParams.toString())
                .put("provider", provider)
                .put("creation_proof", creationProof)
                .put("request_id", UUID.randomUUID().toString())

            val response = withContext(Dispatchers.IO) { viewModel.requestSocialLoginStart(requestBody) }
            // Stops if the scope was cancelled during the network call, before any state is
            // stored.
            scope.ensureActive()

            val requestId = response.getString("challenge_id")
            val nonce = response.getString("nonce")
            // challenge_id must be 32 lowercase hex characters and nonce must be 64. A failed
            // require throws IllegalArgumentException, which reaches the generic Exception handler
            // and is posted to signInEvent.
            require(requestId.matches(Regex("[a-f0-9]{32}"))) { "Failed requirement." }
            require(nonce.matches(Regex("[a-f0-9]{64}"))) { "Failed requirement." }

            val flow = response.getString("flow")
            // expires_in is clamped to 1..600 seconds, so 0 gives a 1000 ms window and 3600 gives
            // 600000 ms, measured on the same elapsed-realtime clock the poll loop reads.
            val expiresInSeconds = response.getLong("expires_in").coerceIn(1L, 600L)
            val expiresAt = SystemClock.elapsedRealtime() + expiresInSeconds * 1000
            val encryptedCustom = LoginRequest(provider, deviceParams, creationProof, requestId, nonce, expiresAt)
            // Later identity checks against viewModel.credential detect when a newer request has
            // replaced this one.
            viewModel.credential = encryptedCustom

            if (provider == "google") {
                require(flow == "native_id_token") { "Failed requirement." }
                val clientId = response.getString("client_id")
                // The client ID must be digits, a hyphen, a word of letters, digits, underscores
                // or hyphens, and the googleusercontent domain suffix.
                require(clientId.matches(Regex("[0-9]+-[a-zA-Z0-9_-]+\\.apps\\.googleusercontent\\.com"))) {
                    "Failed requirement."
                }

                val options = ArrayList<p8.a_2>()
                options.add(p8.a_2(clientId, nonce))
                val credentialRequest = t0.j_2(options.toList())
                val credentialResponse = t0.c_2.a(viewModel.activity, credentialRequest)
                scope.ensureActive()
                // The credential UI can stay open a long time, so a result that comes back after
                // another request took over is rejected.
                require(viewModel.credential === encryptedCustom) { "Failed requirement." }

                val googleCredential = credentialResponse.a()
                require(
                    googleCredential is t0.h_2 &&
                        googleCredential.k() == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
                ) { "Failed requirement." }

                val identityToken = GoogleIdTokenCredential.createFrom(googleCredential.g()).idToken
                // Blank tokens and tokens longer than 16384 characters are rejected before
                // linking.
                require(!identityToken.isBlank() && identityToken.length <= 16384) { "Failed requirement." }
                viewModel.linkAccount(
                    encryptedCustom,
                    JSONObject().put("identity_token", identityToken),
                )
                return
            }

            // Every provider other than google must use the web callback flow.
            require(flow == "web_callback") { "Failed requirement." }
            val authorizationUri = Uri.parse(response.getString("authorization_url"))
            val redirectUri = Uri.parse(authorizationUri.getQueryParameter("redirect_uri"))
            // The browser is opened only for Apple's HTTPS authorize endpoint carrying the same
            // nonce the server issued.
            require(
                authorizationUri.scheme == "https" &&
                    authorizationUri.host == "appleid.apple.com" &&
                    authorizationUri.path == "/auth/authorize" &&
                    authorizationUri.getQueryParameter("nonce") == nonce,
            ) { "Failed requirement." }
            // The redirect_uri inside that URL must be HTTPS on login.example with no user-info
            // part.
            require(
                redirectUri.scheme == "https" &&
                    redirectUri.host == "login.example" &&
                    redirectUri.userInfo == null,
            ) { "Failed requirement." }

            viewModel.activity.startActivity(
                Intent(Intent.ACTION_VIEW, authorizationUri).addCategory(Intent.CATEGORY_BROWSABLE),
            )

            // Poll until the account is linked; a poll that fails is retried, up to three failures in a row.
            var failedPolls = 0
            while (true) {
                // Cancellation, a replaced credential or a passed expiry all end the loop with
                // SOCIAL_REQUEST_EXPIRED, which the AuthException handler posts to signInEvent.
                if (!scope.isActive ||
                    viewModel.credential !== encryptedCustom ||
                    SystemClock.elapsedRealtime() >= encryptedCustom.expiresAt
                ) {
                    throw AuthException("SOCIAL_REQUEST_EXPIRED", 6, 0, null)
                }
                // poll_interval defaults to 2 and is clamped to 2..10 seconds, so 1 waits 2000 ms
                // and 30 waits 10000 ms.
                delay(response.optLong("poll_interval", 2L).coerceIn(2L, 10L) * 1000)
                val linked = try {
                    viewModel.linkAccount(encryptedCustom, JSONObject(), true)
                } catch (error: AuthException) {
                    // Server auth errors end polling at once instead of counting as failed polls.
                    throw error
                } catch (error: Exception) {
                    // Cancellation is rethrown at once. Any other error raises the counter, and
                    // the third failure in a row is rethrown.
                    if (error is CancellationException || ++failedPolls >= 3) {
                        throw error
                    }
                    continue
                }
                if (linked) {
                    return
                }
                // A poll that succeeds but is not yet linked resets the streak, so only
                // consecutive failures count.
                failedPolls = 0
            }
        } catch (error: AuthException) {
            // Linking-required is not shown as an error: loading is cleared and the account-link
            // event is reset.
            if (error.code == "ACCOUNT_LINK_REQUIRED") {
                viewModel.completeStartSocialLogin()
                viewModel.loadingState(false)
                viewModel.confirmEvent()
                return
            }

            if (error.code == "SOCIAL_LOGIN_CANCELLED") {
                viewModel.clearJob()
                viewModel.dismissEvent()
                return
            }

            viewModel.clearJob()
            viewModel.errorCallback(error)
            return
        } catch (error: CancellationException) {
            viewModel.clearJob()
            viewModel.dismissEvent()
            return
        } catch (error: u0.c_2) {
            viewModel.clearJob()
            viewModel.dismissEvent()
            return
        } catch (error: Exception) {
            viewModel.clearJob()
            viewModel.errorCallback(error)
            return
        } finally {
            viewModel.completeStartSocialLogin()
        }
    }

}

/**
 * generation is compared with view.generation to tell whether this run is still the latest one for
 * the view.
 */
internal class DeviceCodeFlow(
    private val view: QrLoginViewController,
    private val previousSession: CachedReceipt?,
    private val generation: Int,
    private val deviceInfo: QrRequestBudget,
) {

    suspend fun run() {
        val textMode = view.deviceCodeMode
        val activity = view.activity
        try {
            val client = AuthClient.getInstance(activity)
            // A missing api_url setting falls back to an empty string.
            val apiUrl = AppSettings.getPrefString(activity, "api_url") ?: ""
            if (previousSession != null) {
                // The previous session is revoked before a new code is requested.
                val cancel = JSONObject().put("poll_secret", previousSession.receipt.getString("poll_secret"))
                withContext(Dispatchers.IO) { client.requestAuthAction(apiUrl, "auth_qr_cancel", cancel, deviceInfo) }
            }
            // The device-code panel asks for an 8-letter code, the QR panel for a code to scan.
            val params = client.getDeviceParams().put("login_method", if (textMode) "device_code" else "qr")
            val response = withContext(Dispatchers.IO) { client.requestAuthAction(apiUrl, "auth_qr_create", params, deviceInfo) }

            val verificationUrl = response.getString("verification_url")
            val code = response.getString("code")
            val bitmap: Bitmap? = if (textMode) {
                // Text mode draws no image, so the URL must be the fixed device page. The code
                // must be eight characters from an alphabet that leaves out I, O, 0 and 1.
                require(
                    verificationUrl == "https://login.example/device/" &&
                        code.matches(Regex("[A-HJ-NP-Z2-9]{8}")),
                ) { "Failed requirement." }
                null
            } else {
                withContext(Dispatchers.Default) { view.renderQrCode(verificationUrl, code) }
            }

            // A newer request or a closed view makes this code obsolete.
            if (!view.disposed && view.requestCount == generation) {
                // Clamped as in the social flow, so an expires_in of 900 gives now plus 600000 ms.
                val expiresAt = 1000 * response.getLong("expires_in").coerceIn(1L, 600L) +
                    SystemClock.elapsedRealtime()
                val sessionId = UUID.randomUUID().toString()
                val session = CachedReceipt(response, expiresAt, sessionId)
                // The old session's timer is cancelled before the new session replaces it.
                view.expiryTimer?.cancel()
                view.expiryTimer = null
                view.currentSession = session
                if (textMode) {
                    val codeText: TextView = view.codeText
                    // Splits the code in half, so ABCD2345 is shown as ABCD-2345.
                    codeText.setText(code.take(4) + "-" + code.takeLast(4))
                } else {
                    val qrImage: ImageView = view.qrImage
                    val resources: Resources = activity.resources
                    val drawable = BitmapDrawable(resources, bitmap)
                    // With filtering off, a scaled QR image keeps hard module edges.
                    drawable.setFilterBitmap(false)
                    qrImage.setImageDrawable(drawable)
                }
                view.refreshing = false
                view.removeLoadingView()
                // The expiry timer starts only while the view is visible.
                if (view.active) {
                    view.pollSession(session)
                }
                return
            }
            // A code received after the view closed or moved to a newer generation is passed to
            // cancelQrLogin instead of being shown.
            view.cancelQrLogin(response)
        } catch (error: CancellationException) {
            return
        } catch (error: Exception) {
            // Errors are shown only if this run is still current, so a stale run fails silently.
            if (view.requestCount == generation && !view.disposed) {
                view.refreshing = false
                view.paused = true
                QrLoginViewController.showHint(view, R.string.auth_temporarily_unavailable)
            }
        }
    }

}
