/*
 * Caches media in cacheDir under two keys: each source URI has a JSON metadata file named from the
 * SHA-256 of the URI string, and that record points to a media file named from the SHA-256 of its
 * bytes. readCachedEntry turns a record back into an Asset. downloadMedia sends that Asset's ETag
 * and Last-Modified as conditional headers, streams a new copy into a temp file, renames it into
 * place, writes the record atomically and then prunes.
 */
package app.ui

import android.net.Uri
import android.os.SystemClock
import android.util.AtomicFile
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale

internal class MediaCache(
    val cacheDir: File
) {
    companion object {
        /**
         * Matches a whole two-segment path of letters, digits, underscores or hyphens ending in a
         * listed extension, for example ab_1/clip-2.mp4.
         */
        val mediaPathPattern = Regex("[A-Za-z0-9_-]+/[A-Za-z0-9_-]+\\.(mp4|m4v|mov|png|jpe?g|gif|webp)")

        /**
         * Parameters and case are dropped first, so image/PNG; charset=x becomes image/png and
         * then image. An empty or octet-stream type with a URI ending in clip.MP4 gives video, and
         * an unknown type or extension throws IOException.
         */
        fun resolveMediaType(uri: Uri, value: String): String {
            val contentType = value.substringBefore(';').lowercase(Locale.ROOT)
            return when {
                contentType.startsWith("video/") -> "video"
                contentType.startsWith("image/") -> "image"
                contentType.isEmpty() || contentType == "application/octet-stream" -> {
                    // Without a usable content type, fall back to the file extension of the URI.
                    val extension = (uri.lastPathSegment ?: "").substringAfterLast('.').lowercase(Locale.ROOT)
                    when (extension) {
                        "mp4", "m4v", "mov" -> "video"
                        "png", "jpg", "jpeg", "gif", "webp", "bmp", "tif", "tiff", "heic" -> "image"
                        else -> throw IOException("Missing media type")
                    }
                }
                else -> throw IOException("Unsupported media type")
            }
        }
    }

    /**
     * Any failure gives null: a missing or malformed record, a file name outside the hash pattern,
     * or a media file that is gone or whose length differs from the stored byte count. Missing
     * etag or modified fields come back as empty strings.
     */
    fun readCachedEntry(source: Uri): Asset? = runCatching {
        val metadata = JSONObject(metadataFile(source).readFully().toString(Charsets.UTF_8))
        val type = metadata.getString("type")
        val fileName = metadata.getString("file")
        require(fileName.matches(Regex("[a-f0-9]{64}\\.(mp4|image)")))
        val file = File(cacheDir, fileName)
        require(file.isFile && file.length() == metadata.getLong("bytes"))
        Asset(file, type, metadata.optString("etag"), metadata.optString("modified"))
    }.getOrNull()

    /**
     * On a 304 the validator is returned only while its file still exists; otherwise the non-200
     * check throws. The type is resolved against source, not target, and redirects are followed
     * only when the two are equal.
     */
    @Throws(java.io.IOException::class)
    fun downloadMedia(source: Uri, target: Uri, validator: Asset?): Asset {
        val connection = (URL(target.toString()).openConnection() as HttpURLConnection)
        try {
            val started = SystemClock.elapsedRealtime()
            val route = if (target == source) "source" else "selected_api"
            connection.apply {
                connectTimeout = 4000
                readTimeout = 15000
                instanceFollowRedirects = target == source
                useCaches = false
            }
            validator?.etag?.takeIf(String::isNotEmpty)?.let { connection.setRequestProperty("If-None-Match", it) }
            validator?.modified?.takeIf(String::isNotEmpty)?.let { connection.setRequestProperty("If-Modified-Since", it) }
            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && validator != null && validator.file.isFile) {
                Log.d("AcmeHouseAd", "route=$route status=304 cached=true")
                return validator
            }
            if (code != HttpURLConnection.HTTP_OK) throw IOException("Media unavailable")
            val type = resolveMediaType(source, connection.contentType ?: "")
            if (!cacheDir.isDirectory && !cacheDir.mkdirs()) throw IOException("Media cache unavailable")
            val partial = File.createTempFile("download-", ".part", cacheDir)
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                // The caps are 32 MiB (33,554,432 bytes) for video and 8 MiB for images. An
                // unknown length arrives as -1, passes this early check and relies on the running
                // count below.
                val maxBytes = if (type == "video") 32L * 1024L * 1024L else 8L * 1024L * 1024L
                val expected = connection.contentLengthLong
                if (expected > maxBytes) throw IOException("Media too large")
                var bytes = 0L
                connection.inputStream.use { input -> FileOutputStream(partial).use { output ->
                    val buffer = ByteArray(32768)
                    var read = input.read(buffer)
                    while (read >= 0) {
                        // The 45 s budget is checked only between reads, so a single stalled read
                        // is bounded by the 15 s readTimeout.
                        if (SystemClock.elapsedRealtime() - started > 45000) throw IOException("Media download timed out")
                        bytes += read
                        if (bytes > maxBytes) throw IOException("Media too large")
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                } }
                if (bytes == 0L || (expected >= 0 && expected != bytes)) throw IOException("Incomplete media")
                // Cached media files are named after the SHA-256 of their content.
                val hash = digest.digest().joinToString("") { "%02x".format(it) }
                val fileName = "$hash${if (type == "video") ".mp4" else ".image"}"
                val cached = File(cacheDir, fileName)
                // Content already cached under this hash is reused and the temp copy is deleted in
                // finally. The timestamp refresh keeps it among the newest for pruneCache.
                if (!cached.exists() && !partial.renameTo(cached)) throw IOException("Media cache write failed")
                cached.setLastModified(System.currentTimeMillis())
                val etag = connection.getHeaderField("ETag").orEmpty()
                val modified = connection.getHeaderField("Last-Modified").orEmpty()
                val entry = Asset(cached, type, etag, modified)
                val metadata = JSONObject()
                    .put("type", type).put("file", fileName).put("bytes", bytes)
                    .put("etag", etag).put("modified", modified)
                val atomicFile = metadataFile(source)
                // finishWrite replaces the old record only after the full write, and failWrite
                // keeps the previous record.
                atomicFile.startWrite().also { output ->
                    try {
                        output.write(metadata.toString().toByteArray(Charsets.UTF_8))
                        atomicFile.finishWrite(output)
                    } catch (e: IOException) {
                        atomicFile.failWrite(output)
                        throw e
                    }
                }
                pruneCache()
                Log.d("AcmeHouseAd", "route=$route status=200 bytes=$bytes elapsed_ms=${SystemClock.elapsedRealtime() - started}")
                return entry
            } finally {
                // After a successful rename this has nothing to delete.
                partial.delete()
            }
        } finally {
            connection.disconnect()
        }
    }

    fun metadataFile(source: Uri): AtomicFile {
        val key = MessageDigest.getInstance("SHA-256").digest(source.toString().toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return AtomicFile(File(cacheDir, "$key.json"))
    }

    // Keeps only the six newest files of each kind (video, image, metadata).
    fun pruneCache() {
        // A null listing prunes nothing, and .part temp files are never touched. Nine .mp4 files
        // would lose their three oldest.
        val files = cacheDir.listFiles()?.filter { it.extension in setOf("mp4", "image", "json") } ?: return
        files.groupBy { it.extension }.values.forEach { generation ->
            generation.sortedByDescending { it.lastModified() }.drop(6).forEach(File::delete)
        }
    }

}
