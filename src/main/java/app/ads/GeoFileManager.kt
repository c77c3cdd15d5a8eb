/*
 * Keeps two data files, geoip.dat and geosite.dat, in the directory given by GeoPaths and
 * refreshes them from lists of download mirrors. startBackgroundDownload checks whether a refresh
 * is due and starts a BackgroundTask (kind 6) thread. downloadGeoFiles fetches each file through
 * downloadFromMirrors, which tries mirrors in order and swaps a good result into place with
 * AtomicFile. A refresh is due when either file is missing or under 100000 bytes, or when
 * last_update_time in geo_file_prefs is more than 30 days old. The timestamp is saved, and
 * completionListener told, only when both files download.
 */
package app.ads

import android.content.Context
import android.util.AtomicFile
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import app.async.BackgroundTask

object GeoFileManager {
    /**
     * Mirrors are tried in list order; the first one that yields a large enough file wins.
     */
    val geoipMirrors = listOf("https://cdn.jsdelivr.net/gh/Loyalsoldier/v2ray-rules-dat@release/geoip.dat", "https://github.com/Loyalsoldier/v2ray-rules-dat/releases/latest/download/geoip.dat")
    val geositeMirrors = listOf("https://cdn.jsdelivr.net/gh/Loyalsoldier/v2ray-rules-dat@release/geosite.dat", "https://github.com/Loyalsoldier/v2ray-rules-dat/releases/latest/download/geosite.dat")
    /**
     * Volatile so that the value set under the lock in startBackgroundDownload is seen by other
     * threads.
     */
    @Volatile var downloadInProgress = false
    /**
     * Called from downloadGeoFiles, on whatever thread runs it, after the timestamp is saved, and
     * by Home when the bundled files are present.
     */
    var onGeoReady: ReadyListener? = null

    fun interface ReadyListener {
        fun onReady()
    }

    /**
     * Synchronized so two callers cannot both see downloadInProgress as false and start two
     * threads.
     */
    @Synchronized fun startBackgroundDownload(context: Context) {
        if (!isUpdateDue(context)) {
            return
        }
        if (downloadInProgress) {
            Log.d("GeoFileManager", "Download already in progress, skip")
            return
        }
        downloadInProgress = true
        Log.i("GeoFileManager", "Starting background geo file download...")
        Thread(BackgroundTask(context, 6)).start()
    }

    /**
     * Returns true as soon as one mirror succeeds; because forEach is inline, the return inside it
     * leaves the whole function. Returns false once every mirror has failed, leaving destFile as
     * it was.
     */
    fun downloadFromMirrors(mirrors: List<String>, destFile: File): Boolean {
        mirrors.forEach {
            mirror ->
            Log.i("GeoFileManager", "Trying ${destFile.name} from: $mirror")
            // Each download lands in a sibling .tmp file first, so a partial or rejected download
            // never replaces the current destFile.
            var tempFile = File(destFile.parent, destFile.name + ".tmp")
            var connection: HttpURLConnection? = null
            try {
                connection = URL(mirror).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 60000
                connection.instanceFollowRedirects = true
                connection.setRequestProperty("Connection", "close")
                connection.useCaches = false
                // Redirects are followed, so this status code comes from the final response.
                var responseCode = connection.responseCode
                if (responseCode != 200) {
                    Log.w("GeoFileManager", "Download $mirror returned HTTP $responseCode")
                } else {
                    connection.inputStream.use {
                        input ->
                        FileOutputStream(tempFile).use {
                            output ->
                            input.copyTo(output)
                        }

                    }
                    // Files below 100000 bytes are treated as broken downloads
                    if (tempFile.length() < 100000) {
                        Log.w("GeoFileManager", "Downloaded file too small: ${tempFile.length()} bytes")
                        tempFile.delete()
                    } else {
                        // AtomicFile keeps the old destFile intact until finishWrite. If the copy
                        // fails, failWrite discards the new data and the exception is rethrown to
                        // the outer catch, which logs it and moves on to the next mirror.
                        var atomicFile = AtomicFile(destFile)
                        var outputStream = atomicFile.startWrite()
                        try {
                            try {
                                FileInputStream(tempFile).use {
                                    input ->
                                    input.copyTo(outputStream)
                                }
                                atomicFile.finishWrite(outputStream)
                            } catch (e: Exception) {
                                atomicFile.failWrite(outputStream)
                                throw e
                            }
                        } finally {
                            // The temp file is removed whether or not the copy into destFile
                            // succeeded.
                            tempFile.delete()
                        }
                        Log.i("GeoFileManager", "Downloaded ${destFile.name}: ${destFile.length()} bytes")
                        return true
                    }
                }
            } catch (exception: Exception) {
                Log.e("GeoFileManager", "Download failed: $mirror", exception)
                tempFile.delete()
            } finally {
                connection?.disconnect()
            }
            Log.w("GeoFileManager", "Failed, trying next mirror...")
        }
        return false
    }

    fun downloadGeoFiles(context: Context) {
        if (!isUpdateDue(context)) {
            Log.d("GeoFileManager", "Geo files up to date, skip download")
            return
        }
        Log.i("GeoFileManager", "Starting geo files download...")
        // An empty path means there is no usable directory, so nothing is downloaded.
        var assetPath = AppSettings.getAssetsDir(context)
        if (assetPath.isEmpty()) {
            Log.e("GeoFileManager", "Cannot resolve asset path")
            return
        }
        var dir = File(assetPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Both files are attempted even if geoip fails, so one may be replaced while the other is
        // not.
        var geoipOk = downloadFromMirrors(geoipMirrors, File(assetPath, "geoip.dat"))
        var geositeOk = downloadFromMirrors(geositeMirrors, File(assetPath, "geosite.dat"))
        // After a partial failure no timestamp is saved, so isUpdateDue keeps returning true on
        // later calls until both downloads succeed in one run.
        if (geoipOk && geositeOk) {
            context.getSharedPreferences("geo_file_prefs", 0).edit().putLong("last_update_time", System.currentTimeMillis()).apply()
            Log.i("GeoFileManager", "Geo files downloaded successfully")
            onGeoReady?.onReady()
        } else {
            Log.w("GeoFileManager", "Geo files download incomplete: geoip=$geoipOk, geosite=$geositeOk")
        }
    }

    fun isUpdateDue(context: Context): Boolean {
        if (hasGeoFiles(context)) {
            // A missing timestamp reads as 0, so existing files with no recorded update count as
            // overdue.
            var lastUpdate = context.getSharedPreferences("geo_file_prefs", 0).getLong("last_update_time", 0)
            // Refresh at most every 30 days
            return System.currentTimeMillis() - lastUpdate > 2592000000L
        }
        return true
    }

    fun hasGeoFiles(context: Context): Boolean {
        var assetPath = AppSettings.getAssetsDir(context)
        if (assetPath.isEmpty()) return false
        // File.length() returns 0 for a missing file, so a missing file fails the same 100000-byte
        // check as a truncated one.
        return File(assetPath, "geoip.dat").length() >= 100000 && File(assetPath, "geosite.dat").length() >= 100000
    }
}
