/*
 * Submits a support ticket on IO. An accepted reply clears the attachments, shows a follow-up
 * message and refreshes the account. Any exception, including a reply that was not accepted, falls
 * through to code that turns the form's controls back on and reports the error.
 */
package app.account2

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

internal suspend fun ticketRedeemJob(
    activity: AccountManagementActivity,
    repo: ApiRepo,
    progressBar: ProgressBar,
    message: TextView,
    sendButton: Button,
    cancelButton: Button,
    emailInput: EditText,
    regionButton: TextView,
    accountId: Long?,
    typeValue: String?,
) {
    // The try is used as an expression. Because the success path returns from the function,
    // failure can only hold a caught exception.
    val failure = try {
        val response = withContext(Dispatchers.IO) {
            submitTicket(activity, repo, accountId, typeValue, progressBar, message)
        }
        // A missing "accepted" field reads as false through optBoolean, so that reply also takes
        // the failure path.
        if (!response.optBoolean("accepted")) throw IllegalStateException("Ticket not accepted")
        progressBar.progress = 100
        progressBar.visibility = View.GONE
        message.visibility = View.GONE
        val generation = activity.requestGeneration
        val sentAttachments = activity.attachments
        val label = activity.pendingLabel
        // The banner that names pendingLabel is used when a label is set. Otherwise the generic
        // follow-up text is shown.
        val body = if (label != null) activity.getString(R.string.recovery_banner, label) else activity.getString(R.string.auth_ticket_followup)
        AppHelper.instance.showMessage(activity, body, PendingSyncAction(generation, activity))
        // Files are deleted before the list is cleared. If both names refer to the same list,
        // clearing first would leave nothing to delete.
        sentAttachments.forEach { it.file.delete() }
        activity.attachments.clear()
        activity.renderAttachments()
        AccountRefresher.refreshAccount(activity, true)
        return
    } catch (error: Exception) {
        error
    }
    // The inputs are turned back on so the user can edit the form and send it again.
    activity.attachmentsLocked = false
    sendButton.isEnabled = true
    emailInput.isEnabled = true
    regionButton.isEnabled = true
    activity.attachButton?.isEnabled = true
    cancelButton.visibility = View.VISIBLE
    message.visibility = View.GONE
    progressBar.visibility = View.GONE
    AppHelper.instance.showToast(activity, activity.getString(R.string.fault_failed))
    // handleAuthError receives the caught exception after the generic failure toast has been
    // shown.
    AuthRedirects.handleAuthError(activity, failure)
}
