/*
 * The account screen's reply handler for `auth_me` on the password page (kind 2): closes the
 * loader in `first`, keeps the reply's password mode on the screen in `second` ("set" when the
 * account has no password yet, which drops the old-password field) and builds the form, whose save
 * button goes to PasswordChangeClickListener.
 */
package common

import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.account.PasswordChangeClickListener
import app.account2.addCardSection
import app.account2.primaryBlue
import app.account2.styleButton
import app.widget.LoadingDialog
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject
import org.pelletix.android.client.R

class ResponseCallback(val kind: Int, val first: Any?, val second: Any?) : (JSONObject) -> Unit {
	override fun invoke(reply: JSONObject) {
		val loader = first as LoadingDialog
		val activity = second as AccountManagementActivity
		loader.dismiss()
		val passwordMode = reply.optString("password_mode", "change")
		activity.defaultState = passwordMode
		val isSet = passwordMode == "set"
		activity.pageTitle.setText(if (isSet) R.string.auth_set_password else R.string.auth_change_password)
		val inner = addCardSection(activity, activity.body)
		val oldPassword = if (!isSet) activity.addPasswordField(inner, R.string.auth_old_password) else null
		val newPassword = activity.addPasswordField(inner, R.string.auth_new_password)
		val confirmPassword = activity.addPasswordField(inner, R.string.auth_confirm_password)
		activity.addNoteText(activity.getString(R.string.auth_password_rule_display))
		val ruleText = activity.body.getChildAt(activity.body.childCount - 1) as TextView
		ruleText.textSize = 13f
		ruleText.setTextColor(Color.rgb(142, 142, 147))
		val button = Button(activity)
		button.setText(R.string.auth_password_confirmation)
		styleButton(button, primaryBlue)
		button.setOnClickListener(PasswordChangeClickListener(newPassword, confirmPassword, activity, oldPassword, button, isSet))
		activity.body.addView(button, LinearLayout.LayoutParams(-1, activity.dp(48)))
	}
}
