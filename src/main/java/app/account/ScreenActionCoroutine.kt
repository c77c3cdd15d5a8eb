/*
 * Runs ScreenActionWork on the IO dispatcher in one of two modes. Mode 0 is best effort. Any other
 * mode lets a failure propagate to the caller and refreshes the account screen only after the work
 * completes.
 */
package app.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity

class ScreenActionCoroutine(private val mode: Int, private val activity: AccountManagementActivity) {
    suspend fun run() {
        if (mode == 0) {
            try {
                withContext(Dispatchers.IO) {
                    ScreenActionWork(0, activity).run()
                }
            } catch (ignored: Exception) {
                // 此操作失败时静默忽略
            }
        } else {
            withContext(Dispatchers.IO) {
                ScreenActionWork(1, activity).run()
            }
            activity.refreshAccountScreen()
        }
    }
}
