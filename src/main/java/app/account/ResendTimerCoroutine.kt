/*
 * Reloads the auth_devices section twice, first after 3.5 s and again 4.5 s later, and checks the
 * screen generation and finishing state before each reload.
 */
package app.account

import kotlinx.coroutines.delay
import org.galmevex.android.client.auth.AccountManagementActivity

class ResendTimerCoroutine(private val generation: Int, private val activity: AccountManagementActivity) {
    suspend fun run() {
        for (delayMs in listOf(3500L, 4500L)) {
            delay(delayMs)
            // 页面已切换或正在关闭时停止刷新
            if (generation != activity.requestCounter || activity.isFinishing) return
            activity.requestGet("auth_devices", callback = AccountManagementHandler(activity, 1))
        }
    }
}
