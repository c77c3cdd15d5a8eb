/*
 * Handles clicks on the recovery form, with action choosing one of four behaviours: closing the
 * activity, handing the form text to a mail app, showing an attachment menu, or checking and
 * submitting the form. The attach and submit paths do nothing while the activity's busy, locked or
 * uploading flag is set. Submit sets busy and disables the inputs before it launches
 * i0_2 case 11 on the activity's lifecycle scope, so a second tap cannot start another send.
 * The activity's views and attachments list are read directly as shared state.
 */
package app.account

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.galmevex.android.client.auth.AccountRecoveryActivity
import org.pelletix.android.client.R
import androidx.lifecycle.i0_2
import kotlinx.coroutines.CoroutineScope

/** Click dispatcher for the pre-authentication recovery form. */
class RecoveryActionListener(
    private val activity: AccountRecoveryActivity,
    private val action: Int
) : View.OnClickListener {

    /**
     * This constructor always builds the listener with action 1, the mail handoff.
     */
    constructor(activity: AccountRecoveryActivity, view: TextView) : this(activity, 1)

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                // Fallback: hand the request to the user's mail app.
                val uri = Uri.parse(
                    StringBuilder("mailto:help@support.example?subject=")
                        .append(Uri.encode(activity.getString(R.string.login_forget)))
                        .append("&body=")
                        .append(Uri.encode(activity.description.text.toString()))
                        .toString()
                )
                // runCatching absorbs the failure when no app can handle the SENDTO intent, so the
                // tap then has no visible effect.
                runCatching { activity.startActivity(Intent(Intent.ACTION_SENDTO, uri)) }
            }
            2 -> if (!activity.busy && !activity.locked && !activity.uploading) {
                PopupMenu(activity, activity.attach).apply {
                    // Item ids 1 and 2 tell the two choices apart in the menu click callback.
                    menu.add(0, 1, 0, R.string.recovery_attach_photos)
                    menu.add(0, 2, 1, R.string.recovery_choose_files)
                    setOnMenuItemClickListener(MediaPickerMenuListener(activity, 1))
                    show()
                }
            }
            else -> if (!activity.busy && !activity.locked && !activity.uploading) {
                val email = activity.email.text.toString().trim()
                val description = activity.description.text.toString().trim()
                // The trimmed email must match the platform pattern and be at most 100 characters
                // long. For example, a matching 101-character address still goes to the
                // invalid-email branch.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches() && email.length <= 100) {
                    // A blank description is accepted only when at least one attachment exists.
                    if (description.isBlank() && activity.attachments.isEmpty()) {
                        activity.description.error = activity.getString(R.string.recovery_description)
                        activity.description.requestFocus()
                    } else {
                        // Lock the form while the request is sent.
                        activity.busy = true
                        activity.email.isEnabled = false
                        activity.description.isEnabled = false
                        activity.attach.isEnabled = false
                        activity.send.isEnabled = false
                        activity.renderPreviews()
                        activity.status.visibility = View.VISIBLE
                        activity.status.setTextColor(Color.DKGRAY)
                        activity.progress.visibility = View.VISIBLE
                        activity.progress.progress = 0
                        activity.mail.visibility = View.GONE
                        val manager = activity.getSystemService("input_method") as InputMethodManager
                        manager.hideSoftInputFromWindow(activity.description.windowToken, 0)
                        // Nothing here clears busy, so the inputs stay disabled after launch
                        // returns.
                        activity.lifecycleScope.launch(
                            block = i0_2(activity, email, description, null, 11) as suspend CoroutineScope.() -> Unit
                        )
                    }
                } else {
                    // An invalid email only shows a status message; the form stays enabled and
                    // nothing is sent.
                    activity.status.visibility = View.VISIBLE
                    activity.status.text = activity.getString(R.string.recovery_invalid_email)
                    activity.status.setTextColor(Color.WHITE)
                    activity.status.textSize = 13f
                    activity.status.background = null
                }
            }
        }
    }
}
