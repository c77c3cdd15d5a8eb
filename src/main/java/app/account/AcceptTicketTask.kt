/*
 * Submits a support ticket on the IO dispatcher and updates the account screen with the outcome.
 * On acceptance it hides the upload widgets, shows a toast with a follow-up action, deletes the
 * selected attachment files, re-renders the emptied list and requests an account refresh. Any
 * exception, including a reply that is not accepted, re-enables the form, hides the progress
 * widgets, shows a failure toast and passes the exception to the auth-revocation handler.
 */
package app.account

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.pelletix.android.client.R

suspend fun AcceptTicketTask(
    activity: AccountManagementActivity,
    pendingUpload: Ref.ObjectRef<Any?>,
    uploadProgress: ProgressBar,
    uploadStatusText: TextView,
    send: Ref.ObjectRef<Button>,
    supportTitleInput: EditText,
    supportDescriptionInput: TextView,
    selectPanel: Button,
    ticketId: Long?,
    ticketDescription: String?
) {
    try {
        val accepted = withContext(Dispatchers.IO, TicketSubmitTask(activity, ticketId, pendingUpload, ticketDescription, uploadProgress, uploadStatusText, null))
        // optBoolean yields false when the key is missing, so a reply without the flag takes the
        // failure path below.
        if (!accepted.optBoolean("accepted")) throw IllegalStateException("Ticket not accepted")
        uploadProgress.progress = 100
        uploadProgress.visibility = View.GONE
        uploadStatusText.visibility = View.GONE
        val generation = activity.requestGeneration
        val selectedFiles = activity.selectedTicketAttachments
        val title = activity.selectedTicketAttachedTitle
        // With an attached title the banner string is formatted with it; otherwise the generic
        // follow-up text is shown.
        val message = title?.let { activity.getString(R.string.recovery_banner, it) } ?: activity.getString(R.string.auth_ticket_followup)
        ToastHelper.showToast(activity, message, TicketAction(generation, activity))
        // Files are deleted from disk before the list is cleared, so the render call that follows
        // shows an empty selection.
        selectedFiles.forEach { it.file.delete() }
        selectedFiles.clear()
        activity.renderSelectedTicketAttachments()
        AccountStateCache.requestRefresh(activity, true)
    } catch (exception: Exception) {
        // Resetting the in-progress flag and re-enabling every input lets the user edit and resend
        // after a failure.
        activity.selectedTicketUploadInProgress = false
        send.element.isEnabled = true
        supportTitleInput.isEnabled = true
        supportDescriptionInput.isEnabled = true
        activity.attachButton?.isEnabled = true
        selectPanel.visibility = View.VISIBLE
        uploadStatusText.visibility = View.GONE
        uploadProgress.visibility = View.GONE
        ToastHelper.showToast(activity, activity.getString(R.string.fault_failed))
        AuthSessions.handleAuthRevoked(activity, exception)
    }
}
