/*
 * Submits a support ticket: TicketSubmitter runs on the IO dispatcher, and its reply must
 * have accepted set to true. On success the progress views are hidden and a banner is shown, using
 * the recovery contact when one exists. The attachment files are then deleted, the list is cleared
 * and re-rendered, and the account screens are reloaded. Any exception, including a reply that is
 * not accepted, re-enables the inputs and the send button, hides progress, shows a failure banner
 * and reports the error.
 */
package app.account

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject
import org.pelletix.android.client.R

class TicketSubmitJob(private val activity: AccountManagementActivity, private val uploadRef: Ref.ObjectRef<Any?>, private val progressBar: ProgressBar, private val time: TextView, private val sendRef: Ref.ObjectRef<Button?>, private val hours: EditText, private val ctrl: TextView, private val id: Button, private val referenceId: Long?, private val viewPaddingColor: String?, @Suppress("UNUSED_PARAMETER") continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = withContext(Dispatchers.IO) {
                TicketSubmitter(activity, referenceId, uploadRef, viewPaddingColor, progressBar, time, null).o(Unit) as JSONObject
            }
            // A missing or false accepted flag is routed to the catch below like any other
            // failure.
            if (!response.optBoolean("accepted")) throw IllegalStateException("Ticket not accepted")
            progressBar.progress = 100
            progressBar.visibility = View.GONE
            time.visibility = View.GONE
            val generation = activity.requestCounter
            val attachments = activity.attachments
            val text = activity.accountEmail?.let { activity.getString(R.string.recovery_banner, it) }
                ?: activity.getString(R.string.auth_ticket_followup)
            AuthUtils.showBanner(activity, text, OtpInputAction(generation, activity, 1))
            for (attachment in attachments) attachment.file.delete()
            attachments.clear()
            activity.renderAttachments()
            AccountStateCache.requestRefresh(activity, true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.attachmentsLocked = false
            // The send button is read from a shared ref; if it was never set, this throw escapes
            // the catch before the other controls are restored.
            val send = sendRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property send has not been initialized")
            send.isEnabled = true
            hours.isEnabled = true
            ctrl.isEnabled = true
            activity.attachmentContainer?.isEnabled = true
            id.visibility = View.VISIBLE
            time.visibility = View.GONE
            progressBar.visibility = View.GONE
            AuthUtils.showToastWithOptions(activity, activity.getString(R.string.fault_failed))
            AuthFlow.handleRevokedError(activity, e)
        }
    }
}
