/*
 * Handles the send tap on a report dialog: it validates the email, builds the report body from the
 * typed message plus deviceInfo, locks the dialog, and starts a FaultReportSender thread. State
 * shared with the dialog lives in the Ref holders. sendState blocks a second send while one is
 * running, and bodyHolder and requestIdHolder keep the last report text and its request id across
 * taps. A 20-second ProbeTask (kind 3) on the main looper and the sender thread share one AtomicBoolean
 * and one FaultReportFailureHandler.
 */
package app.ads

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
import app.fault.ProbeTask
import app.fault.FaultReporter
import kotlin.jvm.internal.Ref
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import org.pelletix.android.client.R

class FaultReportClickListener(val sendState: Ref.BooleanRef, val emailInput: EditText, val emailError: TextView, val bodyHolder: Ref.ObjectRef<String?>, val requestIdHolder: Ref.ObjectRef<String?>, val sendButton: Button, val cancelButton: Button, val closeView: TextView, val messageInput: EditText, val dialog: Dialog, val activity: Activity, val statusView: TextView, val deviceInfo: String) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Ignores taps while a send is running; sendState is set to true further down, before the
        // thread starts.
        if (sendState.element) {
            return
        }
        var email = emailInput.text.toString().trim()
        // The trimmed email must be at most 100 UTF-8 bytes, so a non-ASCII character counts as
        // several bytes. It must also have no whitespace, exactly one @ with text before it, and a
        // dot after the @ with text on both sides.
        if (email.toByteArray(Charsets.UTF_8).size <= 100 && Pattern.compile("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$").matcher(email).matches()) {
            emailError.visibility = View.GONE
            var userMessage = messageInput.text.toString()
            var body = userMessage + "\n\n" + deviceInfo
            var reportKey = email + "\n" + body
            // A new request id is only generated when email or message changed since the last attempt
            if (reportKey != bodyHolder.element) {
                requestIdHolder.element = UUID.randomUUID().toString()
                bodyHolder.element = reportKey
            }
            // Every input and close control is disabled and the dialog made non-cancelable, so the
            // report cannot be edited or dismissed while the request is pending.
            sendState.element = true
            sendButton.isEnabled = false
            cancelButton.isEnabled = false
            cancelButton.visibility = View.GONE
            closeView.isEnabled = false
            emailInput.isEnabled = false
            messageInput.isEnabled = false
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            (activity.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(messageInput.windowToken, 0)
            FaultReporter.styleStatusText(statusView, activity.getString(R.string.fault_sending), null, Color.rgb(142, 142, 147))
            // A retry with unchanged email and message reaches here with the same request id as
            // the previous attempt.
            var requestId = requestIdHolder.element as String
            var callback = VerifyResultHandler(sendState, activity, dialog, cancelButton, closeView, statusView, sendButton, emailInput, messageInput)
            var handler = Handler(Looper.getMainLooper())
            var completed = AtomicBoolean(false)
            var timeout = ProbeTask(3, completed, callback)
            // The timeout runs after 20000 ms on the main thread, and the sender posts its result
            // through this same handler.
            handler.postDelayed(timeout, 20000)
            Thread(FaultReportSender(email, body, requestId, handler, completed, timeout, callback)).start()
        } else {
            emailError.visibility = View.VISIBLE
        }
    }
}
