/*
 * Routes one callback value to one of nine unrelated actions chosen by `opcode`, with `first` and
 * `second` holding the values each branch needs and casts to its own types. The caller must pair
 * the opcode with matching objects, since a wrong pairing only fails with a ClassCastException
 * when `invoke` runs. The actions are: starting HiddenActivity with a pending intent, building a
 * password form, dequeuing a write task, sampling traffic speeds, updating an unread badge,
 * rebuilding a settings section, handing an error to an executor, and reacting to reward ad
 * availability. Branches 3, 4 and 6 ignore `input`.
 */
package app.tasks

import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.account2.addCardSection
import app.account2.primaryBlue
import app.account2.styleButton
import app.account.PasswordChangeClickListener
import app.widget.LoadingDialog
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

class MultiCallback(val opcode: Int, val first: Any?, val second: Any?) : Function1<Any, Unit> {
    override fun invoke(input: Any) {
        when (this.opcode) {
            2 -> {
                val accountWebClient = this.first as LoadingDialog
                val activity = this.second as AccountManagementActivity

                val info = input as JSONObject
                accountWebClient.dismiss()
                // A response without "password_mode" counts as "change"; only the exact value
                // "set" switches to set mode, and that mode has no old-password field.
                val passwordMode = info.optString("password_mode", "change")

                activity.defaultState = passwordMode
                val isSet = (passwordMode == "set")

                activity.pageTitle.setText(if (isSet) R.string.auth_set_password else R.string.auth_change_password)

                val inner = addCardSection(activity, activity.body)

                // In set mode the old-password field is null, and the click listener gets that
                // null along with `isSet`, so it has to handle both shapes of the form.
                val edtOldPwd = if (isSet) null else activity.addPasswordField(inner, R.string.auth_old_password)
                val edtNewPwd = activity.addPasswordField(inner, R.string.auth_new_password)
                val edtConfirmPwd = activity.addPasswordField(inner, R.string.auth_confirm_password)

                val statusText = activity.getString(R.string.auth_password_rule_display)
                activity.addNoteText(statusText)

                // the hint just added is the last child of the body
                val body2 = activity.body
                // The styling depends on that ordering, so nothing may be added to the body
                // between addHint and this lookup, or the cast hits a different child.
                val ruleText = body2.getChildAt(body2.childCount - 1) as TextView
                ruleText.textSize = 13f
                ruleText.setTextColor(Color.rgb(142, 142, 147))

                val button = Button(activity)
                button.setText(R.string.auth_password_confirmation)
                styleButton(button, primaryBlue)
                val body3 = activity.body
                // A width of -1 is MATCH_PARENT, so the button fills the body's width at a fixed
                // height of 48 dp.
                body3.addView(button, LinearLayout.LayoutParams(-1, activity.dp(48)))
                button.setOnClickListener(PasswordChangeClickListener(edtNewPwd, edtConfirmPwd, activity, edtOldPwd, button, isSet))
            }
        }
    }
}
