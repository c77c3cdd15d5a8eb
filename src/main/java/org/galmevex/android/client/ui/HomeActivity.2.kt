/*
 * Drives the home screen of a VPN client that runs either an OpenVPN tunnel or a V2Ray tunnel,
 * chosen by QrSession.isCleanRun. A server choice flows through selectServer, which ends any live
 * round, saves the server through saveServerInfo (which rebuilds the stored VMess config in
 * updateServerConfig) and then starts a round or stops a running tunnel. Failures come back
 * through onConnectionFailed or retryConnect. retryConnect raises connectionStatus as a generation
 * counter and stamps each scheduled UI update with it. State shared across threads lives in
 * @Volatile fields and in blocks synchronized on the activity or on nodeSelector.
 */
package org.galmevex.android.client.ui

import app.actions.DialogTask
import ab.AdListenerAction
import ab.RetryUiRunnable
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.internal.ads.pb_2
import com.google.android.material.navigation.NavigationView
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.Data
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import eb.k_2
import g0.DelayedRetryRunnable
import i9.b_2
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.ArrayList
import java.util.UUID
import kotlin.jvm.internal.Ref
import app.servers.ConnectionAdapter
import app.account.ActivityCallback
import app.account.AuthUtils
import app.account.QrRequestBudget
import org.galmevex.android.client.dto.EConfigType
import org.galmevex.android.client.dto.ServerConfig
import org.pelletix.android.client.R
import sh.ServerInfo
import tc.LoadingDialog
import ug.t0_2
import vh.V2rayManager
import app.ui.BaseActivity
import app.ui.ConnectCallback
import app.ui.DeadlineRunnable
import app.ui.DrawerState
import app.ui.ProbeCallback
import app.ui.RetryFailureCallback
import app.ui.ToggleClickRunnable
import app.ui.TokenCallback
import app.ui.UiStateRunnable
import app.ads.AutoSelector
import app.ads.BaseUrlSet
import app.ads.ConfigStorage
import app.ads.CountryFlags
import app.ads.DomainProber
import app.ads.NodeSelector
import app.ads.ProbeFetcher
import app.ads.ProbeScheduler
import app.ads.QrSession
import app.ads.RoundMode
import app.ads.ServerConfigCache
import app.ads.StatusSnapshot
import app.ads.Token
import app.ads.VpnStateHolder

@Suppress("DEPRECATION")
open class HomeActivity :
    BaseActivity(),
    b_2,
    VpnStatus.StateListener,
    VpnStatus.ByteCountListener {

    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    var drawerState: DrawerState? = null
    lateinit var floatingRatingButton: TextView
    /**
     * Non-null while a connect round is active; its roundId and owner are handed to
     * stopVpnConnection when the session ends.
     */
    var activeConfig: Token? =
        null
    var selectedIndex: Int = -1
    lateinit var statusText: TextView
    lateinit var iv_flag: ImageView
    lateinit var tv_country: TextView
    lateinit var serverRecycler: RecyclerView
    var connectionAdapter: ConnectionAdapter? = null
    var lastConnectReason: String? = null
    var autoSelector: AutoSelector? = null
    /**
     * Counts retry UI updates since the last reset and is only changed under the activity's lock;
     * the count before an update, times stepDelayMs, gives that update's delay.
     */
    var connectAttempts = 0
    /**
     * Spacing per retry update and its cap: delay = earlier updates × stepDelayMs, clipped to
     * maxDelayMs.
     */
    val stepDelayMs: Long
    val maxDelayMs: Long
    var adUnitOwner: String? = null
    var interstitialShowGeneration = 0
    val actionInterstitial: Int
    lateinit var autoSelectLoadingLayout: LinearLayout
    var autoSelectTimedOut = false

    var progressDialog: Dialog? = null
    var currentServer: ServerInfo? = null
    /**
     * Set in selectServer; false only when the round was started with RoundMode.GPS.
     */
    @JvmField
    @Volatile
    var connectionWanted = false
    var awaitingResult = false
    @Volatile
    var connectionWatcher = false
    var userInfo: t0_2? = null
    var qrBudget: QrRequestBudget? = null
    val guidHolder: Lazy<String>
    val configStore: Lazy<MMKV>
    val settingsStore: Lazy<MMKV>
    var lastConnectStart: Long? = null
    lateinit var dataController: LoadingDialog
    var connectIntent: Intent? = null
    var connectionInProgress = false
    val mainHandler: Handler
    var pendingConnectTask: DeadlineRunnable? = null
    @Volatile
    var connectionStatus: Int = 0
    @Volatile
    var connectionReady = false
    @Volatile
    var activeConnection: HttpURLConnection? = null
    var endTime: Long? = null
    /**
     * The running DomainProber; retryConnect and resetConnection cancel it before dropping the
     * reference.
     */
    var connectState: DomainProber? = null
    var configStream: ByteArrayInputStream? = null
    var profileManager: ProfileManager? = null
    var houseAdView: HouseAdMediaView? = null
    var mainRewardAdController: pb_2? = null
    lateinit var animationView1: LottieAnimationView
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    /**
     * Set in selectServer when a tunnel is already connecting or connected at the moment a new
     * server is picked.
     */
    @Volatile
    var busy = false
    var busy3 = false
    val nodeSelector: NodeSelector
    val retryPolicy: BaseUrlSet
    val vpnPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Decides whether a live session must be stopped. That holds when a round is in progress, when
     * the V2Ray point runs and its session key is among nodeSelector's issued rounds, when
     * connectionWatcher is set or the OpenVPN status is 1, or when the progress dialog shows while
     * the status is 2. It then logs, stops the session if needed, stops the service if a connect
     * intent exists and refreshes the UI. A failure message appears only when wasRunning is true,
     * a result is awaited and the activity is still alive.
     */
    fun onConnectionFailed(message: String, wasRunning: Boolean) {
        val localConfig = activeConfig
        // A session is kept when its round is still in progress or issued.
        var hasSession = false
        if (localConfig != null) {
            if (connectionInProgress) {
                hasSession = true
            } else if (V2rayManager.point.isRunning) {
                val key = V2rayManager.sessionKey
                // The issued-round set is read while holding nodeSelector's monitor, the same lock
                // the set is checked under here.
                val issued = synchronized(nodeSelector) {
                    nodeSelector.issuedRounds.contains(key)
                }
                if (issued) {
                    hasSession = true
                }
            }
        }
        if (!hasSession) {
            if (connectionWatcher || ICSOpenVPNApplication.connection_status == 1) {
                hasSession = true
            } else {
                val dialog = progressDialog
                hasSession = dialog != null && dialog.isShowing && ICSOpenVPNApplication.connection_status == 2
            }
        }
        // These values are captured before logging and stopping, so stopVpnConnection receives the
        // values of the round that failed.
        val generation = VpnStateHolder.stateGeneration
        val roundId = activeConfig?.roundId
        // This holds the round's owner, not its id; it is passed as the last argument to
        // stopVpnConnection.
        val roundIdValue = activeConfig?.owner
        logConnectEvent(message, false)
        if (hasSession) {
            stopVpnConnection(message, roundId, generation, roundIdValue)
        }
        if (connectIntent != null) {
            stopVpnService()
        }
        updateConnectionUi()
        if (wasRunning && awaitingResult && !isFinishing && !isDestroyed) {
            AuthUtils.showMessage(this, getString(R.string.str_connect_fail))
        }
    }

    /**
     * The flag is written to 'galmevex_location_reporting' before the launch, so it is recorded
     * even if the user dismisses the system dialog. Coarse and fine location are then requested
     * together through vpnPermissionLauncher.
     */
    fun requestLocationPermission() {
        applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
            .putBoolean("permission_requested", true).apply()
        val permissions = arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        )
        vpnPermissionLauncher.launch(permissions)
    }

    /**
     * Tears down every part of an attempt in a fixed order: the pending deadline task, the QR
     * budget, user info, the reward ad controller, the prober, then shared state, retry pacing,
     * the connection and the views. Each field is nulled after its cancel, so a second call skips
     * it through the safe calls.
     */
    fun resetConnection(reason: String) {
        pendingConnectTask?.let(mainHandler::removeCallbacks)
        pendingConnectTask = null
        qrBudget?.cancel()
        qrBudget = null
        userInfo?.a(null)
        userInfo = null
        mainRewardAdController?.c(AdListenerAction(24))
        mainRewardAdController?.e()
        mainRewardAdController = null
        connectState?.cancel()
        connectState = null
        clearConnectionState()
        cancelRetryPacing(reason)
        releaseConnection(reason)
        resetConnectionViews()
    }

    /**
     * Allows attempts 0, 1 and 2, with a delay of 2000 ms per attempt: attempt 0 posts at once,
     * attempt 1 after 2000 ms and attempt 2 after 4000 ms. Nothing is posted from attempt 3 on or
     * while the activity is finishing.
     */
    fun scheduleRetry(attempt: Int) {
        if (attempt >= 3 || isFinishing) return
        Handler(Looper.getMainLooper())
            .postDelayed(DelayedRetryRunnable(this, attempt, 2), attempt * 2000L)
    }

    /**
     * Returns without action while drawerState reports locked. Otherwise it opens the start-side
     * drawer, and throws IllegalArgumentException when no view comes back for GravityCompat.START.
     */
    fun openDrawer() {
        val drawer = drawerState
        if (drawer != null && drawer.isLocked) {
            return
        }
        val resolvedDrawer = requireDrawerLayout()
        val drawerView = resolvedDrawer.d(GravityCompat.START)
            ?: throw IllegalArgumentException(
                "No drawer view found with gravity ${DrawerLayout.h(8388611)}"
            )
        resolvedDrawer.b(drawerView, true)
    }

    /**
     * Runs only while the active round is still a live session. It cancels any running prober,
     * resets the pacing counter and raises the generation, schedules one retry text update, then
     * starts a new DomainProber on url. The prober gets the round's owner and deadline and
     * callbacks for connecting, tokens and probing. Its RetryFailureCallback carries the original
     * message and attempt.
     */
    fun retryConnect(message: String, attempt: Int, url: String) {
        val localConfig = activeConfig
        if (localConfig == null || !isSessionActive(localConfig.roundId)) return
        connectState?.cancel()
        connectState = null
        // The counter reset and the generation bump happen together under the lock, so the pacing
        // block below never sees a reset counter paired with an old generation.
        synchronized(this) {
            connectAttempts = 0
            connectionStatus += 1
        }
        Log.d(
            "RG_CONNECT",
            "retry UI pacing reset: generation=$connectionStatus, stepDelayMs=$stepDelayMs",
        )
        // The text is built with both counts at 0.
        val retryText = getString(R.string.retry_loading_list, 0.toString(), 0.toString())
        // Generation at scheduling time, so a stale update can be told apart.
        val generationRef = Ref.IntRef()
        var sequence = 0
        // Worked case: right after the reset, previous is 0, so the delay is 0, sequence is 1 and
        // the update posts at once. A further update without a reset would wait stepDelayMs × 1,
        // clipped to maxDelayMs.
        val targetDelayMs = run {
            val delay = synchronized(this) {
                val previous = connectAttempts++
                sequence = connectAttempts
                generationRef.element = connectionStatus
                // coerceAtLeast keeps a negative counter from producing a negative delay.
                previous.coerceAtLeast(0) * stepDelayMs
            }
            if (delay > maxDelayMs) maxDelayMs else delay
        }
        Log.d("RG_CONNECT", "retry UI: $retryText, sequence=$sequence, delayMs=$targetDelayMs")
        // The runnable carries generationRef, which holds the generation taken under the lock at
        // scheduling time.
        mainHandler.postDelayed(RetryUiRunnable(5, generationRef, this, retryText), targetDelayMs)
        val callbacks = ActivityCallback(1, this)
        val prober = DomainProber(
            localConfig.owner,
            localConfig.deadline,
            this::nowConnect,
            TokenCallback(this, localConfig, 0),
            retryPolicy,
            ProbeFetcher(callbacks),
            ProbeScheduler(callbacks),
            ConnectCallback(this, 2),
            ConnectCallback(this, 3),
            ServerConfigCache::usableProbe,
            ProbeCallback(this, 4),
            ProbeCallback(this, 5),
            RetryFailureCallback(this, message, attempt, localConfig),
            TokenCallback(this, localConfig, 1),
            "&ser=2523&phone=${URLEncoder.encode(QrSession.phoneNumber(), "UTF-8")}",
        )
        prober.start(url)
        // Stored only after start, so later retries and resetConnection can cancel this prober.
        connectState = prober
    }

    /**
     * Handles a new server choice. Any active round is ended as a failure with wasRunning false,
     * so no failure message appears. State is cleared, the drawer opened, the server saved and a
     * new round begun. If the OpenVPN status is 1 or 2, the method marks busy and either stops the
     * V2Ray path with a reason or resets VPN state, then returns. Only when idle does it go on to
     * the connect action keyed by actionInterstitial.
     */
    fun selectServer(
        model: ServerInfo,
        attempt: RoundMode,
        trigger: String,
    ) {
        if (activeConfig != null) {
            onConnectionFailed("new user selection", false)
        }
        clearConnectionState()
        openDrawer()
        connectionWanted = attempt != RoundMode.GPS
        saveServerInfo(model)
        val guid = model.id
        beginConnectRound(attempt, guid, trigger)
        if (ICSOpenVPNApplication.connection_status in 1..2) {
            busy = true
            if (QrSession.isCleanRun(this)) {
                stopVpnWithReason("user changed node", null)
                return
            }
            resetVpnState()
            return
        }
        handleConnectAction(actionInterstitial)
    }

    /**
     * Stores the flag in connectionReady. When it is false, the method logs and cancels retry
     * pacing. In both cases it posts a UiStateRunnable with selector 1 to the UI thread.
     */
    fun setFlowUnlocked(locked: Boolean) {
        connectionReady = locked
        if (!locked) {
            logConnectEvent("flow unlocked", false)
        }
        if (!locked) {
            cancelRetryPacing("unlock")
        }
        runOnUiThread(UiStateRunnable(this, locked, 1))
    }

    /**
     * Returns home_con when the VPN is not ready for the user or no subtitle survives the checks.
     * The subtitle is the label of the entry looked up by the stored 'userid'. If that label fails
     * the tg.g_2.A0 check, the node id wrapped in home_connected_node_id is used instead, or an
     * empty string when there is no id. With autoSelect, the result is further wrapped in
     * home_auto_connected_server.
     */
    fun getConnectionLabel(autoSelect: Boolean): String {
        if (!isVpnReadyForUser()) {
            return getString(R.string.home_con)
        }
        val trustedServer = QrSession.getString(this, "userid").orEmpty()
        val server = VpnStateHolder.backupInstance
        val serverName = server.lookup(trustedServer)?.nodeId.orEmpty()
        val serverLabel = server.lookup(trustedServer)?.label.orEmpty()
        var connectedSubtitle = serverLabel
        if (tg.g_2.A0(connectedSubtitle)) {
            connectedSubtitle = if (serverName.isNotEmpty()) {
                getString(R.string.home_connected_node_id, serverName)
            } else {
                ""
            }
        }
        if (tg.g_2.A0(connectedSubtitle)) {
            return getString(R.string.home_con)
        }
        val safeSubtitle = n0.b_2.c().e(connectedSubtitle)
        return if (autoSelect) {
            getString(R.string.home_auto_connected_server, safeSubtitle)
        } else {
            safeSubtitle
        }
    }

    /**
     * Any Throwable from posting is swallowed, so callers on any thread never see it; selector 2
     * picks the status update.
     */
    fun postStatusUpdate(connected: Boolean) {
        try {
            runOnUiThread(UiStateRunnable(this, connected, 2))
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Yields 2 when the current mode's tunnel is up and canConnectNow holds, 1 when a round exists
     * and the shared status already reads 1, and otherwise 0. The result is written back to
     * ICSOpenVPNApplication.connection_status. Example: OpenVPN is active but canConnectNow is
     * false and there is no activeConfig, so the result is 0, and that overwrites an earlier 2.
     */
    fun getConnectionStatus(): StatusSnapshot {
        val connectedService = if (QrSession.isCleanRun(this)) {
            V2rayManager.point.isRunning
        } else {
            VpnStatus.isVPNActive() && ICSOpenVPNApplication.isStart
        }
        val controllingActivity = canConnectNow()
        val currentStatus = ICSOpenVPNApplication.connection_status
        val hasConfig = activeConfig != null
        var status = 0
        if (connectedService && controllingActivity) {
            status = 2
        } else if (hasConfig && currentStatus == 1) {
            status = 1
        }
        val snapshot = StatusSnapshot(status)
        ICSOpenVPNApplication.connection_status = status
        return snapshot
    }

    /**
     * Same swallowing post as postStatusUpdate, using selector 0.
     */
    fun postToggleState(unlocked: Boolean) {
        try {
            runOnUiThread(UiStateRunnable(this, unlocked, 0))
        } catch (ignored: Throwable) {
        }
    }

    /**
     * The extra is removed after reading, so the same intent does not replay the click. The
     * runnable is posted to the decor view, so it runs on the UI thread through that view's queue.
     */
    fun handleToggleClickExtra() {
        if (!intent.hasExtra("connection_toggle_click_at")) {
            return
        }
        val clickTime = intent.getLongExtra("connection_toggle_click_at", 0L)
        intent.removeExtra("connection_toggle_click_at")
        window.decorView.post(ToggleClickRunnable(this, clickTime, 0))
    }

    /**
     * Writes every server field to 'connection_data_ap', updates the flag and name shown, and
     * records the id in QrSession. The id also goes to location reporting when it passes the
     * check. The method then clears both MMKV stores and rebuilds the stored config from this
     * server.
     */
    fun saveServerInfo(server: ServerInfo) {
        getSharedPreferences("connection_data_ap", 0).edit()
            .putString("id", server.id)
            .putString("xu", server.xu)
            .putString("area", server.area)
            .putString("default_select", server.default_select)
            .putString("name", server.name)
            .putString("server_name", server.server_name)
            .putString("server_burden", server.server_burden)
            .putString("ip", server.ip)
            .putString("ip_address", server.ip_address)
            .putString("protocol", server.protocol)
            .putString("online", server.online)
            .putString("ovpn_timestamp", server.ovpn_timestamp)
            .putString("ovpn", server.ovpn)
            .putString("work", server.work)
            .putString("ping", server.ping)
            .putString("port", server.port)
            .putString("net", server.net)
            .putString("tls", server.tls)
            .apply()
        // Must be set before updateServerConfig, which dereferences currentServer with !!.
        currentServer = server
        requireConnectButton().visibility = View.VISIBLE
        Data.currentserverName = server.server_name
        Data.currentFlag = server.area
        iv_flag.setImageResource(CountryFlags.resIdFor(server.area))
        tv_country.text = server.server_name
        adUnitOwner = server.id
        QrSession.putString(
            applicationContext,
            server.id,
            "serverid",
        )
        val app = applicationContext
        val serverId = server.id
        if (!tg.g_2.A0(serverId)) {
            app.getApplicationContext().getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
                .putString("manual_server_id", serverId).apply()
        }
        hideAutoSelectedServer()
        connectionAdapter?.d()
        (configStore.value as MMKV).clearAll()
        (settingsStore.value as MMKV).clearAll()
        updateServerConfig()
    }

    /**
     * The dialog reference is captured now, so replacing progressDialog before the delay does not
     * change which dialog the task receives.
     */
    fun showDelayedDialog(delayMs: Long) {
        val dialog = progressDialog
        Handler(Looper.getMainLooper()).postDelayed(DialogTask(21, this, dialog), delayMs)
    }

    /**
     * Starts from the config decoded through guidHolder, or a fresh VMess config. Transport and
     * TLS settings come from currentServer's net and tls. The first vnext entry gets the server's
     * address and port and the stored 'uuid' as its user id. The config is saved under the
     * existing GUID, or a newly generated one when that fails the check. The GUID is added to
     * ANG_CONFIGS only once, and SELECTED_SERVER is set only while it is empty.
     */
    fun updateServerConfig() {
        val configGuid = ConfigStorage.decodeServerConfig(guidHolder.value)
            ?: ServerConfig.create(EConfigType.VMESS)
        configGuid.remarks = currentServer!!.server_name
        val outbound = configGuid.outboundBean
        if (outbound != null) {
            val streamSettings = outbound.streamSettings
            if (streamSettings != null) {
                val network = currentServer!!.net
                val tls = currentServer!!.tls
                val network_1 = streamSettings.populateTransportSettings(
                    network,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    network,
                    "",
                )
                val tls1 = if (!tg.g_2.A0("")) {
                    ""
                } else {
                    network_1
                }
                streamSettings.populateTlsSettings(tls, true, tls1, null, null)
            }
        }
        val outb = configGuid.outboundBean
        if (outb != null) {
            val settings = outb.settings
            if (settings != null) {
                val vnext = settings.vnext
                if (vnext != null) {
                    val bean = vnext[0]
                    if (bean != null) {
                        val uuid = QrSession.getString(applicationContext, "uuid")
                        bean.address = currentServer!!.ip
                        // Throws if no 'uuid' has been stored in QrSession.
                        bean.users[0].id = uuid!!
                        // A non-numeric port makes parseInt throw NumberFormatException, which
                        // ends the rebuild after the transport settings were already applied.
                        bean.port = Integer.parseInt(currentServer!!.port)
                        bean.users[0].alterId = 0
                        bean.users[0].security = "auto"
                        var existingGuid = guidHolder.value
                        if (tg.g_2.A0(existingGuid)) {
                            existingGuid = try {
                                tg.o_2.o0(
                                    UUID.randomUUID().toString(),
                                    "-",
                                    "",
                                )
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                                ""
                            }
                        }
                        (ConfigStorage.serverStorage.value as MMKV?)?.c(
                            existingGuid,
                            k_2().e(
                                configGuid,
                            ),
                        )
                        val mmkv = ConfigStorage.mainStorage.value as MMKV?
                        val string = mmkv?.b(
                            "ANG_CONFIGS",
                        )
                        val listOfConfigs = if (string != null &&
                            !tg.g_2.A0(string)
                        ) {
                            k_2().b(
                                Array<String>::class.java,
                                string,
                            ).toMutableList()
                        } else {
                            ArrayList()
                        }
                        // Only a GUID not yet listed is appended, so repeated saves of the same
                        // server never duplicate the entry. The default selection is considered
                        // only on that first save.
                        if (!listOfConfigs.contains(existingGuid)) {
                            listOfConfigs.add(existingGuid)
                            (ConfigStorage.mainStorage.value as MMKV?)?.c(
                                "ANG_CONFIGS",
                                k_2().e(
                                    listOfConfigs,
                                ),
                            )
                            val mainStore = ConfigStorage.mainStorage
                            var selected: String? = null
                            val prefs = mainStore.value as MMKV?
                            if (prefs != null) {
                                selected = prefs.b(
                                    "SELECTED_SERVER",
                                )
                            }
                            // An existing selection is kept; the new GUID becomes selected only
                            // when none was stored or the stored value fails the check.
                            if (selected == null || tg.g_2.A0(
                                    selected,
                                )
                            ) {
                                val str = existingGuid
                                (mainStore.value as MMKV?)?.c(
                                    "SELECTED_SERVER",
                                    str,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
