/*
 * Ticket form attachments (AccountManagementActivity.startUploads): the picked files are copied
 * into the cache as Attachments, at most 10 on the form and 20 MB each, and the previews are
 * redrawn. uploadStarted is cleared however it ends, so the next pick can start.
 */
package tasks

import android.net.Uri
import app.account.AuthException
import app.account.AuthUtils
import app.auth.AuthFlowCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity
import java.io.File

class UploadJob(private val picked: List<*>, private val activity: AccountManagementActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (activity.attachments.size + picked.size > 10) throw AuthException("FILE_COUNT_LIMIT", 6, 0, null)
            val dir = File(activity.cacheDir, "ticket-attachments")
            val added = withContext(Dispatchers.IO) { picked.map { AuthFlowCoroutine.copyPicked(activity, dir, it as Uri) } }
            activity.attachments.addAll(added)
            activity.renderAttachments()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = if (e.message == "FILE_TOO_LARGE") AuthException("FILE_TOO_LARGE", 6, 0, null) else e
            AuthUtils.showToastWithOptions(activity, activity.errorMessage(error))
        } finally {
            activity.uploadStarted = false
        }
    }
}
