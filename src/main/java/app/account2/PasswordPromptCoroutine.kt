/*
 * Runs one of two follow-ups for a given user on the home screen, chosen by index: 0 fetches
 * account data and may offer a password setup dialog, and any other value may show a rating
 * dialog. Both paths make their blocking call on Dispatchers.IO and, once resumed, check the
 * activity and user again, because either may have changed while suspended. The password path also
 * updates state shared through SessionTokenProvider: pendingKeys, the cached auth id and the
 * cached user id.
 */
package app.account2

import android.app.AlertDialog
import androidx.lifecycle.Lifecycle
import app.ads.AppSettings
import app.core.RateDialog
import com.google.android.gms.internal.ads.ty0
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R
import java.util.concurrent.CancellationException

class PasswordPromptCoroutine(private val activity: HomeActivity, private val userId: String, private val index: Int) {

    suspend fun invokeSuspend() {
        if (index == 0) {
            passwordPrompt()
        } else {
            rateDialog()
        }
    }

    private suspend fun passwordPrompt() {
        try {
            // The account call runs off the main thread; a response without "password_mode" never
            // equals "set", so no dialog follows.
            val ensureSession = withContext(Dispatchers.IO) { SessionTokenProvider.AccountTaskLambda(activity, 1).invoke() }
            val passwordMode = ensureSession.optString("password_mode")
            // After resuming, return without touching shared state if the activity is finishing,
            // destroyed or not resumed, or if the session token or cached auth id no longer
            // matches userId, so a stale run shows nothing for another account.
            if (activity.isFinishing || activity.isDestroyed || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || SessionTokenProvider.buildSessionToken(activity) != userId || SessionTokenProvider.getCachedAuthId() != userId) return
            // userId is recorded and the cached auth id cleared whether or not the dialog is
            // shown.
            SessionTokenProvider.pendingKeys.add(userId)
            SessionTokenProvider.setCachedAuthId(null)
            if (passwordMode == "set") {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.auth_set_password)
                    .setMessage(R.string.auth_password_setup_prompt)
                    .setNegativeButton(R.string.auth_later, null)
                    .setPositiveButton(R.string.auth_set_password_now, HomeDialogClickListener(activity, 0))
                    .show()
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being handled as a
            // failure below.
            throw e
        } catch (e: Exception) {
            // On any other failure userId is still recorded, but the cached auth id is cleared
            // only while it still belongs to this user.
            SessionTokenProvider.pendingKeys.add(userId)
            if (SessionTokenProvider.getCachedAuthId() == userId) {
                SessionTokenProvider.setCachedAuthId(null)
            }
        } finally {
            // Release the in-flight marker for this user on every exit path
            if (SessionTokenProvider.getCachedUserId() == userId) {
                SessionTokenProvider.setCachedUserId(null)
            }
        }
    }

    private suspend fun rateDialog() {
        // The IO result, connection_status equal to 2 and a stored "userid" matching userId must
        // all hold; the last check drops the dialog if the account changed meanwhile.
        val disabled = withContext(Dispatchers.IO) { ty0(2, null, 5).invoke() }
        if (disabled && ICSOpenVPNApplication.connection_status == 2 && AppSettings.getPrefString(activity, "userid") == userId)
            RateDialog(activity, true).show()
    }
}
