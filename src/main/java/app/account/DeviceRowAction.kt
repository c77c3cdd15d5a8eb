/*
 * Tap on a row of the devices page: offers to revoke that device (confirmRevoke decides whether
 * it may be revoked).
 */
package app.account

import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject

class DeviceRowAction(private val device: JSONObject, private val current: Boolean, private val activity: AccountManagementActivity) : () -> Any? {
    override fun invoke(): Any? {
        activity.confirmRevoke(device, current)
        return Unit
    }
}
