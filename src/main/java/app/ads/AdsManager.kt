/*
 * Holds per-login ad state and records shown ads as pending receipts. When flushed, those receipts
 * are stored as events under a preferences key scoped to the account, and an uploader is launched
 * for them. Each login increments a counter; uploads and reward requests capture it and stop if it
 * changes, so work from an earlier login cannot write into the current one. Readiness needs a
 * context, a non-blank session, a matching current user and an unchanged scope hash, and tracking,
 * flushing and sending are skipped while not ready.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.security.MessageDigest
import java.util.UUID
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal object AdsManager {
    /**
     * Uploads run on the main dispatcher, with only the network call moved to IO. SupervisorJob
     * keeps one failed upload from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Weak keys let ad objects that are never flushed be collected together with their receipts.
     */
    internal val pendingReceipts = WeakHashMap<Any, Exposure>()

    private var appContext: Context? = null
    internal var adsSession: String = ""
    internal var loginCounter = 0L
    internal var userId: String = ""
    @JvmField
    var accountScope: String = ""
    internal var demoMode = false
    internal var refreshJob: Job? = null

    fun onLogin(context: Context, payload: JSONObject) {
        loginCounter += 1
        // Cancelling the old upload stops it from continuing under the previous login.
        refreshJob?.cancel()
        refreshJob = null
        val id = payload.optString("userid")
        val isGoogleTest = payload.optString("ad_validation_mode") == "google_test"
        val scope = computeScope(context, id, isGoogleTest)
        // Receipts tracked under another account scope no longer apply.
        if (scope != accountScope) pendingReceipts.clear()
        appContext = context.applicationContext
        userId = id
        accountScope = scope
        demoMode = isGoogleTest
        // In demo mode the session is blank, so isReady stays false and no events are stored or
        // sent.
        adsSession = if (isGoogleTest) "" else payload.optString("ads_session")

        val required = payload.optString("ad_reward_gate") == "yes"
        RewardGate.resetState()
        RewardGate.required = required
        RewardGate.adUnitId = accountScope
        Log.i(
            "SampleAds",
            "Login ad policy: account=$id demo=$isGoogleTest gate=${payload.optString("ad_reward_gate")} configured=${isReady()}",
        )
        sendPendingImpressions()
    }

    @JvmStatic
    fun isReady(): Boolean {
        val context = appContext
        return context != null && !adsSession.isBlank() &&
            userId == AppSettings.getPrefString(context, "userid") &&
            accountScope == computeScope(context, userId, demoMode)
    }

    // The scope is a SHA-256 hex digest of the user id, server, password and demo flag.
    private fun computeScope(context: Context, username: String, demoMode: Boolean): String {
        val server = AppSettings.server(context)
        val password = AppSettings.getPrefString(context, "password").orEmpty()
        return MessageDigest.getInstance("SHA-256")
            .digest("$username\u0000$server\u0000$password\u0000$demoMode".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    fun sendPendingImpressions() {
        // Only one upload job runs at a time, and an active job picks up newly stored events on
        // its next pass.
        if (isReady() && refreshJob?.isActive != true && loadEvents().length() != 0) {
            val epoch = loginCounter
            refreshJob = scope.launch { ImpressionSender(epoch).operation() }
        }
    }

    fun flushReceipt(ad: Any) {
        // The receipt is removed first, so it is flushed at most once, even when it is dropped
        // because the scope changed.
        pendingReceipts.remove(ad)?.takeIf { isReady() && it.scope == accountScope }?.let { pending ->
            val source = loadEvents()
            val events = JSONArray()
            // Keep at most the newest 1 999 stored events before appending this one.
            for (index in maxOf(0, source.length() - (2_000 - 1)) until source.length()) {
                events.put(source.getJSONObject(index))
            }
            events.put(
                JSONObject()
                    .put("id", pending.id)
                    .put("format", pending.format)
                    .put("unit", pending.unit)
                    .put("placement", pending.placement)
            )
            prefs().edit().also {
                it.putString("events.$accountScope", events.toString())
            }.apply()
            sendPendingImpressions()
        }
    }

    /**
     * Unparseable stored JSON yields an empty list instead of throwing.
     */
    internal fun loadEvents(): JSONArray = runCatching {
        JSONArray(prefs().getString("events.${accountScope}", "[]"))
    }.getOrDefault(JSONArray())

    /**
     * Throws if called before any login has set the context.
     */
    internal fun prefs(): SharedPreferences = appContext!!.getSharedPreferences(
        "ads_receipts", Context.MODE_PRIVATE
    )

    fun loadPendingReward(): String? = prefs().getString("reward.$accountScope.pending", null)

    fun savePendingReward(reward: String?) {
        val editor = prefs().edit()
        if (reward == null) {
            editor.remove("reward.$accountScope.pending")
        } else {
            editor.putString("reward.$accountScope.pending", reward)
        }
        editor.apply()
    }

    fun trackAd(ad: Any, format: String?, unit: String, placement: String?) {
        // A random id per exposure lets the uploader remove exactly the events it sent.
        if (isReady()) pendingReceipts[ad] = Exposure(UUID.randomUUID().toString(), accountScope,
            format, unit, placement)
    }

    suspend fun requestReward(payload: JSONObject): JSONObject {
        check(isReady())
        val session = adsSession
        val epoch = loginCounter
        val response = withContext(Dispatchers.IO) { TcpSocketConnection.request(session, payload) }
        // Checking the epoch again after the request makes a response that outlived its login
        // throw instead of being applied.
        check(epoch == loginCounter && isReady())
        return response
    }
}
