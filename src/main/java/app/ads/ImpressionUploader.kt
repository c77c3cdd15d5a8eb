/*
 * Uploads buffered ad events as impressions actions in batches of up to 30, then removes only the
 * uploaded ids from storage. It loops until the store is empty, AdsSessionManager is no longer
 * configured, or its generation differs from flushKey.
 */
package app.ads

import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.delay

class ImpressionUploader(private val flushKey: Long) {

    suspend fun upload() {
        var consecutiveFailures = 0

        while (flushKey == AdsSessionManager.generation && AdsSessionManager.isConfigured()) {
            val buffered = AdsSessionManager.loadEvents()
            if (buffered.length() <= 0) return

            val batch = JSONArray()
            val batchIds = LinkedHashSet<String>()
            for (i in 0 until minOf(30, buffered.length())) {
                val event = buffered.getJSONObject(i)
                batch.put(event)
                batchIds += event.getString("id")
            }

            try {
                val body = JSONObject()
                    .put("action", "impressions")
                    .put("events", batch)
                AdsSessionManager.sendAction(body)
                // If the generation changed during the send, this uploader returns without
                // rewriting the stored events.
                if (flushKey != AdsSessionManager.generation) return

                // Only remove successfully uploaded events
                val remaining = JSONArray()
                // Storage is read again instead of reusing buffered, so events added while the
                // request was in flight survive; filtering by id drops only this batch.
                val current = AdsSessionManager.loadEvents()
                for (i in 0 until current.length()) {
                    if (current.getJSONObject(i).getString("id") !in batchIds) {
                        remaining.put(current.getJSONObject(i))
                    }
                }
                AdsSessionManager.prefs().edit()
                    .putString("events." + AdsSessionManager.eventsKeySuffix, remaining.toString())
                    .apply()
                consecutiveFailures = 0
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                consecutiveFailures++
                val backoff = min(300_000L, (5_000L) * (1L shl min(consecutiveFailures, 6)))
                delay(backoff)
            }
        }
    }
}
