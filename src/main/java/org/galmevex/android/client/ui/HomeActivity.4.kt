/*
 * Drives a VPN client's home screen, which can run either a V2Ray-style core in V2RayVpnService or
 * an OpenVPN profile. startVpnConnection and startVpnFromConfig both need activeConfig and an
 * active session for its roundId. startNetworkTest runs only once
 * ICSOpenVPNApplication.connection_status is 2. stopVpnConnection, stopVpnWithReason and
 * resetVpnState undo that work: they set the status back to 0, reset nodeSelector and the UI, and
 * clear location-reporting preferences. The status field is shared process-wide: 1 while
 * connecting, 2 when startNetworkTest counts the tunnel as connected, and 0 after any stop path.
 */
package org.galmevex.android.client.ui

import account.AccountSync
import app.account.AuthStore
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import apps.AppSelection
import callbacks.HomeCallbacks
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.c_2
import com.bumptech.glide.manager.a_2
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.l3_2
import com.google.android.gms.internal.ads.pb_2
import com.google.android.gms.internal.ads.z0_2
import com.google.android.material.navigation.NavigationView
import com.tencent.mmkv.MMKV
import app.ui.BaseActivity
import common.DelayedTask
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.Date
import java.util.LinkedHashSet
import kotlinx.coroutines.launch
import model.ServerInfo
import network.TextRequest
import org.galmevex.android.client.service.TimerService
import org.galmevex.android.client.service.V2RayVpnService
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import runtime.ServiceRef
import runtime.VpnServiceRegistry
import servers.ServerListAdapter
import app.ads.AdSessionState
import app.ads.AppPrefs
import app.ads.BaseUrlSet
import session.NetworkTestSession
import session.RuntimeStatus
import session.StatusPoller
import app.ads.Token
import app.ads.VpnStateHolder
import stats.StatsRepository
import ug.t0_2
import update.FieldSelection

/**
 * Registers as home callbacks and as OpenVPN state and byte-count listener, so VpnStatus updates
 * can reach this activity while it is shown.
 */
class HomeActivity : BaseActivity(), HomeCallbacks, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    // ── Connection & auto-connect ──
    private var autoConnectEnabled = false
    private var connecting = false
    /**
     * Set from isAutoSelected when a test starts; these volatile flags may be read off the main
     * thread.
     */
    @Volatile private var connectionReady = false
    @Volatile private var cancelRequested = false
    @Volatile private var awaitingResult = false
    /**
     * While busy or cancelRequested is true, startNetworkTest returns at once.
     */
    @Volatile private var busy = false
    private var autoSelectPending = false
    private var autoSelectTimedOut = false
    private var endTime: Long? = null
    private var connectionStartTime: Long? = null
    /**
     * Third part of the network-test dedup key, so a new connect attempt allows a new test for the
     * same user and session.
     */
    private var connectStartTime: Long = 0
    /**
     * Holds the round id of the last OpenVPN start; startNetworkTest copies it into
     * testedAttemptId outside V2Ray mode.
     */
    private var lastNetworkTime = 0L
    private var testedAttemptId: Long? = null
    /**
     * Both start methods return immediately while this is null; startNetworkTest accepts null only
     * with auto-connect on and a recent load.
     */
    private var activeConfig: Token? = null
    private var serverSelector: RuntimeStatus? = null
    private var currentServer: ServerInfo? = null
    // Dedup for network test: key "userId:sessionId:connectStartTime" of the last test started.
    private var lastAction: String? = null
    private var interstitialOwner: String? = null
    private var statusKey: String? = null

    /**
     * Reset to zero whenever the VPN service is stopped.
     */
    private var trafficRate: Double = 0.0

    // Loading flags
    private var adLoaded = false
    private var adShown = false
    private var adRequested = false

    // ── UI views ──
    lateinit var statusView: TextView
    private lateinit var hoursText: TextView
    private lateinit var logoImage: ImageView
    lateinit var btn_connection: AppCompatButton
    private lateinit var menuButton: ImageButton
    lateinit var ib_setting: ImageButton
    lateinit var drawer: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var tv_message_bottom_text: TextView
    private lateinit var currentConnectionTraffic: TextView
    private lateinit var btnNetTest: TextView
    lateinit var floatingRatingButton: TextView
    lateinit var routingSwitch: SwitchCompat
    lateinit var imgAd: HouseAdMediaView
    lateinit var animationView1: LottieAnimationView
    lateinit var animationView2: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    private var autoSelectLoadingLayout: LinearLayout? = null
    private lateinit var serverList: RecyclerView
    private var serverAdapter: ServerListAdapter? = null
    private lateinit var noticeText: HtmlTextView

    // ── Pacing ──
    private var retryCount = 0
    // ── Handlers & executors ──
    private val mainHandler = Handler(Looper.getMainLooper())
    private val autoSelectTimer = a_2(0)
    @Volatile private var activeConnection: HttpURLConnection? = null
    private var backgroundJob: t0_2? = null

    /**
     * nodeSelector decides whether a roundId is still live for the current session key, and holds
     * the runtime attach state that stopVpnConnection reads under its lock.
     */
    private val retryPolicy = BaseUrlSet()
    private val nodeSelector = AdSessionState()
    private val accountChecker = l3_2()
    /**
     * Nothing in this class adds entries; clearActiveTests only empties it.
     */
    private val activeTests = LinkedHashSet<Any>()

    private var primaryTask: DelayedTask? = null
    private var secondaryTask: DelayedTask? = null
    private var statusPoller: StatusPoller? = null
    private var accountSync: AccountSync? = null
    private var requestQueue: pb_2? = null
    private var adController: gu? = null

    // ── OpenVPN ──
    private var vpnService: IOpenVPNServiceInternal? = null
    private lateinit var serviceIntent: Intent
    /**
     * Rebuilt on every startVpnFromConfig call from the config text.
     */
    private var configStream: ByteArrayInputStream? = null
    private var configReader: BufferedReader? = null
    private lateinit var cp: ConfigParser

    /**
     * Opened lazily on first use; startVpnConnection clears it together with settingsStore when
     * SELECTED_SERVER is missing or empty.
     */
    private val configStore: Lazy<MMKV> = lazy { MMKV.defaultMMKV() }
    private val settingsStore: Lazy<MMKV> = lazy { MMKV.defaultMMKV() }
    val statsRepository: StatsRepository by lazy { StatsRepository(applicationContext) }

    /**
     * Each guard returns silently. An update block, a missing config without auto-connect, a busy
     * or cancelled state, no connected running tunnel, or no user id all stop the test before any
     * state changes.
     */
    fun startNetworkTest(isAutoSelected: Boolean) {
        val selection = FieldSelection.isStartBlocked(this)
        if (selection) return
        if (!autoConnectEnabled && activeConfig == null) return
        if (busy || cancelRequested) return

        // The tunnel counts as connected only when the shared status is 2 and isVpnRunning also
        // agrees.
        val connected = ICSOpenVPNApplication.connection_status == 2
        if (!connected || !isVpnRunning()) return

        // Without an active config, only test within an hour of the last load.
        if (activeConfig == null) {
            // Example: a load 59 minutes ago gives 3,540,000 ms, below 3,600,000, so the test goes
            // on; at 60 minutes it returns.
            val loadTime = applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE).getLong("loadTime", 0L)
            if (Date().time - loadTime >= 3600000L) return
        }

        val userId = AppPrefs.getString(this, "userid") ?: ""
        if (userId.isBlank()) return

        var status: RuntimeStatus? = null
        // In V2Ray mode a runtime status from VpnStateHolder is required; without one no test
        // starts.
        if (AppPrefs.isV2RayMode(this)) {
            status = VpnStateHolder.currentStatus(true)
            if (status == null) {
                VpnServiceRegistry.serviceRef?.get()
            }
            if (status == null) return
        }
        // In V2Ray mode there is no attempt number to record; otherwise the last OpenVPN round id
        // is kept.
        testedAttemptId = if (AppPrefs.isV2RayMode(this)) null else lastNetworkTime
        val pendingTarget = VpnStateHolder.sessionId

        // If a test is already marked ready and accountChecker.f accepts this session id and user,
        // nothing new starts; any other ready state is cleared by resetConnection first.
        if (connectionReady && accountChecker.f(pendingTarget, userId)) return
        if (connectionReady) resetConnection()

        // Dedup: skip if same user + same session + same connect attempt
        val actionKey = "$userId:$pendingTarget:$connectStartTime"
        if (lastAction == actionKey) return
        lastAction = actionKey

        // Start new session
        val session = synchronized(accountChecker) {
            accountChecker.p += 1L
            NetworkTestSession(accountChecker.p, userId, pendingTarget).also { accountChecker.q = it }
        }
        serverSelector = status
        connectionReady = isAutoSelected
        awaitingResult = isAutoSelected
        interstitialOwner = null

        // Hiding the bottom message and cancelling retry pacing happen before the overlay is
        // claimed, so an earlier retry can't redraw over the test.
        tv_message_bottom_text.visibility = View.INVISIBLE
        cancelRetryPacing("connected network test")
        runOnMainLooper("network test overlay")
        // The connect dialog and testing text appear only for an auto-selected server with
        // auto-connect on.
        if (isAutoSelected && autoConnectEnabled) {
            showConnectDialog()
            showLoadingStatus(getString(R.string.str_testing_connectivity), true)
        }
        updateConnectionUi()

        // The timeout and the coroutine receive the same session object; the timeout is 12 s,
        // scaled when an active config exists.
        mainHandler.postDelayed(
            { onNetworkTestTimeout(session) },
            if (activeConfig != null) scaledTimeout(12000L) else 12000L
        )
        lifecycleScope.launch { runNetworkTest(session) }
    }

    // ══════════════════════════════════════════════════════
    // VPN connection
    // ══════════════════════════════════════════════════════

    fun startVpnFromConfig(configString: String?) {
        // Returns without effect when the activity is finishing or destroyed, or nodeSelector no
        // longer accepts this roundId for the current session key.
        val activeToken = activeConfig ?: return
        if (!isSessionActive(activeToken.roundId)) return

        lastNetworkTime = activeConfig?.roundId ?: 0L
        connecting = true
        ICSOpenVPNApplication.connection_status = 1

        try {
            // Cleared first, so a failed encoding leaves null rather than a reader from an earlier
            // call.
            configStream = null; configReader = null
            try {
                // A null configString throws here; the exception is printed and configStream stays
                // null.
                configStream = ByteArrayInputStream(configString!!.toByteArray(Charset.forName("UTF-8")))
            } catch (e: Exception) { e.printStackTrace() }

            try {
                configReader = BufferedReader(InputStreamReader(configStream))
            } catch (e: Exception) { e.printStackTrace() }

            cp = ConfigParser()
            // Parse failures are only printed; execution goes on to convertProfile.
            try { cp.parseConfig(configReader) } catch (e: Exception) { e.printStackTrace() }

            try {
                val profile = cp.convertProfile()
                // The selected server must be set, or the resulting exception is caught by the
                // outer handler.
                profile.mName = currentServer!!.name
                profile.mUsername = AppPrefs.getString(applicationContext, "username_open")
                profile.mPassword = AppPrefs.getString(applicationContext, "password_open")
                // Per-app rules apply only when not all apps are routed; "vpndisallow" turns the
                // selected app list into an exclusion list.
                if (!AppPrefs.routesAllApps(applicationContext)) {
                    profile.mAllowedAppsVpnAreDisallowed = applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE).getBoolean("vpndisallow", false)
                    profile.mAllowAppVpnBypass = AppPrefs.allowsVpnBypass(applicationContext)
                    for (app in AppSelection.instance.selectedApps) {
                        profile.mAllowedAppsVpn.add(app.packageName)
                    }
                }
                // LaunchVPN receives only the profile UUID, so the profile is added and saved
                // before launch.
                addAndSaveProfile(profile)
                launchVpnProfile(profile)
                ICSOpenVPNApplication.isStart = false
            } catch (e: IOException) { e.printStackTrace()
            } catch (e: ConfigParser.ConfigParseError) { e.printStackTrace() }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * V2Ray start path: after the session and update gates pass, it marks the status as
     * connecting, shows the connect dialog and starts V2RayVpnService.
     */
    fun startVpnConnection() {
        val activeToken = activeConfig ?: return
        if (!isSessionActive(activeToken.roundId) || checkUpdateGate()) return
        connecting = true
        ICSOpenVPNApplication.connection_status = 1
        runOnMainLooper("connect progress owns status")
        showConnectDialog()
        showLoadingStatus(getString(R.string.str_Connecting), true)
        // commit = true writes synchronously, so the flag is stored before the service starts.
        applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE).edit(commit = true) { putBoolean("allowtelegram", false) }
        // With no SELECTED_SERVER stored, both MMKV stores are wiped and updateServerConfig
        // rebuilds the server configuration.
        if (configStore.value?.decodeString("SELECTED_SERVER").isNullOrEmpty()) { configStore.value.clearAll(); settingsStore.value.clearAll(); updateServerConfig() }
        val connectAttempt = activeConfig?.roundId ?: 0L
        // A block found here comes after the dialog is shown; it only logs and returns without
        // starting the service.
        if (FieldSelection.isStartBlocked(this)) {
            Log.i("ForceUpdate", "New core start blocked by cached update directive")
            return
        }
        val intent = Intent(applicationContext, V2RayVpnService::class.java)
        // The round id goes to the service as "tv_connect_attempt", tying that run to this
        // attempt.
        intent.putExtra("tv_connect_attempt", connectAttempt)
        // SDK above 25 means API 26 or later, where a service started for ongoing work goes
        // through startForegroundService.
        if (Build.VERSION.SDK_INT > 25) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    fun launchVpnProfile(profile: VpnProfile) {
        if (checkUpdateGate()) return
        val intent = Intent(this, LaunchVPN::class.java)
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString())
        intent.action = Intent.ACTION_MAIN
        startActivity(intent)
    }

    /**
     * With an expected id, the core is stopped only if that id equals VpnStateHolder.sessionId and
     * a service exists, both read under the ServiceRef lock; otherwise it returns false and
     * changes nothing. With null it skips the core stop, cleans up and returns true.
     */
    fun stopVpnWithReason(reason: String, expectedSessionId: Long?): Boolean {
        if (expectedSessionId != null) {
            synchronized(ServiceRef) {
                if (expectedSessionId != VpnStateHolder.sessionId) return false
                val targetService = ServiceRef.service ?: return false
                targetService.stopVpn()
            }
        }
        nodeSelector.reset()
        ICSOpenVPNApplication.connection_status = 0
        resetConnection()
        dismissConnectDialog()
        updateConnectionUi()
        statusView.setText(R.string.home_discon)
        tv_message_bottom_text.visibility = View.INVISIBLE
        currentConnectionTraffic.visibility = View.INVISIBLE
        btnNetTest.visibility = View.GONE
        updateConnectionUi()
        updateTrafficText()
        updateConnectionTimer()
        Log.w("RG_CONNECT", "HomeActivity stopping VPN: reason=$reason")
        // A disconnect is reported only for untargeted stops, where no session id was given.
        if (expectedSessionId == null) AppPrefs.reportDisconnect(this, reason)
        // Clears retry pacing and the active server id and name in the location-reporting
        // preferences.
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { putInt("retry_count", 0); putLong("defer_until", 0) }
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { remove("active_server_id").remove("active_server_name") }
        hideAutoSelectedServer()
        // serviceIntent is lateinit; the check keeps stopVpnService from reading it before
        // assignment.
        if (::serviceIntent.isInitialized) {
            stopVpnService()
        }
        return true
    }

    /**
     * Targets the current session first. If that stop fails, it falls back to a detached or
     * still-starting attempt whose runtime never attached. Outside V2Ray mode it takes the OpenVPN
     * path.
     */
    fun stopVpnConnection(reason: String, detachedSessionId: Long?, expectedSessionId: Long, startingSessionId: Long?) {
        if (AppPrefs.isV2RayMode(this) || VpnServiceRegistry.v2rayPoint.isRunning) {
            // The expected id is passed only while the core is running; otherwise the stop is
            // untargeted.
            val stoppedCurrent = stopVpnWithReason(reason, if (VpnServiceRegistry.v2rayPoint.isRunning) expectedSessionId else null)
            // Fallback: the detached attempt must be the pending one in nodeSelector and in
            // VpnServiceRegistry, with no runtime attached and no error recorded.
            if (!stoppedCurrent && detachedSessionId != null &&
                synchronized(nodeSelector) {
                    nodeSelector.attachedRuntime == null && nodeSelector.lastError == null &&
                        nodeSelector.pendingAttemptId == detachedSessionId
                } &&
                VpnServiceRegistry.attemptId == detachedSessionId
            ) {
                stopVpnWithReason("$reason before runtime attachment", null)
            } else if (!stoppedCurrent && startingSessionId != null) {
                val attemptId = VpnServiceRegistry.attemptId
                val starting = synchronized(nodeSelector) {
                    nodeSelector.startingRuntime == null && nodeSelector.attachedRuntime == null &&
                        nodeSelector.lastError == null && nodeSelector.startAttemptId == startingSessionId &&
                        nodeSelector.runtimeAttemptIds.contains(attemptId)
                }
                if (starting) {
                    stopVpnWithReason("$reason before runtime attachment", null)
                }
            }
        } else {
            resetVpnState()
            // Without a bound OpenVPN service interface, the service is stopped directly by
            // intent.
            if (vpnService == null) {
                stopService(Intent(this, OpenVPNService::class.java))
            }
        }
        ICSOpenVPNApplication.connection_status = 0
        if (::serviceIntent.isInitialized) {
            stopVpnService()
        }
    }

    fun clearActiveTests() {
        activeTests.clear()
    }

    /**
     * Resets nodeSelector, UI and location-reporting state, sets abortConnection, then asks a
     * bound OpenVPN service to stop through its interface.
     */
    fun resetVpnState() {
        nodeSelector.reset()
        ICSOpenVPNApplication.connection_status = 0
        resetConnection()
        dismissConnectDialog()
        updateConnectionUi()
        updateConnectionUi()
        updateTrafficText()
        updateConnectionTimer()
        resetConnection()
        ICSOpenVPNApplication.connection_status = 0
        ICSOpenVPNApplication.abortConnection = true
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { putInt("retry_count", 0); putLong("defer_until", 0) }
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { remove("active_server_id").remove("active_server_name") }
        hideAutoSelectedServer()
        vpnService?.let {
            try {
                it.stopVPN(false)
                val state = AppPrefs.getString(applicationContext, "linktime")
                // Example: linktime "1200" exceeds 999, so with TimerService running the VPN
                // service is also stopped.
                if (state!!.toInt() > 999 && TimerService.isRunning) stopVpnService()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Callers must ensure serviceIntent is initialized first.
     */
    fun stopVpnService() {
        trafficRate = 0.0
        stopService(serviceIntent)
    }

    /**
     * Sends a request only when AppPrefs allows it; errors and completion carry baseUrl so
     * handlers know which base they concern.
     */
    fun fetchFromBaseUrl(baseUrl: String) {
        if (AppPrefs.isRequestAllowed(applicationContext)) {
            val queue: pb_2 = c_2.G(this)
            val request = TextRequest(
                0,
                "$baseUrl${AppPrefs.requestSuffix()}",
                { response -> onBaseUrlResponse(response) },
                { error -> onBaseUrlError(baseUrl, error) }
            )
            request.retryPolicy = z0_2(9000, 1)
            queue.a(request)
            queue.b { onBaseUrlRequestFinished(baseUrl) }
        }
    }

    /**
     * A roundId stays valid only while the activity is alive and nodeSelector accepts it for the
     * current session key.
     */
    fun isSessionActive(roundId: Long): Boolean {
        return !isFinishing && !isDestroyed && nodeSelector.isActive(roundId, buildSessionKey())
    }

    // Identifies the signed-in account; falls back to the legacy user id.
    fun buildSessionKey(): String {
        // Example: user_id "u1", auth_id "a2", auth_generation "3" give "u1:a2:3"; with no stored
        // auth and userid "42" the key is "legacy:42".
        return AuthStore(this).readAuth()?.let {
            "${it.optString("user_id")}:${it.optString("auth_id")}:${it.optString("auth_generation")}"
        } ?: "legacy:${AppPrefs.getString(this, "userid") ?: ""}"
    }

    /**
     * Shows 150 as "99+" and 5 as "5"; zero or negative hides the badge; a layout without the view
     * is left alone.
     */
    fun updateChatBadge(count: Int) {
        val view = findViewById<TextView>(R.id.fab_chat_badge) ?: return
        if (count > 0) {
            view.text = if (count > 99) "99+" else count.toString()
            view.visibility = View.VISIBLE
            return
        }
        view.visibility = View.GONE
    }
}
