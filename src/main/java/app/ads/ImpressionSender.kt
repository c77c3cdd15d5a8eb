/*
 * Uploads stored ad impression events in batches of up to 30 and removes each batch from storage
 * after the request succeeds. Failed requests are retried with exponential backoff. The loop ends
 * as soon as the login epoch it was created for is superseded, the manager stops being ready, or
 * no events remain.
 */
package app.ads

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject

internal class ImpressionSender(private val epoch: Long) {

    suspend fun operation() {
        var failures = 0
        while (true) {
            if (AdsManager.loginCounter != epoch) return
            if (!AdsManager.isReady()) return
            if (AdsManager.loadEvents().length() == 0) return
            val events = AdsManager.loadEvents()

            val batch = JSONArray()
            val ids = LinkedHashSet<String>()
            for (index in 0 until minOf(30, events.length())) {
                events.getJSONObject(index).also {
                    batch.put(it)
                    ids += it.getString("id")
                }
            }
            try {
                AdsManager.requestReward(
                    JSONObject()
                        .put("action", "impressions")
                        .put("events", batch)
                )
                if (AdsManager.loginCounter != epoch) return
                // Events are reloaded because new ones may have been appended during the request;
                // only the ids sent in this batch are dropped.
                val remaining = JSONArray()
                val og = AdsManager.loadEvents()
                for (index in 0 until og.length()) {
                    if (og.getJSONObject(index).getString("id") !in ids) remaining.put(og.getJSONObject(index))
                }
                AdsManager.prefs().edit().also {
                    it.putString("events.${AdsManager.accountScope}", remaining.toString())
                }.apply()

                failures = 0
            } catch (t: CancellationException) {
                throw t
            } catch (t: Exception) {
                failures += 1
                // Backoff doubles from 10 s at the first failure (5 s × 2) up to 160 s at the
                // fifth; from the sixth on, 320 s is capped to 300 s.
                delay(minOf(300_000L, 5_000L * (1L shl minOf(failures, 6))))
            }
        }
    }
}
