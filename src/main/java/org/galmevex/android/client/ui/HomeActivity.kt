/*
 * Drives the home screen of a VPN client: the activity keeps its views, connection flags and ad
 * state as fields, and it receives VPN state and byte-count callbacks. A connect attempt goes
 * through beginConnectRound, which resets the shared ConnectRoundManager under its lock, opens a
 * 30-second session and posts the first RoundTask on mainHandler at the round's node deadline.
 * autoConnectIfReady checks every 200 ms until a server is selected and then clicks the connection
 * button. sendAppReadyRequest waits for a saved API URL, user id and device id, and
 * startLocationReport waits for location permission. refreshServerUsage shows 24-hour usage from a
 * process-wide cache, which it fills from SharedPreferences or a background fetch.
 */
package org.galmevex.android.client.ui

import adapter.ServerAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.g0_2
import androidx.lifecycle.z_2
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.manager.a_2
import com.google.android.gms.internal.ads.fr
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.l3_2
import com.google.android.gms.internal.ads.pb_2
import com.google.android.gms.internal.ads.rg_2
import com.google.android.gms.internal.ads.z0_2
import com.google.android.material.navigation.NavigationView
import common.Countdown
import common.DefaultFactory
import app.ads.AppPrefs
import connect.ConnectMode
import connect.ConnectOptions
import connect.ConnectRound
import connect.ConnectRoundManager
import connect.ConnectSession
import connect.ConnectState
import connect.ProxySession
import connect.RoundRetryState
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import extras.SupportState
import home.AppReadyErrorListener
import home.AppReadyListener
import app.ui.BaseActivity
import home.DrawerController
import home.HomeInitializer
import home.HomeResultCallback
import home.HomeTask
import home.RoundTask
import home.ServerUsageCache
import app.ui.UsageFetchTask
import app.ui.VpnServiceConnection
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import location.LocationAccess
import model.Server
import nav.NavigationCallback
import net.ApiRequest
import org.json.JSONObject
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.sufficientlysecure.htmltextview.HtmlTextView
import session.SessionListener
import session.SessionStore
import storage.DataController
import tasks.BackgroundTask
import tunnel.TunnelMonitor

open class HomeActivity : BaseActivity(), NavigationCallback, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    var versionText: TextView? = null
    var settingButton: ImageButton? = null
    var actionButton: Button? = null
    var connectOptions: ConnectOptions? = null
    var houseAdView: HouseAdMediaView? = null
    var connectAnimation: LottieAnimationView? = null
    var loadingAnimation: LottieAnimationView? = null
    var sessionListener: SessionListener? = null
    var successAnimation: LottieAnimationView? = null
    var dataController: DataController? = null
    var profileLoaded = false
    @Volatile
    var connectionReady = false
    var adShown = false
    var navigationView: NavigationView? = null
    var drawerState: DrawerController? = null
    var serverSelector: ProxySession? = null
    var drawerLayout: DrawerLayout? = null
    var switchLocked = false
    var locationPromptShown = false
    var serverRecycler: RecyclerView? = null
    var connectedAt = 0L
    var serverAdapter: ServerAdapter? = null
    var connectedServerName: String? = null
    var descriptionView: HtmlTextView? = null
    var interstitialOwner: String? = null
    var connectIntent: Intent? = null
    var connectButton: AppCompatButton? = null
    var lastTrafficAt = 0L
    var sessionSeconds = 0.0
    @Volatile
    var connecting = false
    var activeConfig: ConnectRound? = null
    var supportState: SupportState? = null
    var currentState: RoundTask? = null
    var lastMessage: String? = null
    var pendingConnectTask: RoundTask? = null
    var busy = false
    var firstResume = false
    var connectState: ConnectState? = null
    var connectionWanted = false
    var countdown: Countdown? = null
    var selectedTab = 0
    var tunnelMonitor: TunnelMonitor? = null
    var interstitialAd: pb_2? = null
    var autoSelectTimedOut = false
    var disconnectedAt: Long? = null
    var autoSelectTimedOutAt: Long? = null
    var autoConnectPending = false
    var manualDisconnect = false
    @Volatile
    var disconnecting = false
    var connectSessionId = 0L
    var connectionStartTime: Long? = null
    @Volatile
    var activeConnection: HttpURLConnection? = null
    var progressDialog: Dialog? = null
    var dialogMessageText: TextView? = null
    var retryCount = 0
    var qrLoadingView: QrDotsLoadingView? = null
    @Volatile
    var connectionStatus = 0
    var flagImage: ImageView? = null
    var adsLoaded = false
    @Volatile
    var cancelRequested = false
    var vpnService: IOpenVPNServiceInternal? = null
    var statusText: TextView? = null
    var configStream: ByteArrayInputStream? = null
    var countryLabel: TextView? = null
    var configReader: BufferedReader? = null
    var detailText: TextView? = null
    var configParser: ConfigParser? = null
    var profileManager: ProfileManager? = null
    var emailText: TextView? = null
    var backgroundTask: BackgroundTask? = null
    var connectStatusText: TextView? = null
    var selectedServer: Server? = null
    var hoursText: TextView? = null
    var adLoader: fr? = null
    var expireView: TextView? = null
    var adCallback: gu? = null
    var logoImage: ImageView? = null
    var bannerContainer: LinearLayout? = null
    var adContainer: FrameLayout? = null
    var statusContainer: LinearLayout? = null
    var menuButton: ImageButton? = null
    var vpnSwitch: SwitchCompat? = null
    var autoSelectedServerText: TextView? = null
    var selectedIndex = -1
    val seenIds = LinkedHashSet<String>()
    val autoSelectTimer = a_2(0)
    var lastNetworkTime = -1L
    /**
     * The same 15000 ms figure appears as nodeMs in the log written when a round begins.
     */
    val nodeTimeoutMs: Int = 15000
    val stepDelayMs = 200L
    val maxDelayMs = 1200L
    /**
     * Every delayed step here (round tasks, auto-connect polling, the location-report timeout) is
     * posted to this handler, so it runs on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var decryptedConfig: String? = ""
    val accountChecker = l3_2(8, false)
    /**
     * Refers to the ConnectRoundManager object itself, so every HomeActivity instance shares its
     * session and node lists; beginConnectRound changes them only while holding its lock.
     */
    val nodeSelector: ConnectRoundManager = ConnectRoundManager
    /**
     * Reset whenever a round begins, so it always describes the round named by its roundId.
     */
    val retryPolicy = RoundRetryState()
    var adSlotKey: String? = ""

    init {
        ArrayList<Any>()
    }

    val firstRequestCode = 1
    val secondRequestCode = 2
    val thirdRequestCode = 3
    val guidHolder = lazy(HomeInitializer(this, 0))
    val configStore = lazy(DefaultFactory(10))
    val settingsStore = lazy(DefaultFactory(11))

    init {
        m(HomeResultCallback(this, 1), g0_2(4))
    }

    val permissionLauncher = m(HomeResultCallback(this, 4), g0_2(3)) as androidx.activity.result.d_2
    val historyStore = lazy(HomeInitializer(this, 4))
    val profileStore = lazy(HomeInitializer(this, 5))
    var adUnitOwner: String? = ""
    val vpnPrepareLauncher = m(HomeResultCallback(this, 0), g0_2(4)) as androidx.activity.result.d_2
    val vpnServiceConnection = VpnServiceConnection(this)
    val domainApiResults = ArrayList<String>()
    val ipApiResults = ArrayList<String>()
    var pendingServerId: String? = ""
    /**
     * A random UUID is created once per activity instance.
     */
    var sessionUuid: String = UUID.randomUUID().toString()
    val statusCallback = rg_2(12, this)
    val liveState = z_2()

    companion object {
        @JvmField
        val allServers = ArrayList<Server>()

        init {
            ArrayList<Any>()
        }

        // Bits 4 and 8 of resetRetries select the default values of generation and userInitiated.
        @JvmStatic
        fun beginConnectRound(
            homeActivity: HomeActivity,
            serverType: ConnectMode,
            routeKey: String,
            generation: String?,
            userInitiated: Long,
            resetRetries: Int
        ) {
            // Bit 4 forces the generation to null and bit 8 replaces userInitiated with the
            // current elapsed time. For example, resetRetries = 12 ignores both arguments.
            val resolvedGeneration = if (resetRetries and 4 != 0) null else generation
            val now = if (resetRetries and 8 != 0) SystemClock.elapsedRealtime() else userInitiated

            // A round that is still active is reported as failed first, so that its failure
            // handling runs before the reset below.
            if (homeActivity.activeConfig != null) {
                homeActivity.onConnectionFailed("new user request", false)
            }

            homeActivity.resetConnection("new user request")

            // Removes the pending RoundTask of the earlier round so that it cannot fire into the
            // new one.
            homeActivity.currentState?.let(homeActivity.mainHandler::removeCallbacks)

            val selector = homeActivity.nodeSelector
            val owner = homeActivity.buildSessionKey()
            // Clears the tried and failed nodes, increments sessionCounter and opens a session
            // that ends 30 s after now. For example, now = 100000 gives a deadline of 130000. The
            // round returned by nextRound for routeKey becomes activeConfig.
            val round = synchronized(selector) {
                selector.triedNodes.clear()
                selector.failedNodes.clear()
                selector.lastNode = null
                selector.exhausted = false
                selector.sessionCounter += 1L
                selector.session = ConnectSession(
                    selector.sessionCounter,
                    owner,
                    now + 30000L,
                    serverType,
                    resolvedGeneration
                )
                selector.nextRound(routeKey)
            }

            homeActivity.activeConfig = round
            val retryState = homeActivity.retryPolicy
            // Ties the retry state to this round's id and drops the failures left over from the
            // previous round.
            retryState.roundId = round.roundId
            retryState.failed = false
            retryState.cancelled = false
            retryState.failures.clear()

            val retry = RoundTask(homeActivity, round, 1)
            homeActivity.currentState = retry
            // If the node deadline has already passed, delay is negative and is clamped to 0, so
            // the task runs as soon as possible.
            val delay = round.nodeDeadline - SystemClock.elapsedRealtime()
            homeActivity.mainHandler.postDelayed(retry, if (delay < 0L) 0L else delay)
            homeActivity.setFlowUnlocked(true)

            Log.i(
                "RG_CONNECT_ROUND",
                "begin round=${round.roundId} node=${round.node} mode=$serverType " +
                    "totalMs=30000 nodeMs=15000"
            )
        }

        @JvmStatic
        fun setSwitchEnabled(enabled: Boolean, switchCompat: SwitchCompat?) {
            // A null switch makes the whole call a no-op.
            val compat = switchCompat ?: return

            compat.isEnabled = enabled
            compat.isClickable = enabled
            compat.isFocusable = enabled
            compat.isFocusableInTouchMode = enabled
            compat.alpha = if (enabled) 1.0f else 0.5f

            if (enabled) {
                compat.setOnTouchListener(null)
                return
            }

            // While the switch is disabled, only ACTION_UP is consumed, so the release of a tap
            // never reaches the switch. The checked-change listener is removed, and the enabled
            // path does not restore it.
            compat.setOnTouchListener { _, event ->
                event.action == MotionEvent.ACTION_UP
            }
            compat.setOnCheckedChangeListener(null)
        }

        @JvmStatic
        fun autoConnectIfReady(homeActivity: HomeActivity, requestStartedAt: Long) {
            fun now(): Long = SystemClock.elapsedRealtime()
            // Auto-connect is allowed only within 30 s of requestStartedAt, only when that time is
            // not in the future, and only with no VPN running and no active round. For example, a
            // start at 50000 and a current time of 81000 give 31000, so the call stops.
            val eligible = !homeActivity.isFinishing &&
                !homeActivity.isDestroyed &&
                now() - requestStartedAt < 30000L &&
                requestStartedAt <= now() &&
                !homeActivity.isVpnRunning() &&
                homeActivity.activeConfig == null

            if (!eligible) return

            // With no server selected yet, the check is repeated every 200 ms. The 30 s window
            // above ends the polling, because every repeat checks eligibility again.
            if (homeActivity.selectedServer == null) {
                homeActivity.mainHandler.postDelayed(
                    { autoConnectIfReady(homeActivity, requestStartedAt) },
                    200L
                )
                return
            }

            // The start time is stored before the click, so the click handler can read when this
            // request began.
            homeActivity.autoSelectTimedOutAt = requestStartedAt
            homeActivity.getConnectionButton().performClick()
        }

        @JvmStatic
        fun formatDuration(seconds: Double): String {
            // Rounds to whole seconds and wraps at 86400, so whole days are dropped. For example,
            // 90061.4 rounds to 90061, which is 3661 within the day and formats as 01:01:01.
            val totalSeconds = seconds.roundToInt()
            val secondsOfDay = totalSeconds % 86400
            val hours = secondsOfDay / 3600
            val minutes = secondsOfDay % 3600 / 60
            val remainingSeconds = secondsOfDay % 3600 % 60

            return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
        }

        @JvmStatic
        fun findFirstValidServerId(): String? {
            // Returns the id of the first server whose id is not blank and is not "33333", or null
            // when no server qualifies.
            return allServers
                .firstOrNull { server ->
                    val serverId = server.id
                    serverId.isNotBlank() && serverId != "33333"
                }
                ?.id
        }

        // Bit 4 of fromLocationPermission selects the active round's node as the default.
        @JvmStatic
        fun connectWithDefaults(
            fromLocationPermission: Int,
            fromBootstrap: Long,
            fromAppReady: String,
            activity: HomeActivity
        ) {
            // With bit 4 set, the serial comes from the active round's node, or 0 when there is no
            // round; otherwise fromBootstrap is used.
            val serial = if (fromLocationPermission and 4 != 0) {
                activity.activeConfig?.node ?: 0L
            } else {
                fromBootstrap
            }
            activity.connectToServer(serial, fromAppReady, 0)
        }

        @JvmStatic
        fun refreshServerUsage(activity: HomeActivity) {
            activity.updateProfileHeader()

            val row = activity.findViewById<ServerUsageRow>(org.pelletix.android.client.R.id.server_usage24h)
            val context = row.context
            val applicationContext = context.applicationContext!!
            val account = ServerUsageCache.accountFor(applicationContext)
            val currentTimeMillis = System.currentTimeMillis()
            val sharedPreferences = applicationContext.getSharedPreferences("server_usage24h", 0)
            // When the account changes, all in-memory usage is cleared and generation is
            // incremented; each UsageFetchTask started later receives the new generation. The
            // saved entry is restored only if fetched_at is positive and not in the future and its
            // usage object passes isValidUsage.
            if (ServerUsageCache.currentAccount != account) {
                ServerUsageCache.generation += 1L
                ServerUsageCache.currentAccount = account
                ServerUsageCache.loading = false
                ServerUsageCache.retryAfter = 0L
                ServerUsageCache.usage = null
                ServerUsageCache.fetchedAt = 0L
                try {
                    // getString is given an empty default, so a missing entry makes JSONObject
                    // throw, and the catch below leaves the usage empty.
                    val cached = sharedPreferences.getString(account.cacheKey(), "")!!
                    val json = JSONObject(cached)
                    val fetchedAt = json.getLong("fetched_at")
                    if (fetchedAt > 0L && fetchedAt <= currentTimeMillis &&
                        ServerUsageCache.isValidUsage(json.optJSONObject("usage"))
                    ) {
                        ServerUsageCache.usage = json.getJSONObject("usage")
                        ServerUsageCache.fetchedAt = fetchedAt
                    }
                } catch (e: Exception) {
                    // a missing or unreadable cache entry leaves the usage empty
                }
                ServerUsageCache.notifyListeners()
            }
            // Usage fetched less than an hour ago (3600000 ms) is shown without starting a fetch.
            // For example, data fetched 59 minutes ago returns here, while data 61 minutes old
            // continues.
            if (ServerUsageCache.usage != null) {
                val age = currentTimeMillis - ServerUsageCache.fetchedAt
                if (0L <= age && age < 3600000L) {
                    row.refresh()
                    return
                }
            }
            // Only one fetch runs at a time, and none starts before retryAfter.
            if (!ServerUsageCache.loading && currentTimeMillis >= ServerUsageCache.retryAfter) {
                val password = account.password
                val userName = account.userName
                // A fetch requires a non-blank account id, either a token or a user name other
                // than "imei" (compared ignoring case), and a non-empty password.
                if (!account.accountId.isBlank() &&
                    (account.hasToken || !userName.isBlank() && !userName.equals("imei", ignoreCase = true)) &&
                    password.length > 0
                ) {
                    val list = listOf("google", "imei", "publicguestpw")
                    val lowered = password.lowercase(Locale.ROOT)
                    // Passwords matching any listed value, compared in lowercase, never start a
                    // fetch; listeners are still notified.
                    if (!list.contains(lowered)) {
                        ServerUsageCache.loading = true
                        val generation = ServerUsageCache.generation
                        ServerUsageCache.notifyListeners()
                        ServerUsageCache.executor.execute(
                            UsageFetchTask(account, applicationContext, generation, sharedPreferences)
                        )
                    } else {
                        ServerUsageCache.notifyListeners()
                    }
                } else {
                    ServerUsageCache.notifyListeners()
                }
            }
            // The row is refreshed on every path through this method that does not return early.
            row.refresh()
        }
    }

    fun isRoundActive(): Boolean {
        val selector = nodeSelector
        // When the shared-session preference is set, the round is checked against SessionStore's
        // id; otherwise this activity's connectSessionId is used.
        val sessionId = if (AppPrefs.isSharedSession(this)) {
            SessionStore.sessionId
        } else {
            connectSessionId
        }
        return selector.isActive(sessionId)
    }

    fun cancelRetryPacing(reason: String) {
        // Locks on the activity while it resets retryCount and increments connectionStatus; the
        // log reports the new value as the generation.
        synchronized(this) {
            retryCount = 0
            connectionStatus++
        }
        Log.d(
            "RG_CONNECT",
            "retry UI pacing cancelled: reason=$reason generation=$connectionStatus"
        )
        runOnMainLooper("retry pacing cancelled: $reason")
        dismissConnectDialog()
    }

    fun sendAppReadyRequest(sleepTimeout: Int) {
        val normalizedBaseUrl = AppPrefs.getString(this, "api_url")
            ?.trim()
            .orEmpty()

        val userId = AppPrefs.getString(this, "userid")
            ?.trim()
            .orEmpty()

        val deviceFingerprint = AppPrefs.getImei(this)
            .trim()

        // All three saved values must be non-empty after trimming and a server must be selected;
        // otherwise the attempt is retried through scheduleRetry with the same attempt number.
        val baseReady =
            normalizedBaseUrl.isNotEmpty() &&
                userId.isNotEmpty() &&
                deviceFingerprint.isNotEmpty() &&
                selectedServer != null

        if (!baseReady) {
            Log.d(
                "AppReady",
                "not ready attempt=$sleepTimeout" +
                    " baseEmpty=${normalizedBaseUrl.isEmpty()}" +
                    " userEmpty=${userId.isEmpty()}" +
                    " imeiEmpty=${deviceFingerprint.isEmpty()}" +
                    " serverReady=${selectedServer != null}"
            )
            scheduleRetry(sleepTimeout)
            return
        }

        // The key joins the URL, user and device id. A request is skipped when its key equals
        // lastMessage or when another request is in flight, and busy is set before the request is
        // sent. The success listener receives the key together with the attempt number.
        val requestKey = "$normalizedBaseUrl|$userId|$deviceFingerprint"
        if (lastMessage == requestKey || busy) {
            return
        }

        busy = true
        val params = ApiRequest(
            0,
            "$normalizedBaseUrl/api/user.ashx?do=app_ready" +
                "&userid=${URLEncoder.encode(userId, "UTF-8")}" +
                "&imei=${URLEncoder.encode(deviceFingerprint, "UTF-8")}" +
                "&app=android_galmevex&ads_test_mode=0&source=web&ver=20.22.3&ser=2523&enc=0",
            AppReadyListener(sleepTimeout, this, requestKey),
            AppReadyErrorListener(this, sleepTimeout, 0)
        ).apply {
            this.retryPolicy = z0_2(8000, 0)
        }

        com.bumptech.glide.c_2.G(this).a(params)
    }

    fun resetConnectionState() {
        // Disconnects any open HTTP connection before clearing the reference, so a request that is
        // still running is also torn down.
        activeConnection?.disconnect()
        activeConnection = null
        connectionStartTime = null

        synchronized(accountChecker) {
            accountChecker.p += 1L
            accountChecker.q = null
        }
        serverSelector = null

        // The connect dialog is dismissed only if connectionReady was true, so this check must
        // come before the flag is cleared.
        if (connectionReady) {
            dismissConnectDialog()
        }
        connectionReady = false

        interstitialOwner = null
        if (connectStatusText != null) {
            // 4 is View.INVISIBLE; the bottom message keeps its space in the layout.
            getBottomMessageText().visibility = 4
        }
    }

    fun startLocationReport() {
        // connectionWanted guards against a second report while one is running. Foreground
        // permission and precise location are both required before anything starts.
        if (connectionWanted || !LocationAccess.hasForegroundPermission(this) ||
            !LocationAccess.hasPreciseLocation(this)
        ) return
        connectionWanted = true
        lastNetworkTime = LocationAccess.grantCounter
        val reportStartedAt = SystemClock.elapsedRealtime()
        autoSelectTimer.q = reportStartedAt + 10_000L
        autoSelectTimer.o = false
        autoSelectTimer.p = false
        autoSelectTimedOut = false
        // A HomeTask is posted for 10 s after the start time, the same time written to
        // autoSelectTimer above.
        mainHandler.postDelayed(HomeTask(this, 1), 10_000L)
        // A manually saved server id takes priority; if it is blank, the general "serverid"
        // preference is used.
        val candidateServerId =
            applicationContext.getSharedPreferences("galmevex_location_reporting", 0)
                .getString("manual_server_id", "")
                .orEmpty()
                .ifBlank { AppPrefs.getString(applicationContext, "serverid").orEmpty() }

        val hasLocationPermission =
            LocationAccess.isLocationServiceOn(this) &&
                LocationAccess.hasForegroundPermission(this) &&
                LocationAccess.hasPreciseLocation(this)

        // The id "33333" is replaced by the first valid server only when location services and
        // permissions are all available; otherwise the candidate is kept.
        val resolvedServerId =
            if (
                hasLocationPermission &&
                candidateServerId == "33333"
            ) {
                findFirstValidServerId().orEmpty()
            } else {
                candidateServerId
            }

        // A report is sent only with location available and a resolved id that is neither blank
        // nor "33333".
        val shouldReport =
            hasLocationPermission &&
                !resolvedServerId.isBlank() &&
                resolvedServerId != "33333"

        // Availability is marked PENDING before the asynchronous report starts.
        applicationContext.getSharedPreferences("galmevex_location_reporting", 0)
            .edit()
            .putString("report_availability", "PENDING")
            .apply()

        applicationContext.getSharedPreferences("galmevex_location_reporting", 0)
            .getString("active_server_name", "")

        hideAutoSelectedServer()

        Log.i("RG_LOCATION", "app-open location report started asynchronously")
        // Passes the resolved id and the report decision to reportAppOpen even when shouldReport
        // is false.
        reportAppOpen(resolvedServerId, shouldReport)
    }
}
