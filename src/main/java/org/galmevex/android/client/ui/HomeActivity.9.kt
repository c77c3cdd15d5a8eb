/*
 * Prepares and sends a connect request for a chosen server, and keeps the home screen's drawer,
 * house ad and profile header in step with stored state. connectToServer runs a fixed chain of
 * gates: session check, node budget, update gate, reward gate. Only after all of them pass does it
 * change state, update the status UI and build the request URL, adding selection hints read from
 * nodeSelector. The request goes to the account flow first, with a fallback request whose retry
 * policy is sized from the remaining budget. nodeSelector is only read under its own lock, and
 * each connect replaces the request queue held in adLoader2.
 */
package org.galmevex.android.client.ui

import app.account.AccountProfiles
import app.account.AuthFlow
import app.account.AvatarLoader
import app.account.QrRequestBudget
import app.account.UiHelper
import app.ads.AdSessionState
import app.ads.AdsManager
import app.ads.AdsManager2
import app.ads.AppPrefs
import app.ads.GeoFileManager
import app.ads.RewardGate
import app.ads.RoundMode
import app.ads.Token
import app.ads.VpnStateHolder
import app.common.IndexedCallback
import app.connection.ConnectionListener
import app.network.BaseRequest
import app.servers.ServerAdapter
import app.ui.ActivityTask
import app.ui.AuthFailureHandler
import app.ui.BaseActivity
import app.ui.DrawerState
import app.ui.HomeActionHandler
import app.ui.HomeCallback
import app.ui.HomeCallback2
import app.ui.JsonRequest
import app.ui.LocationReportCallback
import app.ui.MainResultListener
import app.ui.MediaCache
import app.ui.PostCallback
import app.ui.StateUpdateRunnable
import app.util.UriUtils
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.manager.a_2
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.pb_2
import com.google.android.gms.internal.ads.z0_2
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import location.LocationUtils
import org.json.JSONObject
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.GravityCompat
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

// This file holds part 9 of 11 of the HomeActivity class: connection start-up,
// drawer handling, app-open reporting, and the house ad and profile header updates.
// Members declared in other parts that this part uses:
//   fun resetConnection()
//   fun setFlowUnlocked(enabled: Boolean)
//   fun showConnectDialog()
//   fun runOnMainLooper(message: String)
//   fun checkUpdateGate(): Boolean
//   fun retryNextConnectRound(reason: String)
//   fun getDrawerLayout(): DrawerLayout
//   fun getHouseAdView(): HouseAdMediaView
//   fun getNavigationView(): NavigationView
//   fun isSessionActive(timeout: Long): Boolean
//   fun showLoadingStatus(text: String, visible: Boolean)
//   fun remainingBudget(millis: Long): Long
//   fun updateMediaGravity()
open class HomeActivity : BaseActivity(), ConnectionListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    // --- Drawer & Navigation ---
    var drawerState: DrawerState? = null

    // --- Current Connection ---
    var connectStartTime = 0L

    /**
     * Always 0; connectToServer passes it to remainingBudget when sizing the fallback request's
     * retry policy.
     */
    val bootstrapRetryCount = 0
    /**
     * Shared round state; every read of its config and badServers here is done while holding a
     * lock on this object.
     */
    val nodeSelector = AdSessionState()

    /** Token of the active connection round. */
    var activeRoundToken: Token? = null

    // --- Connection State ---
    var configStream: ByteArrayInputStream? = null
    /**
     * Volatile so a write from another thread is seen; connectToServer checks it on a type-0
     * request and then clears it.
     */
    @Volatile
    var cancelRequested: Boolean = false
    var connectionInProgress: Boolean = false
    /**
     * Set on each type-0 request to whether the round mode is GPS, with a missing config counted
     * as MANUAL; requests of other types reuse the last value.
     */
    var connectionWanted: Boolean = false
    /**
     * Incremented by every reportAppOpen call that gets past the finishing check and handed to
     * LocationReportCallback as the attempt number; nothing here resets it.
     */
    var retryCount = 0
    /**
     * connectToServer sets this to true when the tenth connect without location consent and
     * permission is counted.
     */
    var adLoaded = false
    val autoSelectTimer = a_2(0)
    @Volatile
    var httpConnection: HttpURLConnection? = null
    var profileManager: ProfileManager? = null

    /** Request budget for the active connect round. */
    var connectionWatcher: QrRequestBudget? = null

    // --- Cached Views ---
    lateinit var tv_expire: TextView
    /**
     * Both lateinit views must be assigned before updateProfileHeader runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_email: TextView
    var logoImage: ImageView? = null
    var connectButton: AppCompatButton? = null
    var hoursText: TextView? = null
    var connectionLayout: LinearLayout? = null
    var adContainer: FrameLayout? = null
    var descriptionView: HtmlTextView? = null
    var animationView3: LottieAnimationView? = null
    var progressDialog: Dialog? = null
    var flagIcon: ImageView? = null
    var adapter: ServerAdapter? = null

    /** Builds the get_connect request for the given server and sends it. */
    fun connectToServer(targetServerId: Long, targetServerName: String, requestType: Int) {

        // Stop when the session check fails or the node budget is spent.
        if (!isSessionActive(targetServerId)) return
        // A result of zero or less ends this round through retryNextConnectRound, before any
        // connection state is touched.
        if (remainingBudget(15000L) <= 0L) {
            retryNextConnectRound("node budget exhausted")
            return
        }

        // A true result stops the connect before the reward gate or any state change.
        if (checkUpdateGate()) return

        // Until the reward is confirmed for the current account scope, the connect
        // request is handed to the reward gate instead.
        val gate = RewardGate
        if (gate.required) {
            // A confirmation only counts when it belongs to the current account scope; a
            // confirmation from another scope sends the request back through requestReward.
            val freshlyGranted = gate.confirmed && gate.adUnitId == AdsManager.accountScope
            if (!freshlyGranted) {
                // The ActivityTask holds the same request type, server id and name this call
                // received.
                RewardGate.requestReward(
                    this,
                    ActivityTask(requestType, targetServerId, targetServerName, this),
                    2
                )
                return
            }
        }

        // Only fresh connects (type 0) reset the connection; other request types keep the current
        // state.
        if (requestType == 0) resetConnection()

        // Count connects made without location consent and permission; the tenth one
        // resets the counter and sets the reprompt flag.
        if (requestType == 0) {
            val sharedPrefs = applicationContext.getSharedPreferences(
                "galmevex_location_reporting",
                Context.MODE_PRIVATE
            )
            val hasPermission = LocationUtils.hasConsent(this) &&
                                 LocationUtils.hasLocationPermission(this)
            if (hasPermission) {
                // Permission is granted: reset the counter
                if (sharedPrefs.getInt("permission_reprompt_connection_count", 0) != 0) {
                    // Written only when non-zero, so a granted permission does not cause a prefs
                    // write on every connect.
                    sharedPrefs.edit().putInt("permission_reprompt_connection_count", 0).apply()
                }
            } else {
                val nextCount = sharedPrefs.getInt("permission_reprompt_connection_count", 0) + 1
                // With nine earlier connects stored, nextCount is 10, the counter is written back
                // as 0 and adLoaded is set, so the flag is raised once per ten such connects.
                if (nextCount >= 10) {
                    sharedPrefs.edit().putInt("permission_reprompt_connection_count", 0).apply()
                    adLoaded = true
                } else {
                    sharedPrefs.edit().putInt("permission_reprompt_connection_count", nextCount)
                        .apply()
                }
            }
        }

        setFlowUnlocked(true)

        runOnMainLooper("connect progress owns status")

        showConnectDialog()

        // Show the connecting status
        val connectingMsg = getString(R.string.str_Connecting)
        showLoadingStatus(connectingMsg, true)

        // On a request of type 0, clear the cached VPN state and take the GPS flag
        // from the current round.
        if (requestType == 0) {
            // Both fields are cleared inside one synchronized block on backupInstance, so a thread
            // taking the same lock sees both cleared together.
            synchronized(VpnStateHolder.backupInstance) {
                VpnStateHolder.cachedState = null
                VpnStateHolder.pendingState = null
            }
            if (!cancelRequested) {
                autoSelectTimer.p
            }
            // config is read under the nodeSelector lock; a null config gives a null mode.
            val mode = synchronized(nodeSelector) { nodeSelector.config }?.mode

            connectionWanted = (mode ?: RoundMode.MANUAL) == RoundMode.GPS
            // Cleared only after the check above, so one cancel affects just the next fresh
            // connect.
            cancelRequested = false
        }

        // Captured for the log line below; it reflects the most recent type-0 request.
        val isGpsSelection = connectionWanted
        // A missing api_url gives an empty base, so the URL begins at the API path.
        val baseUrl = AppPrefs.getString(this, "api_url") ?: ""
        // The two branches differ only in whether lei or serverid receives the server name. In
        // server-id mode, the name 42 gives lei=v2ray&serverid=42; otherwise it gives
        // lei=42&serverid=v2ray.
        var apiUrl = if (AppPrefs.isServerIdMode(applicationContext)) {
            baseUrl + "/api/user.ashx?do=get_connect&ser=2523&ver=20.22.3&app=android_appvendor&ads_test_mode=0&source=web&imei=" + URLEncoder.encode(AppPrefs.getDeviceId(this), "UTF-8") +
            "&userid=" + AppPrefs.getString(applicationContext, "userid") +
            "&lei=v2ray&serverid=" + targetServerName + "&phone=" + URLEncoder.encode(AppPrefs.getPhone(), "UTF-8")
        } else {
            baseUrl + "/api/user.ashx?do=get_connect&ser=2523&ver=20.22.3&app=android_appvendor&ads_test_mode=0&source=web&imei=" + URLEncoder.encode(AppPrefs.getDeviceId(this), "UTF-8") +
            "&userid=" + AppPrefs.getString(applicationContext, "userid") +
            "&lei=$targetServerName&serverid=v2ray&phone=" + URLEncoder.encode(AppPrefs.getPhone(), "UTF-8")
        }

        // routing=1 is added only when geo files exist and routing is enabled.
        if (GeoFileManager.hasGeoFiles(applicationContext) && AppPrefs.isRoutingEnabled(applicationContext)) apiUrl += "&routing=1"

        // Server selection hints; no coordinates are added.
        val adParams: Map<String, String> = synchronized(nodeSelector) {
            val cfg = nodeSelector.config
            // A null config sends no hints at all, not even gps_auto_select.
            if (cfg == null) {
                emptyMap()
            } else {
                // linkedMapOf keeps insertion order, so the parameters are appended in a fixed
                // order.
                val params = linkedMapOf("gps_auto_select" to if (cfg.mode == RoundMode.GPS) "1" else "0")
                if (cfg.mode == RoundMode.REGION) {
                    params["server_selection_source"] = "auto"
                    params["selection_region"] = cfg.region ?: ""
                }
                // Excluded servers are sent only for automatic modes. takeLast(128) keeps the last
                // 128 entries, so with 200 bad servers only the final 128 ids are joined with
                // commas.
                if (cfg.mode != RoundMode.MANUAL && nodeSelector.badServers.isNotEmpty()) {
                    params["exclude_serverids"] = nodeSelector.badServers.takeLast(128).joinToString(",")
                }
                params
            }
        }
        // Each value is URL-encoded; the keys are fixed literals.
        for ((k, v) in adParams) apiUrl += "&$k=${URLEncoder.encode(v, "UTF-8")}"
        Log.i("RG_LOCATION",
            "get_connect serverid=$targetServerName gps_auto_select=${if (isGpsSelection) 1 else 0} secure coordinates omitted=true")

        val requestQueue = com.bumptech.glide.c_2.G(this)
        // The queue from the previous connect gets these two calls before the field is
        // overwritten, so the field only ever holds the newest queue.
        adLoader2?.c(IndexedCallback(24))

        adLoader2?.e()
        adLoader2 = requestQueue
        // Handlers are tagged with the active round id, or 0 when no round token is set.
        val scope = activeRoundToken?.roundId ?: 0L

        val vpnName = AppPrefs.getString(this, "userid") ?: ""

        val connectionHandler = HomeActionHandler(this, scope, targetServerName, requestType, vpnName, baseUrl)
        val errorHandler = AuthFailureHandler(this, scope, targetServerName, requestType, baseUrl)
        val budgetRemain = remainingBudget(15000L)
        // The budget is clamped to at least 1, so a zero or negative remainder still gives the
        // watcher 1.
        connectionWatcher = QrRequestBudget(if (budgetRemain < 1L) 1L else budgetRemain, 2)

        // When the account flow does not take the request, it is sent as a plain GET request.
        if (!AuthFlow.handleDeepLink(this, apiUrl, connectionHandler, errorHandler, connectionWatcher!!, HomeCallback2(this@HomeActivity, 6))) {
            // The fallback request carries the same scope, name, type and base URL as the handlers
            // built above.
            val jsonRequest = BaseRequest(0, apiUrl,
                PostCallback(this@HomeActivity, scope, targetServerName, requestType, vpnName, baseUrl),
                HomeCallback(this@HomeActivity, scope, targetServerName, requestType, baseUrl))
            // The result is clamped to at least 1 before the Int conversion; for example, a result
            // of 0 gives 1.
            val poolRetry = remainingBudget(bootstrapRetryCount.toLong())
            jsonRequest.retryPolicy = z0_2((if (poolRetry >= 1L) poolRetry else 1L).toInt(), 0)
            // Added to the new queue that adLoader2 now holds.
            requestQueue.a(jsonRequest)
        }
    }

    /** Close drawer. */
    fun closeDrawer() {
        // An active drawer state blocks closing; a null state does not.
        val state = drawerState
        if (state != null && state.active) return
        val drawer = getDrawerLayout()
        drawer.closeDrawer(GravityCompat.START)
    }

    /** Counts an app-open location report attempt and requests the location. */
    fun reportAppOpen(location: String, resetPermissionBootstrap: Boolean) {
        // Returns before counting while the activity is finishing or destroyed, so those calls do
        // not raise the attempt number.
        if (isFinishing || isDestroyed) return
        retryCount++
        Log.i("RG_LOCATION", "app-open location report attempt=$retryCount/10")
        LocationUtils.requestLocation(this, false, LocationReportCallback(this@HomeActivity, location, resetPermissionBootstrap, retryCount))
    }

    /**
     * Left empty; this listener method needs no handling here.
     */
    override fun setConnectedVPN(name: String) {}

    /** Sends the given JSON body on a new request queue. */
    fun sendJsonRequest(requestBody: JSONObject) {
        // A fresh queue is created on every call and is not kept in a field, unlike the one in
        // connectToServer.
        val requestQueue = com.bumptech.glide.c_2.G(this)
        val postProcessor = MainResultListener(this@HomeActivity, 5)
        val errorCallback = IndexedCallback(25, this@HomeActivity)
        val jsonRequest = JsonRequest(requestBody, postProcessor, errorCallback, 0)
        requestQueue.a(jsonRequest)
    }

    /**
     * Holds the request queue of the latest connectToServer call.
     */
    var adLoader2: pb_2? = null
    var adLoader3: gu? = null

    /** Shows or hides the house ad and points it at the campaign media. */
    fun updateHouseAd() {
        // When the config is disabled, the view is cleared and hidden instead; in both cases
        // updateMediaGravity runs at the end.
        if (AdsManager2.getAdConfig(this).isEnabled()) {
            getHouseAdView().visibility = View.VISIBLE
            val houseAdView = getHouseAdView()
            val imgUrl = AppPrefs.getString(this, "img_url")
            val imgLink = AppPrefs.getString(this, "img_link")
            val apiUrl = AppPrefs.getString(this, "api_url")
            // The key joins the image URL and link with a newline, so a change in either one
            // counts as new media.
            val mediaKey = StringBuilder().append(imgUrl ?: "").append('\n').append(imgLink ?: "").toString()
            val mediaUri = UriUtils.parseUri(imgUrl, false)
            var proxyUri: Uri? = null
            // Campaign media on the vendor host is served from the API host instead when
            // the API address is plain HTTP on an IPv4 address with port 3306.
            run proxy@{
                // Each failed check returns from the labelled run block and leaves proxyUri null.
                if (mediaUri == null) return@proxy
                // Only an https URL on the campaign host, with the default port and no query or
                // fragment, qualifies.
                if (mediaUri.scheme != "https" || mediaUri.host != "appvendor.example" || mediaUri.port != -1 ||
                    mediaUri.encodedQuery != null || mediaUri.encodedFragment != null) return@proxy
                val encodedPath = mediaUri.encodedPath ?: return@proxy
                val fileName = encodedPath.removePrefix("/wp-content/uploads/appvendor-campaigns/")
                // removePrefix returns the path unchanged when the prefix is absent, so equality
                // means the path lies outside the campaign folder.
                if (fileName == encodedPath || !MediaCache.mediaPathPattern.matches(fileName)) return@proxy
                // A malformed api_url makes the URI constructor throw; runCatching turns that into
                // null and ends the check.
                val apiUri = runCatching { URI(apiUrl ?: "") }.getOrNull() ?: return@proxy
                val host = apiUri.host ?: return@proxy
                val octets = host.split('.')
                // The API address must have four dot-separated host parts, no user info, query or
                // fragment, and a path that is empty or a single slash.
                if (apiUri.scheme != "http" || apiUri.port != 3306 || apiUri.rawUserInfo != null ||
                    apiUri.rawQuery != null || apiUri.rawFragment != null ||
                    !listOf("", "/").contains(apiUri.rawPath) || octets.size != 4) return@proxy
                for (octet in octets) {
                    val value = octet.toIntOrNull() ?: -1
                    if (value < 0 || value >= 256) return@proxy
                }
                // Reuses the API scheme and raw authority, so the host and port come across
                // unchanged, with the checked file name under the media path.
                proxyUri = Uri.Builder().scheme(apiUri.scheme)
                    .encodedAuthority(apiUri.rawAuthority)
                    .encodedPath("/app-campaign-media/" + fileName).build()
            }
            // For the same media only the proxy can change. A reload happens only when the proxy
            // changed to a non-null value and the view is already ready, reusing its current kind
            // and request id.
            if (mediaKey == houseAdView.mediaKey) {
                val sameProxy = proxyUri == houseAdView.proxyUri
                houseAdView.proxyUri = proxyUri
                if (!sameProxy && proxyUri != null && mediaUri != null && houseAdView.state == "ready") {
                    houseAdView.reloadMedia(mediaUri, houseAdView.mediaKind, houseAdView.requestId)
                }
                houseAdView.refresh()
            } else {
                // New media: the view is cleared before its fields are set, and load runs only
                // when the media URL parsed.
                houseAdView.clear()
                houseAdView.mediaKey = mediaKey
                houseAdView.mediaUri = mediaUri
                houseAdView.proxyUri = proxyUri
                houseAdView.linkUri = UriUtils.parseUri(imgLink, true)
                if (houseAdView.mediaUri != null) {
                    houseAdView.load()
                }
            }
        } else {
            getHouseAdView().clear()
            getHouseAdView().visibility = View.GONE
        }
        updateMediaGravity()
    }

    /**
     * Left empty; byte counts are not used on this screen.
     */
    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {}

    /** VPN state change: handled on the UI thread. */
    override fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
        // Only the state string is passed on, and the other arguments are ignored; the view work
        // is posted to the UI thread.
        runOnUiThread(StateUpdateRunnable(this@HomeActivity, state, 1))
    }

    // Apply cached profile/account state without changing the authenticated account.
    fun updateProfileHeader() {
        // The cached profile takes priority over prefs for the name and expiry, and a guest
        // profile shows the guest label instead of any name.
        val cachedProfile = AccountProfiles.readCachedProfile(this)
        val guest = AccountProfiles.isGuestProfile(this)
        tv_email.text = if (guest) getString(R.string.profile_guest_account)
            else if (cachedProfile != null) cachedProfile.optString("username") ?: AppPrefs.getString(this, "username")
            else AppPrefs.getString(this, "username")
        tv_expire.text = getString(R.string.expireon) + " " +
            (if (cachedProfile == null) AppPrefs.getString(this, "expiration")
            else cachedProfile.optString("expiration") ?: AppPrefs.getString(this, "expiration"))

        val nicknameTxt = getNavigationView().findViewById<TextView>(R.id.profile_header_nickname)
        val nickname = cachedProfile?.optString("nickname")
        nicknameTxt.text = nickname ?: ""
        // The nickname row is hidden whenever its text is empty.
        nicknameTxt.visibility = if (nicknameTxt.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        val avatarView = getNavigationView().findViewById<ImageView>(R.id.profile_header_avatar)
        // Light gray rounded placeholder behind the avatar
        avatarView.background = UiHelper.createRoundedDrawable(
            Color.LTGRAY, UiHelper.dpToPx(avatarView, 10)
        )
        // Clips the avatar image to the outline of the rounded background set above.
        avatarView.clipToOutline = true
        val avatarUrl = cachedProfile?.optString("avatar_url")
        AvatarLoader.load(avatarView, avatarUrl ?: "")
    }

}
