/*
 * Variant 1 of PasswordSetupCheck whose constructor stands only in parked files (SubmitDecisionJob, a spare copy
 * of HomeUpdateTask, builds it as PasswordPromptCoroutine(.., 1)), moved out unchanged; it moves back into PasswordSetupCheck when its caller joins the build.
 */
package app.account

import app.ads.AppSettings
import app.fault.FaultDialog
import com.google.android.gms.internal.ads.ty0
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PasswordSetupCheck_parked(activity: org.galmevex.android.client.ui.HomeActivity, userId: String, variant: Int) {
        if (variant != 0) {
            // The cast expects the IO block to return a Boolean; anything else throws out of
            // invoke, because this branch has no try.
            val online = withContext(Dispatchers.IO, ty0(2, null, 5)) as Boolean
            if (online && ICSOpenVPNApplication.connection_status == 2 &&
                AppSettings.getPrefString(activity, "userid") == userId
            ) {
                FaultDialog(activity, true).show()
            }
            return
        }
}
