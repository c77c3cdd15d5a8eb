/*
 * Handles the feedback dialog's submit click: it validates the email, builds the message body,
 * locks the dialog's controls and starts the send. A new request id is made only when the email or
 * message text changes. The send runs on a new thread, and ProbeTask(3) is posted to the main
 * looper for 20 seconds later. The watchdog and EmailSendTask share the networkValidated flag and
 * the SendCompletion.
 */
package app.fault

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.pelletix.android.client.R

class FeedbackSubmitListener(
    val state: Ref.BooleanRef,
    val emailField: EditText,
    val errorView: TextView,
    val bodyHolder: Ref.ObjectRef<String>,
    val requestIdHolder: Ref.ObjectRef<String>,
    val submitButton: Button,
    val cancelButton: Button,
    val noteView: TextView,
    val messageField: EditText,
    val dialog: Dialog,
    val activity: Activity,
    val statusView: TextView,
    val footerText: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        // state stays true while a send is in progress, so further clicks are ignored.
        if (state.element) {
            return
        }
        
        val email = emailField.text.toString().trim()
        val maxEmailLength = 100
        // the limit applies to the UTF-8 encoded size
        val isDomainValid = email.toByteArray(Charsets.UTF_8).size <= maxEmailLength
        
        val emailPattern = "^[^\\s@]+@[^\\s@]+\\.[^\\s@]+\$"
        val matchesEmail = email.matches(Regex(emailPattern))
        
        if (!isDomainValid || !matchesEmail) {
            errorView.visibility = View.VISIBLE
            return
        }
        
        errorView.visibility = View.GONE
        val message = messageField.text.toString() + "\n\n" + footerText
        val combined = email + "\n" + message
        
        // Clicking again with unchanged fields keeps the previous UUID, so a resubmission reuses
        // its request id, while editing one character creates a new one.
        if (combined != bodyHolder.element) {
            requestIdHolder.element = UUID.randomUUID().toString()
            bodyHolder.element = combined
        }
        
        // From here the dialog cannot be cancelled or edited, and these same views are handed to
        // SendCompletion.
        state.element = true
        submitButton.isEnabled = false
        cancelButton.isEnabled = false
        cancelButton.visibility = View.GONE
        noteView.isEnabled = false
        emailField.isEnabled = false
        messageField.isEnabled = false
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        
        val imm = activity.getSystemService("input_method") as InputMethodManager
        imm.hideSoftInputFromWindow(messageField.windowToken, 0)
        
        FaultReporter.styleStatusText(statusView, activity.getString(R.string.fault_sending), null, Color.rgb(142, 142, 147))
        
        val finalUsers = requestIdHolder.element
        
        val completion = SendCompletion(
            state, activity, dialog, cancelButton, noteView,
            statusView, submitButton, emailField, messageField
        )
        
        val mainHandler = Handler(Looper.getMainLooper())
        val networkValidated = java.util.concurrent.atomic.AtomicBoolean(false)
        
        val watchdogRunnable = ProbeTask(3, networkValidated, completion)
        // If networkValidated is still false after 20 seconds, the watchdog completes the send
        // with null.
        mainHandler.postDelayed(watchdogRunnable, 20000L)
        
        val sendTask = EmailSendTask(
            email, message, finalUsers,
            mainHandler, networkValidated, watchdogRunnable, completion
        )
        Thread(sendTask).start()
    }
}
