/*
 * Coroutine body the recovery screen launches (id 11) for files its pickers returned: each one is
 * copied into the screen's temp directory under its display name, images get a small thumbnail,
 * and the batch joins the attachment strip. A file over 20 MB stops the batch with FILE_TOO_LARGE.
 * Attach and Send are enabled again however it ends.
 */
package app.auth

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import app.account.Attachment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountRecoveryActivity
import java.io.File
import java.io.IOException
import java.util.UUID

class AuthFlowCoroutine(
    private val activity: AccountRecoveryActivity,
    private val uris: List<Uri>,
    private val completion: Any?,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val picked = withContext(Dispatchers.IO) { uris.map { copyPicked(activity, activity.tempDirectory, it) } }
            activity.attachments.addAll(picked)
            // New files make a new request.
            activity.sessionId = UUID.randomUUID().toString()
            activity.renderPreviews()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showError(e.message ?: "")
        } finally {
            activity.uploading = false
            activity.attach.isEnabled = true
            activity.send.isEnabled = true
        }
    }

    companion object {
        const val MAX_FILE_BYTES = 20L * 1024 * 1024

        /**
         * Copies one picked file into its own folder under dir (also used by the ticket form's
         * UploadJob).
         */
        fun copyPicked(context: Context, dir: File, uri: Uri): Attachment {
            val resolver = context.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            val folder = File(dir, UUID.randomUUID().toString()).apply { mkdirs() }
            val file = File(folder, name.replace('/', '_'))
            val input = resolver.openInputStream(uri) ?: throw IOException("FILE_UNREADABLE")
            input.use { source ->
                file.outputStream().use { sink ->
                    val buffer = ByteArray(65536)
                    var total = 0L
                    while (true) {
                        val n = source.read(buffer)
                        if (n < 0) break
                        total += n
                        if (total > MAX_FILE_BYTES) {
                            sink.close()
                            folder.deleteRecursively()
                            throw IOException("FILE_TOO_LARGE")
                        }
                        sink.write(buffer, 0, n)
                    }
                }
            }
            // Images get a thumbnail about 160 px wide; other files show the placeholder icon.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            val thumbnail = if (bounds.outWidth > 0) {
                var sample = 1
                while (bounds.outWidth / (sample * 2) >= 160) sample *= 2
                BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            } else null
            return Attachment(file, name, thumbnail)
        }
    }
}
