/*
 * The IO steps of the merged coroutine bodies in androidx.lifecycle.i0_2 (R8 name settings.BackgroundTask, missing
 * from the sources), run through withContext(Dispatchers.IO, BackgroundTask(..., kind)); kind picks the step.
 * 1 (i0_2 case 10, recovery attachments): each picked file is copied into the screen's temp directory under its
 * display name (images get a small thumbnail) and added to the list the caller passed; a file over 20 MB stops
 * with FILE_TOO_LARGE. 2 (i0_2 case 11, recovery send): the form needs no session, since the screen is for a
 * user who cannot sign in: each attachment goes up with support_upload, then ticket_create carries the
 * description, the contact e-mail and the file ids under the screen's request id; the progress bar follows the
 * uploaded bytes. 5 (i0_2 case 13, session refresh): auth_bootstrap for the signed-in device, its sealed reply
 * returned.
 */
package settings

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import app.account.ApiClient2
import app.account.AuthException
import app.account.Attachment
import app.account.AuthClient
import app.coroutines.bootstrapParams
import kotlinx.coroutines.CoroutineScope
import org.galmevex.android.client.auth.AccountRecoveryActivity
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

class BackgroundTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        1 -> {
            val activity = first as AccountRecoveryActivity
            @Suppress("UNCHECKED_CAST")
            for (uri in second as List<*>) (third as ArrayList<Attachment>).add(copy(activity, uri as Uri))
            Unit
        }
        2 -> {
            val activity = third as AccountRecoveryActivity
            val client = AuthClient.getInstance(activity)
            val base = app.ads.AppSettings.server(activity)
            val files = ArrayList(activity.attachments)
            val total = files.sumOf { it.file.length() }.coerceAtLeast(1L)
            var done = 0L
            val fileIds = JSONArray()
            for (attachment in files) {
                val before = done
                val reply = ApiClient2.sendRequest(
                    client.requester, base, "support_upload", JSONObject().put("request_id", attachment.requestId), "",
                    "POST", attachment.file, attachment.name,
                    { read: Any?, _: Any? ->
                        val percent = ((before + (read as Number).toLong()) * 100 / total).toInt()
                        activity.runOnUiThread { activity.progress.progress = percent }
                    },
                    null, 256,
                )
                fileIds.put(JSONObject(reply.text).getJSONObject("data").getString("file_id"))
                done += attachment.file.length()
            }
            val request = JSONObject().put("request_id", activity.sessionId).put("body", second as String)
                .put("contact_email", first as String).put("category", "account_recovery").put("file_ids", fileIds)
            client.requestAuthAction(base, "ticket_create", request, null).toString()
        }
        5 -> (first as AuthClient).loginAndBootstrap(second as String, bootstrapParams(third as android.content.Context), false, null)
        else -> throw IllegalStateException("BackgroundTask: no kind $kind")
    }

    companion object {
        const val MAX_FILE_BYTES = 20L * 1024 * 1024

        private fun copy(activity: AccountRecoveryActivity, uri: Uri): Attachment {
            val resolver = activity.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            val folder = File(activity.tempDirectory, UUID.randomUUID().toString()).apply { mkdirs() }
            val file = File(folder, name.replace('/', '_'))
            val input = resolver.openInputStream(uri) ?: throw AuthException("FILE_UNAVAILABLE", 6, 0, null)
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
                            throw AuthException("FILE_TOO_LARGE", 6, 0, null)
                        }
                        sink.write(buffer, 0, n)
                    }
                }
            }
            return Attachment(file, name, thumbnail(file))
        }

        /** A picked image's preview, its longer side near 256 px; null for other files. */
        @JvmStatic
        fun thumbnail(file: File): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            if (bounds.outWidth <= 0) return null
            return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = maxOf(1, maxOf(bounds.outWidth, bounds.outHeight) / 256) })
        }
    }
}
