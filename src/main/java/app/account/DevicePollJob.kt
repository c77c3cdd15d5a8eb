/*
 * After a device code was approved the new device may take a moment to appear, so the device list
 * is asked again every 2 s, five times, while the devices page of that generation is still shown.
 */
package app.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.galmevex.android.client.auth.AccountManagementActivity

class DevicePollJob(private val generation: Int, private val activity: AccountManagementActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repeat(5) {
            delay(2000)
            if (activity.requestCounter != generation || activity.isFinishing) return
            activity.requestGet("auth_devices", callback = AccountManagementHandler(activity, 1))
        }
    }
}
