/*
 * Runs as a coroutine body in one of two modes picked by variant, both tied to the same userId.
 * The non-zero mode waits for a Boolean from an IO block and shows the RateDialog only when that
 * result, the connection status and the stored "userid" all agree. The zero mode fetches a JSON
 * response (the auth_me profile) on IO, then updates the shared SessionKey state (pendingRequests,
 * cachedAuthId, cachedUserId) before it may prompt. The shared state is cleared only where it still points at
 * this userId.
 */
package app.account

import android.app.AlertDialog
import androidx.lifecycle.Lifecycle
import app.ads.AppSettings
import app.ads.RateDialog
import com.google.android.gms.internal.ads.ty0
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R

/**
 * Variant 0 loads the account state on IO and offers to set a password when the
 * server reports `password_mode` "set"; variant 1 shows the [RateDialog] while
 * the VPN is connected for the same user.
 */
class PasswordSetupCheck(
    private val activity: HomeActivity,
    private val userId: String,
    private val variant: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (variant != 0) {
            // The cast expects the IO block to return a Boolean; anything else throws out of
            // invoke, because this branch has no try.
            val online = withContext(Dispatchers.IO, ty0(2, null, 5)) as Boolean
            if (online && ICSOpenVPNApplication.connection_status == 2 &&
                AppSettings.getPrefString(activity, "userid") == userId
            ) {
                RateDialog(activity, true).show()
            }
            return
        }
        try {
            // withContext returns to the caller's dispatcher, so the activity checks and the
            // dialog below run on the calling thread, not on IO.
            val response = withContext(Dispatchers.IO) { AccountProfiles.fetchMyProfile(activity) }
            // No dialog when the activity cannot host one or this user's check is no longer pending.
            val signedOut = activity.isFinishing ||
                activity.isDestroyed ||
                activity.lifecycle.currentState < Lifecycle.State.RESUMED ||
                SessionKey.buildSessionKey(activity) != userId ||
                SessionKey.cachedAuthId != userId
            if (!signedOut) {
                // Mark the user as checked, then gate on the server `password_mode`.
                SessionKey.pendingRequests.add(userId)
                // With cachedAuthId cleared, a later run for this userId finds cachedAuthId !=
                // userId and shows no dialog until the token is set again.
                SessionKey.cachedAuthId = null
                if (response.optString("password_mode") == "set") {
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.auth_set_password)
                        .setMessage(R.string.auth_password_setup_prompt)
                        .setNegativeButton(R.string.auth_later, null)
                        .setPositiveButton(
                            R.string.auth_set_password_now,
                            HomeDialogClickListener(activity, 0)
                        )
                        .show()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general Exception catch, so a cancelled scope
            // stops without marking the user as checked.
            throw e
        } catch (e: Exception) {
            // On failure the user is still marked as checked.
            SessionKey.pendingRequests.add(userId)
            // cachedAuthId is cleared only when it still belongs to this user, so a token set for
            // another user in the meantime is kept.
            if (SessionKey.cachedAuthId == userId) SessionKey.cachedAuthId = null
        } finally {
            // This runs on success, failure and cancellation alike, and again only when
            // cachedUserId still holds this user.
            if (SessionKey.cachedUserId == userId) SessionKey.cachedUserId = null
        }
    }
}
