/*
 * Sends the ticket compose form (TicketSubmitAction): each attachment not yet uploaded goes up with
 * support_upload under the session's upload token (its file id is kept on the Attachment, so a
 * retry skips it), then ticket_create, or ticket_reply with ticket_id when answering, carries the
 * text, the file ids and the form's request id, so a repeated send is not a second ticket. The
 * progress bar and its label follow the uploaded bytes. On success the files are dropped and the
 * ticket opens; on failure the form is enabled again, the error shows and the retry button returns.
 */
package app.account

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class TicketSubmitJob(
    private val activity: AccountManagementActivity,
    private val requestId: Ref.ObjectRef<*>,
    private val progressBar: ProgressBar,
    private val status: TextView,
    private val send: Ref.ObjectRef<*>,
    private val input: EditText,
    private val attach: TextView,
    private val retry: Button,
    private val ticketId: Long?,
    private val text: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val data = withContext(Dispatchers.IO) { submit() }
            for (attachment in activity.attachments) attachment.file.delete()
            activity.attachments.clear()
            activity.attachmentsLocked = false
            activity.openTicket(data.optLong("ticket_id", ticketId ?: 0L))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.attachmentsLocked = false
            (send.element as Button?)?.isEnabled = true
            input.isEnabled = true
            attach.isEnabled = true
            activity.attachmentContainer?.isEnabled = true
            progressBar.visibility = View.GONE
            status.setTextColor(Color.RED)
            status.text = activity.errorMessage(e)
            retry.visibility = View.VISIBLE
            activity.renderAttachments()
        }
    }

    private fun submit(): JSONObject {
        val client = activity.apiClient()
        val base = activity.apiUrl()
        val files = ArrayList(activity.attachments)
        val total = files.sumOf { it.file.length() }.coerceAtLeast(1L)
        var done = 0L
        for (attachment in files) {
            if (attachment.uploadedUrl == null) {
                val uploadToken = client.ensureFreshToken(base, null).optString("upload_token")
                if (uploadToken.isBlank()) throw AuthException("AUTH_REQUIRED", 6, 0, null)
                val before = done
                val reply = ApiClient2.sendRequest(
                    client.requester, base, "support_upload", JSONObject().put("request_id", attachment.requestId), uploadToken,
                    "POST", attachment.file, attachment.name,
                    { read: Any?, _: Any? ->
                        val percent = ((before + (read as Number).toLong()) * 100 / total).toInt()
                        activity.runOnUiThread { progressBar.progress = percent; status.text = "$percent%" }
                    },
                    null, 256,
                )
                val data = JSONObject(reply.text).getJSONObject("data")
                if (data.optString("state") !in listOf("ready", "attached")) throw IllegalStateException("Upload not accepted")
                attachment.uploadedUrl = data.getString("file_id")
            }
            done += attachment.file.length()
        }
        val request = JSONObject().put("request_id", requestId.element).put("body", text)
            .put("file_ids", JSONArray(files.map { it.uploadedUrl }))
        if (ticketId != null) request.put("ticket_id", ticketId)
        val action = if (ticketId == null) "ticket_create" else "ticket_reply"
        return JSONObject(client.request(base, action, request, "POST", true, null).text).getJSONObject("data")
    }
}
