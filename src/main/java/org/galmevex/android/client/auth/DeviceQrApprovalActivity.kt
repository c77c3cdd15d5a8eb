/*
 * Approves a device login from a code delivered by intent. It either signs in directly with stored
 * session credentials or sends the user to sign in first. startApprovalFlow validates the code and
 * builds a QrApprovalSheet, then launches QrApproval.approve in the lifecycle scope, waits for the
 * sheet's callback onApprovalResult, or forwards to LoginActivity. Every launch captures the
 * current generation, and cancelPending bumps it, so a result from a superseded or cancelled
 * request fails isActiveRequest and is dropped. finishWithResult runs once and either returns a
 * result to a caller that passed a device code or opens HomeActivity.
 */
package org.galmevex.android.client.auth

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.galmevex.android.client.ui.HomeActivity
import org.galmevex.android.client.ui.LoginActivity
import org.pelletix.android.client.R
import app.account.AuthClient
import app.account.DeviceCredentials
import app.account.QrApprovalSheet
import app.account.QrRequestBudget
import app.account.ApprovalState
import app.account.DeviceCredentialStore
import app.ui.BaseActivity
import app.ads.AppSettings

class DeviceQrApprovalActivity : BaseActivity() {

    companion object {
        const val DEFAULT_RESULT_CODE = Activity.RESULT_CANCELED
    }

    private var finishing = false
    private var signingIn = false
    private var completed = false
    /**
     * Incremented by every cancelPending; in-flight requests compare their captured copy against
     * it to decide whether they may still act on the screen.
     */
    private var generation = 0
    private var approvalCode: String? = null
    private var previousCode: String? = null
    var approvalSheet: QrApprovalSheet? = null
    /**
     * A result waiting to be delivered; onResume consumes it and cancelPending clears it.
     */
    private var pendingResult: Boolean? = null
    private var credentials: DeviceCredentials? = null
    private var cancelToken = QrRequestBudget(0L, 3)
    private var signInJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The opaque theme is applied only on API 26, and before super.onCreate so the window is
        // set up with it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.QrApprovalOpaqueCompatibilityTheme)
        }
        super.onCreate(savedInstanceState)
        val w = window
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.statusBarColor = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            w.isStatusBarContrastEnforced = false
            w.isNavigationBarContrastEnforced = false
        }
        val sc = WindowInsetsControllerCompat(w, w.decorView)
        // Dark status bar icons, because the status bar background was made transparent above.
        sc.isAppearanceLightStatusBars = true
        setContentView(FrameLayout(this))
        startApprovalFlow()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Once sign-in has committed, a new intent must not restart the flow and cancel the
        // running request.
        if (completed) return
        setIntent(intent)
        startApprovalFlow()
    }

    override fun onResume() {
        super.onResume()
        pendingResult?.let {
            pendingResult = null
            finishWithResult(it)
        }
    }

    override fun onBackPressed() {
        if (completed) return
        val sheet = approvalSheet
        when {
            // While a sheet exists, back only dismisses it, and only when the sheet is not busy;
            // the activity itself is not finished on this path.
            sheet != null -> if (!sheet.busy) sheet.sheet.dismiss()
            finishing || completed -> Unit
            else -> { finishing = true; cancelPending(); setResult(DEFAULT_RESULT_CODE); finish() }
        }
    }

    override fun onDestroy() {
        finishing = true
        cancelPending()
        approvalSheet?.let { it.dismissed = true; it.sheet.dismiss() }
        super.onDestroy()
    }

    private fun startApprovalFlow() {
        // Cancels any earlier request first, so its result, which carries the old generation, is
        // ignored.
        cancelPending()
        finishing = false
        signingIn = false
        completed = false
        // Device code extra first, then login code extra, then the intent's data URI.
        approvalCode = (intent.getStringExtra("galmevex_device_code")?.takeIf { it.matches(Regex("[A-HJ-NP-Z2-9]{8}")) }
            ?: intent.getStringExtra("device_login_approval_code")?.takeIf { it.matches(Regex("[a-f0-9]{64}")) }
            ?: intent.data?.let {
                if (it.scheme != "galmevex" || it.host != "device-login") AuthClient.parseDeviceLoginCode(it.toString())
                else it.getQueryParameter("code")?.takeIf { code -> code.matches(Regex("[a-f0-9]{64}")) }
            })
        previousCode = null
        approvalSheet?.apply { dismissed = true; sheet.dismiss() }
        // The sheet reports back through onApprovalResult; the flag tells it whether the code
        // arrived as a device-code extra.
        val g = generation; val c = approvalCode
        approvalSheet = QrApprovalSheet(this, hasDeviceCodeExtra()) { onApprovalResult(false, g, c); if (!signingIn && !finishing) { finishing = true; cancelPending(); setResult(DEFAULT_RESULT_CODE); finish() } }
        val code = approvalCode
        // No source produced a valid code. For example, a device-code extra of seven characters or
        // one containing the letter O fails its pattern, takeIf yields null and the next source is
        // tried; if all fail, the invalid state is shown.
        if (code == null) { approvalSheet!!.showState(ApprovalState.INVALID); if (!approvalSheet!!.sheet.isShowing) approvalSheet!!.sheet.show(); return }
        credentials = loadCredentials()
        // With valid stored credentials, approval starts at once with cancelRetry true, and only a
        // LOGIN_OK return counts as success.
        if (credentials != null) {
            approvalSheet!!.showLoading(false); if (!approvalSheet!!.sheet.isShowing) approvalSheet!!.sheet.show()
            val c = code; cancelToken = QrRequestBudget(0L, 3); val t = cancelToken
            signInJob = lifecycleScope.launch {
                QrApproval.approve(this@DeviceQrApprovalActivity, c, true, t, tryAutoRecover = true) { isActiveRequest(g) }
                    .also { if (isActiveRequest(g)) finishWithResult(it == QrApproval.LOGIN_OK) }
            }
            return
        }
        if (!hasDeviceCodeExtra()) {
            val c = code
            finishing = true
            approvalSheet?.apply { dismissed = true; sheet.dismiss() }
            // A new user is one whose enrolled flag is absent or false and whose login preference
            // is not "yes"; the code and this flag are passed on to LoginActivity.
            val newUser = !applicationContext.getSharedPreferences("device_credentials_v2", MODE_PRIVATE).getBoolean("enrolled", false) && AppSettings.getPrefString(this, "login") != "yes"
            startActivity(Intent(this, LoginActivity::class.java).putExtra("device_login_approval_code", c).putExtra("device_login_guest_sign_in", newUser))
            finish(); return
        }
        // A device code without credentials waits on the sheet in the sign-in state until
        // onApprovalResult is called.
        approvalSheet!!.showState(ApprovalState.SIGN_IN)
        if (!approvalSheet!!.sheet.isShowing) approvalSheet!!.sheet.show()
    }

    private fun cancelPending() {
        // Bumping first invalidates every captured generation, so even a request that ignores
        // cancellation is discarded by isActiveRequest.
        generation++
        cancelToken.cancel()
        signInJob?.cancel()
        signInJob = null
        pendingResult = null
    }

    private fun hasDeviceCodeExtra() = intent.hasExtra("galmevex_device_code")
    /**
     * False when nothing was loaded at start; otherwise it rereads storage and compares with
     * equals, so credentials that changed since startApprovalFlow no longer match.
     */
    private fun hasMatchingCredentials() = credentials?.let { it == loadCredentials() } ?: false

    private fun isActiveRequest(generation: Int) =
        !finishing &&
            !isFinishing &&
            !isDestroyed &&
            this.generation == generation

    private fun onApprovalResult(cancelRetry: Boolean, thisGeneration: Int, thisCode: String?) {
        // Ignored while finishing or once a sign-in has started, so repeated callbacks cannot
        // launch a second request.
        if (finishing || signingIn) return
        val code = approvalCode ?: return
        // A callback from a sheet built for an earlier generation or for a different code is
        // dropped.
        if (generation != thisGeneration || code != thisCode) return
        if (hasMatchingCredentials()) {
            signingIn = true
            // Setting completed makes later back presses and new intents no-ops.
            completed = true
            cancelToken.cancel()
            signInJob?.cancel()
            val requestToken = QrRequestBudget(0L, 3)
            cancelToken = requestToken
            val requestGeneration = generation
            val scannedCode = checkNotNull(approvalCode)
            approvalSheet?.showLoading(true)
            signInJob = lifecycleScope.launch {
                QrApproval.approve(
                    this@DeviceQrApprovalActivity,
                    scannedCode,
                    cancelRetry,
                    requestToken,
                    tryAutoRecover = true,
                ) { isActiveRequest(requestGeneration) }
                    .also {
                        if (isActiveRequest(requestGeneration)) {
                            finishWithResult(it == QrApproval.LOGIN_OK)
                        }
                    }
            }
            return
        }
        // Credentials are missing or no longer match, so the sheet asks for sign-in again.
        approvalSheet?.showState(ApprovalState.SIGN_IN)
    }

    private fun loadCredentials(): DeviceCredentials? {
        val r = DeviceCredentialStore(this).loadCredentials() ?: return null
        val id = r.optLong("user_id"); val auth = r.optString("auth_id")
        val gen = r.optLong("auth_generation", -1L); val dev = r.optLong("device_id")
        // All four fields must be valid. Because auth_generation defaults to -1, a missing value
        // is rejected while 0 is accepted.
        return if (id > 0 && auth.isNotBlank() && gen >= 0 && dev > 0) DeviceCredentials(id, gen, dev, auth) else null
    }

    private fun finishWithResult(success: Boolean) {
        // Runs only once. finishing is set before cancelPending, so the cancelled job's
        // isActiveRequest checks fail.
        if (finishing) return; finishing = true
        cancelPending()
        approvalSheet?.apply { dismissed = true; sheet.dismiss() }
        // A caller that passed a device code gets the outcome back; for example, success false
        // gives RESULT_CANCELED with denied set to true.
        if (hasDeviceCodeExtra()) {
            setResult(if (success) RESULT_OK else RESULT_CANCELED, Intent().putExtra("galmevex_device_code_denied", !success))
            finish(); return
        }
        // Otherwise the flow ends on HomeActivity, reusing an existing instance and clearing the
        // activities above it.
        setResult(RESULT_OK)
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

}
