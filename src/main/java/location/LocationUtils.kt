/*
 * Groups static helpers in a companion object: a location-reporting path built on one private
 * SharedPreferences file, plus platform shims and reflection and metadata helpers. The reporting
 * path reads consent, permission and auto-select flags from that file. requestLocation gets a
 * LocationSnapshot either from the cache or from a one-shot LocationManager request with a
 * 3-second timeout. buildReportJson turns the flags and the snapshot into a JSON payload.
 * setConsent and getCachedLocation share the last_* keys, so withdrawing consent also empties the
 * cache.
 */
package location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import org.galmevex.android.client.AngApplication
import app.ads.AppSettings
import app.ads.AvailabilityState
import app.ads.LocationSnapshot
import app.ads.SingleLocationListener
import credentials.BillingAndLocationTask

/**
 * Subclasses supply only longValue; every helper sits in the companion and needs no instance.
 */
abstract class LocationUtils {

    abstract fun longValue(): Long

    companion object {

        @JvmField
        var flag: Boolean = false

        // Incremented each time auto-select is switched on by the user.
        @JvmField
        var selectionCount: Long = 0L

        /**
         * Returns one of five strings, checked in this order: location services off gives
         * unavailable even when permissions are granted; then a fine grant, then a coarse grant;
         * otherwise the permission_requested flag separates denied from not_requested.
         */
        @JvmStatic
        fun getLocationPermissionState(c: Context): String {
            val lm = c.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // isLocationEnabled exists from P onward; a null LocationManager counts as
                // disabled.
                lm?.isLocationEnabled == true
            } else {
                // Older releases treat any enabled provider as location being on; a null manager
                // or an empty list means off.
                lm?.getProviders(true)?.isNotEmpty() == true
            }
            if (!enabled) return "unavailable"

            val fine = f0.d_2.a(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (fine) return "authorized_precise"
            val coarse = f0.d_2.a(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (coarse) return "authorized_approximate"
            // permission_requested defaults to false, so a flag that was never written yields
            // not_requested.
            val requested = c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE)
                .getBoolean("permission_requested", false)
            return if (requested) "denied" else "not_requested"
        }

        /**
         * Either grant is enough; coarse is checked first only as a shortcut, and the result is
         * the same either way.
         */
        @JvmStatic
        fun hasLocationPermission(c: Context): Boolean {
            val coarse = f0.d_2.a(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (coarse) return true
            val fine = f0.d_2.a(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            return fine
        }

        /**
         * Background access requires a foreground grant first; below Q there is no separate
         * background permission, so any foreground grant counts.
         */
        @JvmStatic
        fun hasBackgroundAccess(c: Context): Boolean {
            if (!hasLocationPermission(c)) return false
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else f0.d_2.a(c, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Returns true until the user has made an explicit choice. Once
         * auto_select_user_choice_set is true, the stored auto_select value wins, and a missing
         * auto_select still reads as true.
         */
        @JvmStatic
        fun isAutoSelectEnabled(c: Context): Boolean {
            val p = c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE)
            return if (p.getBoolean("auto_select_user_choice_set", false))
                p.getBoolean("auto_select", true)
            else
                true
        }

        /**
         * Writes the value and the user-choice marker together so that isAutoSelectEnabled honours
         * it. The counter lives only in memory and starts from zero in each process.
         */
        @JvmStatic
        fun enableAutoSelect(c: Context) {
            selectionCount += 1L
            c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_select", true)
                .putBoolean("auto_select_user_choice_set", true)
                .apply()
        }

        /**
         * Consent stored under a consent_version below 2 counts as absent, e.g. consent=true with
         * version 1 returns false; setConsent always stores version 2.
         */
        @JvmStatic
        fun hasConsent(c: Context): Boolean {
            val p = c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE)
            return p.getBoolean("consent", false) && p.getInt("consent_version", 0) >= 2
        }

        /**
         * Every call, whether it grants or withdraws, stamps version 2 and sets
         * pending_consent_sync, which buildReportJson reads when choosing the trigger.
         */
        @JvmStatic
        fun setConsent(c: Context, consent: Boolean) {
            val e = c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
                .putBoolean("consent", consent)
                .putInt("consent_version", 2)
                .putBoolean("pending_consent_sync", true)
            // Withdrawal resets availability to UNKNOWN and deletes the cached fix.
            // last_captured_at then reads as 0, so getCachedLocation returns null.
            if (!consent) {
                e.putString("report_availability", AvailabilityState.UNKNOWN.name)
                    .remove("last_lat")
                    .remove("last_lng")
                    .remove("last_accuracy")
                    .remove("last_captured_at")
            }
            // apply writes to disk asynchronously, but later reads in this process see the new
            // values at once.
            e.apply()
        }

        /**
         * A stored name that is not an AvailabilityState constant makes valueOf throw, and
         * runCatching turns that into UNKNOWN, as it does for a missing key.
         */
        @JvmStatic
        fun getReportAvailability(c: Context): AvailabilityState =
            runCatching {
                AvailabilityState.valueOf(
                    c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE)
                        .getString("report_availability", AvailabilityState.UNKNOWN.name)
                        ?: AvailabilityState.UNKNOWN.name
                )
            }.getOrDefault(AvailabilityState.UNKNOWN)

        /**
         * Calls resultCallback exactly once on every path. Early exits call it synchronously on
         * the caller's thread; after a request starts, the first of result, error or timeout wins
         * through finish.
         */
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun requestLocation(c: Context, forceRefresh: Boolean, resultCallback: (LocationSnapshot?) -> Unit) {
            val app = c.applicationContext
            // Without consent or any location grant nothing is read, not even the cache.
            if (!hasConsent(app) || !hasLocationPermission(app)) {
                resultCallback(null)
                return
            }

            // A forced refresh still accepts a cached fix up to a day old as its fallback. Without
            // forceRefresh the cache is usable for one hour, e.g. a fix captured 40 minutes ago is
            // returned directly.
            val maxAge = if (forceRefresh) 86_400_000L else 60 * 60_000L
            val cached = getCachedLocation(app, maxAge)

            // In the background without background access no live request is made; the cached
            // value, possibly null, is the answer even when forceRefresh is true.
            if (!AngApplication.isInForeground && !hasBackgroundAccess(app)) {
                Log.i("RG_LOCATION", "Using cached location in background without background permission")
                resultCallback(cached)
                return
            }

            // Without forceRefresh, a fresh enough cache answers immediately and no request is
            // made.
            if (!forceRefresh && cached != null) {
                resultCallback(cached)
                return
            }

            // A missing LocationManager falls back to the cache.
            val lm = (app.getSystemService(Context.LOCATION_SERVICE) as? LocationManager) ?: run {
                resultCallback(cached)
                return
            }

            // Prefers a low-power coarse provider among the enabled ones, then any enabled
            // provider; an exception from either lookup also yields null.
            val provider = try {
                lm.getBestProvider(
                    Criteria().apply {
                        accuracy = Criteria.ACCURACY_COARSE
                        powerRequirement = Criteria.POWER_LOW
                    },
                    true
                ) ?: lm.getProviders(true).firstOrNull()
            } catch (e: Exception) {
                null
            }

            if (provider == null) {
                resultCallback(cached)
                return
            }

            // done guards against double delivery, since the timeout, the platform result and the
            // error paths can all call finish.
            val done = AtomicBoolean(false)
            val mainHandler = Handler(Looper.getMainLooper())

            // Delivers only the first result; falls back to the cached location when none arrives.
            // Kind 2 turns a platform Location into a snapshot and caches it before delivering.
            val finish = BillingAndLocationTask(done, cached, td.b_2 { resultCallback(it as LocationSnapshot?) }, app, 2)

            // The timeout is posted before the request starts, so even a request that never
            // answers ends with the cached fallback after 3 seconds.
            mainHandler.postDelayed({ finish.w(null) }, 3000L)

            try {
                // getCurrentLocation exists from R onward; older releases use requestSingleUpdate
                // on the main looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val cancellationSignal = CancellationSignal()
                    val executor: Executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        f0.b_2.a(app)
                    } else {
                        l0.f_2(Handler(app.mainLooper), 0)
                    }
                    lm.getCurrentLocation(
                        provider,
                        cancellationSignal,
                        executor,
                        { finish.w(it) })
                    // Cancelling after 3 seconds stops the platform request; the finish(null)
                    // posted earlier delivers the fallback on its own.
                    mainHandler.postDelayed({ cancellationSignal.cancel() }, 3000L)
                } else {
                    val listener = SingleLocationListener(lm, finish)

                    lm.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                    // removeUpdates after the same 3 seconds unregisters the listener when no
                    // update came.
                    mainHandler.postDelayed({ lm.removeUpdates(listener) }, 3000L)
                }
            } catch (e: SecurityException) {
                Log.w("RG_LOCATION", "Location permission changed during request")
                finish.w(null)
            } catch (t: Exception) {
                Log.w("RG_LOCATION", "Location refresh failed: ${t.javaClass.simpleName}")
                finish.w(null)
            }
        }

        /**
         * Returns null when no fix was stored (timestamp 0), when the fix is older than maxAgeMs,
         * or when any stored string fails to parse. For example, with maxAgeMs 3,600,000 a fix
         * captured 3,600,001 ms ago is rejected. The source is always "cached".
         */
        @JvmStatic
        fun getCachedLocation(c: Context, maxAgeMs: Long): LocationSnapshot? {
            val p = c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE)
            val ts = p.getLong("last_captured_at", 0L)
            if (ts <= 0L || System.currentTimeMillis() - ts > maxAgeMs) return null

            val lat = p.getString("last_lat", null)?.toDoubleOrNull() ?: return null
            val lng = p.getString("last_lng", null)?.toDoubleOrNull() ?: return null
            val acc = p.getString("last_accuracy", null)?.toFloatOrNull() ?: return null

            return LocationSnapshot(lat, lng, acc, ts, "cached")
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildReportJson(
            c: Context,
            trigger: String,
            location: LocationSnapshot?,
            imei: String,
            autoSelectOn: Boolean
        ): JSONObject {
            val consent = hasConsent(c)
            // When a consent sync is pending and consent is now absent, the caller's trigger is
            // replaced by consent_withdrawn; while consent is held, the trigger passes through
            // even if a sync is pending.
            val actualTrigger = if (c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).getBoolean("pending_consent_sync", false) && !consent) "consent_withdrawn" else trigger
            // Coordinates go into the payload only when consent is held and a snapshot exists;
            // location_available mirrors this.
            val useful = consent && location != null

            // The imei parameter is written under serverid, while the imei key takes
            // AppSettings.getDeviceId(c). location_consent_version is raised to at least 2, so a stored 0
            // is sent as 2.
            val payload = JSONObject()
                .put("location_schema", 2)
                .put("location_platform", "android")
                .put("app", "android_client")
                .put("source", "web")
                .put("ver", "20.22.3")
                .put("ser", 2523)
                .put("request_id", UUID.randomUUID().toString())
                .put("sent_at_ms", System.currentTimeMillis())
                .put("userid", AppSettings.getPrefString(c, "userid") ?: "")
                .put("imei", AppSettings.getDeviceId(c))
                .put("serverid", imei)
                .put("gps_auto_select", if (autoSelectOn) 1 else 0)
                .put("location_available", if (useful) 1 else 0)
                .put("location_permission", getLocationPermissionState(c))
                .put("location_access_scope", when { !hasLocationPermission(c) -> "unavailable"; hasBackgroundAccess(c) -> "background"; else -> "foreground" })
                .put("location_trigger", actualTrigger)
                .put("location_consent", if (consent) 1 else 0)
                .put("location_consent_version", c.applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).getInt("consent_version", 0).let { if (it >= 2) it else 2 })

            // Coordinates use Locale.US so the decimal separator is always a dot, e.g. latitude
            // 51.5 becomes 51.500000 and accuracy 12.34 becomes 12.3. The age is clamped at zero
            // for future capture times and truncated to whole seconds, e.g. 2,999 ms gives 2.
            if (useful) {
                // location is non-null here because useful required it.
                val capturedAt = location!!.capturedAtMs
                payload.put("location_lat", String.format(Locale.US, "%.6f", location.latitude))
                    .put("location_lng", String.format(Locale.US, "%.6f", location.longitude))
                    .put("location_accuracy_m", String.format(Locale.US, "%.1f", location.accuracyMeters))
                    .put("location_captured_at_ms", capturedAt)
                    .put("location_age_sec", maxOf(System.currentTimeMillis() - capturedAt, 0L) / 1000L)
                    .put("location_source", location.source)
            }

            return payload
        }

        @JvmStatic
        fun getCachedLocationOrNull(c: Context): LocationSnapshot? = getCachedLocation(c, Long.MAX_VALUE)
    }
}
