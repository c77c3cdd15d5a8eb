/*
 * Sends the recovery request (id 12): each attachment goes up with support_upload under the
 * device's session upload token, then ticket_create carries the description, the contact e-mail
 * and the file ids, with the screen's request id so a repeated send is not a second ticket. The
 * progress bar follows the uploaded bytes. On success the files are dropped, the screen stays
 * locked and a banner confirms the contact address; on failure the form is enabled again and showError
 * explains (the mail link stays as the other way to reach support).
 */
package recovery

import app.account.ApiClient2
import app.account.AuthClient
import app.account.AuthException
import app.ads.AppSettings
import android.view.View
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountRecoveryActivity
import org.json.JSONArray
import org.json.JSONObject

class RecoverySubmitTask(
    private val activity: AccountRecoveryActivity,
    private val email: String,
    private val description: String,
    private val completion: Any?,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) { submit() }
            activity.progress.progress = 100
            activity.progress.visibility = View.GONE
            activity.status.visibility = View.GONE
            activity.locked = true
            for (attachment in activity.attachments) attachment.file.delete()
            activity.attachments.clear()
            activity.renderPreviews()
            // The banner confirms where support will answer.
            AccountRecoveryActivity.showRecoveryBanner(activity, email)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.busy = false
            activity.email.isEnabled = true
            activity.description.isEnabled = true
            activity.attach.isEnabled = true
            activity.send.isEnabled = true
            activity.renderPreviews()
            activity.showError((e as? AuthException)?.code ?: "NETWORK_UNAVAILABLE")
        }
    }

    private fun submit(): JSONObject {
        val client = AuthClient.getInstance(activity)
        val base = AppSettings.server(activity)
        val uploadToken = client.ensureFreshToken(base, null).optString("upload_token")
        if (uploadToken.isBlank()) throw AuthException("AUTH_REQUIRED", 6, 0, null)
        val files = ArrayList(activity.attachments)
        val total = files.sumOf { it.file.length() }.coerceAtLeast(1L)
        var done = 0L
        val fileIds = JSONArray()
        for (attachment in files) {
            val before = done
            val reply = ApiClient2.sendRequest(
                client.requester, base, "support_upload", JSONObject().put("request_id", attachment.requestId), uploadToken,
                "POST", attachment.file, attachment.name,
                { read: Any?, _: Any? ->
                    val percent = ((before + (read as Number).toLong()) * 100 / total).toInt()
                    activity.runOnUiThread { activity.progress.progress = percent }
                },
                null, 256,
            )
            val data = JSONObject(reply.text).getJSONObject("data")
            if (data.optString("state") !in listOf("ready", "attached")) throw IllegalStateException("Upload not accepted")
            fileIds.put(data.getString("file_id"))
            done += attachment.file.length()
        }
        val request = JSONObject().put("request_id", activity.sessionId).put("body", description)
            .put("contact_email", email).put("category", "account_recovery").put("file_ids", fileIds)
        return JSONObject(client.request(base, "ticket_create", request, "POST", true, null).text).getJSONObject("data")
    }
}
