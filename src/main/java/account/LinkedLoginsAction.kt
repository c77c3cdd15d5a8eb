/*
 * The account page's "more sign-in methods" row (kind 0): a guest has no account to link logins
 * to, so it is sent to sign in; a signed-in user gets the linked-logins page.
 */
package account

import android.content.Intent
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.ui.LoginActivity

class LinkedLoginsAction(private val guest: Boolean, private val activity: AccountManagementActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (guest) activity.startActivity(Intent(activity, LoginActivity::class.java))
        else activity.showLinkedLogins()
        return Unit
    }
}
