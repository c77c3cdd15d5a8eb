/*
 * Runs the home screen of a VPN client. It carries out connect and disconnect actions, showing an
 * interstitial ad first when one is loaded and allowed, and it runs a connection round that tries
 * nodes one after another until one passes a connectivity check or the round's deadline or mode
 * ends it. Round state lives in nodeSelector and is read and written only while synchronized on
 * it. activeConfig holds the token for the node being tried, and retryNextConnectRound,
 * verifyConnectivity and finishRound all read and clear this shared state. The volatile flags are
 * written here so other threads see their latest values. checkUpdateGate tears everything down and
 * blocks the screen when an update is required.
 */
package org.galmevex.android.client.ui

import app.account.AuthUtils
import app.account.HomeDialogClickListener
import app.account.QrRequestBudget
import app.account.UiHelper
import adapters.ServerAdapter
import adclient.CallbackAdapter
import adlog.AdLogger
import app.ads.AdSessionState
import app.ads.AdsManager
import app.ads.AdsManager2
import app.ads.AppPrefs
import ads.CancelSignal
import app.ads.FaultDialog
import app.ads.GeoFileManager
import app.ads.RoundMode
import app.ads.SessionToken
import app.ads.Token
import app.ads.UpdateDialog
import app.ads.VpnConnectionKey
import app.ads.VpnStateHolder
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.d_2
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.ads.fr
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.l3_2
import core.FieldSelection
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.VpnStatus
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import loading.LoadingDialog
import navigation.NavigationListener
import nodes.ServerInfo
import notices.NoticeLoader
import org.galmevex.android.client.AngApplication
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import servers.ServiceRef
import servers.VpnServiceRegistry
import app.ui.BackKeyListener
import app.ui.BaseActivity
import app.ui.CancelHandler
import app.ui.DeadlineRunnable
import app.ui.DismissHandler
import app.ui.InterstitialAdCallback
import ui.MainThreadRunnable
import users.UserInfo

open class HomeActivity : BaseActivity(), NavigationListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    lateinit var accountChecker: l3_2
    lateinit var nodeSelector: AdSessionState
    var vpnSwitch: SwitchCompat? = null

    // 插页广告实例
    var adView: fr? = null

    /**
     * handleConnectAction compares its argument against the three action codes below, and the
     * connect code is checked first.
     */
    var adLoader3: gu? = null
    var isLoading = false
    var retryCount = 0
    var actionConnect = 0
    var actionInterstitial = 0
    var actionDisconnect = 0
    lateinit var resultLauncher: d_2
    lateinit var mainHandler: Handler
    var lastAction: String? = null
    /**
     * Filled by startDomainFallbackTest with the URLs it passes to loadAd. That method also clears
     * ipApiResults.
     */
    val domainApiResults = ArrayList<String>() // 域名兜底 API 列表
    val ipApiResults = ArrayList<String>()
    /**
     * Once set, later calls to startDomainFallbackTest show a FaultDialog instead of running the
     * test again.
     */
    var domainTestShown = false
    var lastConnectTime = 0L
    /**
     * Token of the node attempt in the current round, and null when no round is running. Its
     * roundId serves as the session id (0 when null) and is checked against nodeSelector.
     */
    var activeConfig: Token? = null
    var currentState: DeadlineRunnable? = null
    var connectionInProgress = false
    var serverSelector: VpnConnectionKey? = null
    var connectStartTime = 0L
    @Volatile
    var busy = false
    @Volatile
    var activeConnection: HttpURLConnection? = null
    @Volatile
    var awaitingResult = false
    @Volatile
    var cancelRequested = false
    @Volatile
    var connectionReady = false
    var pendingCancel: CancelSignal? = null
    var pendingRound = -1
    var endTime: Long? = null
    /**
     * IDs of the nodes tried in the current round, in insertion order. retryNextConnectRound adds
     * to it and finishRound empties it through clearActiveTests.
     */
    val activeTests = LinkedHashSet<String>() // 服务器 ID 集合
    /**
     * When false and no round is active, verifyConnectivity ignores results. It also decides
     * whether retryNextConnectRound shows the failure message when no node is left.
     */
    var autoConnectEnabled = false
    /**
     * UpdateDialog kept between calls so checkUpdateGate reuses one instance and dismisses it once
     * no update is required.
     */
    var pendingServerInfo: UpdateDialog? = null
    var lastConnectStart: Long? = null
    var lastNetworkTime = 0L
    var connectionStartTime: Long? = null
    var fallbackOwner: String? = null
    var interstitialOwner: String? = null
    var adUnitOwner: String? = null
    var currentServer: ServerInfo? = null
    var adLoader: UserInfo? = null
    var locationPromptFlag = false
    var locationPromptShown = false
    var floatingRatingButton: TextView? = null
    var dataController: LoadingDialog? = null
    @JvmField
    var drawerLayout: DrawerLayout? = null
    var connectionWatcher: QrRequestBudget? = null
    var emailText: TextView? = null
    var statusText: TextView? = null
    var infoText: TextView? = null
    var serverList: RecyclerView? = null
    var serverAdapter: ServerAdapter? = null
    var noticeText: HtmlTextView? = null
    var connectButton: AppCompatButton? = null
    var connectStatusText: TextView? = null // 连接中显示文字
    var qrLoadingView: QrDotsLoadingView? = null // 连接中显示的加载动画视图
    var progressDialog: Dialog? = null // 连接中显示的全屏提示框

    /**
     * Errors from dismiss are swallowed so the three references are always cleared. The text and
     * spinner views belong to the dialog and are dropped with it.
     */
    fun dismissConnectDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Throwable) { }
        progressDialog = null
        connectStatusText = null
        qrLoadingView = null
    }

    /**
     * Returns early if a dialog is already showing and otherwise dismisses a stale one. The back
     * key can cancel the dialog, but a touch outside cannot. The dialog is stored even when the
     * activity is finishing and was not shown, so dismissConnectDialog still clears it.
     */
    fun showConnectDialog() {
        if (progressDialog?.isShowing == true) return
        progressDialog?.dismiss()
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val dialogView = layoutInflater.inflate(R.layout.dialog_connect_status, null)
        connectStatusText = dialogView.findViewById(R.id.connect_status_text)
        qrLoadingView = dialogView.findViewById(R.id.connect_status_spinner)
        connectStatusText?.text = getString(R.string.str_testing_connectivity)
        qrLoadingView?.visibility = View.VISIBLE
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener(CancelHandler(this, 1))
        dialog.setOnKeyListener(BackKeyListener(0, this))
        if (!isFinishing && !isDestroyed) {
            dialog.show()
            // The window is sized after show so the translucent dialog fills the whole screen.
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
            )
        }
        progressDialog = dialog
    }

    /**
     * Runs the MainThreadRunnable at once when already on the main thread. Otherwise it posts the
     * runnable at the front of mainHandler's queue so it runs before messages already waiting
     * there; mainHandler must be set before this is called.
     */
    fun runOnMainLooper(source: String) {
        val r = MainThreadRunnable(this, source, 0)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            mainHandler.postAtFrontOfQueue(r)
        }
    }

    /**
     * Connect closes the drawer, opens the loading dialog and requests a refresh. For the other
     * actions, a setting that disables the start or end interstitial routes straight to the
     * action. Otherwise, if an interstitial is loaded, AdsManager2 allows ads and no owner holds
     * it, the ad is shown with a callback that carries the action and session id, and the method
     * returns. In every other case the action runs directly.
     */
    fun handleConnectAction(action: Int) {
        if (action == actionConnect) {
            closeDrawer()
            showProgressDialog(getString(R.string.server_activity_message))
            requestRefresh()
            return
        }
        val currentToken = activeConfig
        val sessionId = currentToken?.roundId ?: 0L
        val scope = AdsManager.accountScope
        val owner = "interstitial." + UUID.randomUUID()
        // The comparison is case-sensitive, so only the exact value "no" disables the ad.
        if (AppPrefs.getPref(this, "ad_inter_startconnect_show").equals("no", false) && action == actionInterstitial) {
            scheduleConnect(2, sessionId, adUnitOwner, this)
            return
        }
        if (AppPrefs.getPref(this, "ad_inter_endconnect_show").equals("no", false) && action == actionDisconnect) {
            if (AppPrefs.isProxyMode(applicationContext)) {
                stopVpnWithReason("disconnect button, ads disabled", null)
                return
            } else {
                resetVpnState()
                return
            }
        }
        if (adView != null) {
            if (AdsManager2.canShowAds(this)) {
                // Claiming ownership before showing keeps a second caller from showing the same
                // interstitial while this one is in progress.
                if (AdsManager2.currentOwner == null) {
                    AdsManager2.currentOwner = owner
                    val adHolder = adView!!
                    val subType = if (action == actionDisconnect) "disconnect" else "connect"
                    // Tags this show's tracking entry with whether it belongs to a connect or a
                    // disconnect.
                    val tracking = AdsManager.pendingReceipts[adHolder]
                    tracking?.placement = subType
                    val currentAd = adView
                    if (currentAd != null) {
                        val callback = InterstitialAdCallback(adHolder, owner, scope, this, action, sessionId)
                        try {
                            // A RemoteException from setting the callback is only logged, and the
                            // ad is still shown on the next line.
                            currentAd.c?.setCallback(CallbackAdapter(callback))
                        } catch (e: RemoteException) {
                            AdLogger.warn("#007 Could not call remote method.", e)
                        }
                    }
                    adView?.b(this)
                    return
                }
            }
        }
        // Reached only when no interstitial was shown. With the ad setting equal to admob,
        // refreshAdmobAds runs before the action goes ahead.
        if (AppPrefs.getPref(this, "ad").equals("admob", false)) {
            refreshAdmobAds()
        }
        if (action == actionConnect) {
            getDrawerLayout()
            val startView = getDrawerLayout().d(8388611)
            val shouldClose = startView?.let { !DrawerLayout.k(it) } ?: true
            if (shouldClose) {
                closeDrawer()
            }
            showProgressDialog(getString(R.string.server_activity_message))
            requestRefresh()
            return
        }
        if (action == actionInterstitial) {
            scheduleConnect(2, sessionId, adUnitOwner, this)
        } else if (action == actionDisconnect) {
            if (AppPrefs.isProxyMode(applicationContext)) {
                stopVpnWithReason("disconnect button, no interstitial available", null)
            } else {
                resetVpnState()
            }
        }
    }

    /**
     * Returns false, and drops any update dialog, when no update is required. Otherwise it resets
     * the connection, runs the main-looper step, closes the connect dialog and shows an
     * UpdateDialog, creating it only once. It returns true so the caller can stop.
     */
    fun checkUpdateGate(): Boolean {
        if (!FieldSelection.isUpdateRequired(this)) {
            pendingServerInfo?.dismiss()
            pendingServerInfo = null
            return false
        }
        resetConnection()
        runOnMainLooper("mandatory update gate")
        dismissConnectDialog()
        // Uses an identity check so only a reference to this instance is cleared, never one held
        // for another activity.
        if (NoticeLoader.activityRef.get() === this) {
            NoticeLoader.activityRef.clear()
        }
        if (!isFinishing && !isDestroyed) {
            var serverInfo = pendingServerInfo
            if (serverInfo == null) {
                UpdateDialog(this).also {
                    pendingServerInfo = it
                    serverInfo = it
                }
            }
            serverInfo?.let {
                it.bindDirective()
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
        return true
    }

    /**
     * Closes any previous loading dialog first so only one is ever open.
     */
    fun showProgressDialog(message: String) {
        dataController?.close()
        dataController = UiHelper.showLoading(this, "")
    }

    /**
     * Gives up on the round through onConnectionFailed when the deadline has passed or the mode is
     * MANUAL. Otherwise it marks the selected node as bad, tears the connection down and starts a
     * new session on currentServer. For example, with a deadline at 30000 ms and a clock at 12000
     * ms, the log shows remainingMs=18000.
     */
    fun retryNextConnectRound(reason: String) {
        val currentToken = activeConfig
        if (currentToken == null) return
        if (!isSessionActive(currentToken.roundId)) {
            return
        }
        val selector = nodeSelector
        val sessionInfo = synchronized(selector) { selector.config }
        if (sessionInfo == null) return
        if (SystemClock.elapsedRealtime() >= sessionInfo.deadline) {
            onConnectionFailed(reason, true)
            return
        }
        if (sessionInfo.mode == RoundMode.MANUAL) {
            onConnectionFailed(reason, true)
            return
        }
        // 本轮仍在期限内且非手动模式：记下失败节点，换下一个节点重试
        val startingGeneration = VpnStateHolder.generation
        val selectorLock = nodeSelector
        synchronized(selectorLock) {
            // The failed node is recorded only while nodeSelector still refers to this round.
            if (selectorLock.matches(currentToken.roundId, null)) {
                val selectedServer = selectorLock.selectedServer
                if (selectedServer.isNotEmpty()) {
                    selectorLock.badServers.add(selectedServer)
                }
                selectorLock.currentSession = null
                selectorLock.pendingSessionId = null
            }
        }
        // A copy taken under the lock, so the size checks below work on a stable set.
        val failedServers = synchronized(nodeSelector) {
            nodeSelector.badServers.toSet()
        }
        closeConnection(reason)
        stopVpnConnection(reason, currentToken.roundId, startingGeneration, null)
        val nextServer = currentServer
        // The round ends without verification when no node is selected, when 128 or more nodes
        // have failed, or when nothing was recorded as failed.
        if (nextServer == null || failedServers.size >= 128 || failedServers.isEmpty()) {
            finishRound("no untried node", false)
            updateConnectionUi()
            if (autoConnectEnabled) {
                AuthUtils.showMessage(this, getString(R.string.str_connect_fail))
            }
            return
        }
        activeTests.add(nextServer.id)
        val sessionKey = buildSessionKey()
        val now = SystemClock.elapsedRealtime()
        val nextServerId = nextServer.id
        val nextToken = synchronized(nodeSelector) {
            val latestSession = nodeSelector.config
            // The owner, mode, deadline and absence of a current session are checked again inside
            // the lock because the round config may have changed since sessionInfo was read.
            if (latestSession != null && latestSession.owner == sessionKey && latestSession.mode != RoundMode.MANUAL && now < latestSession.deadline && nodeSelector.currentSession == null) nodeSelector.startSession(nextServerId) else null
        }
        if (nextToken == null) {
            finishRound("round exhausted", false)
            updateConnectionUi()
            return
        }
        activeConfig = nextToken
        connectionInProgress = false
        saveServerInfo(nextServer)
        cancelRequested = sessionInfo.mode != RoundMode.GPS
        awaitingResult = true
        val remainingMs = sessionInfo.deadline - SystemClock.elapsedRealtime()
        Log.i("RG_CONNECT_ROUND", "next round=${sessionInfo.roundId} node=${nextToken.roundId} failedCount=${failedServers.size} remainingMs=$remainingMs")
        scheduleConnect(2, nextToken.roundId, nextServer.id, this)
    }

    /**
     * Runs at most once per setting of locationPromptFlag. The flag is cleared and isLoading is
     * set before the dialog appears, so a second call skips it while it is open.
     */
    fun showLocationReprompt() {
        if (locationPromptFlag && !isFinishing && !isDestroyed && !isLoading && AngApplication.appStarted) {
            locationPromptFlag = false
            isLoading = true
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.location_reprompt_title)
                .setMessage(R.string.location_reprompt_body)
                .setPositiveButton(R.string.location_continue, HomeDialogClickListener(this, 1))
                .setNegativeButton(R.string.location_not_now, HomeDialogClickListener(this, 2))
                .setNeutralButton(R.string.location_privacy_policy, HomeDialogClickListener(this, 3))
                .setOnCancelListener(CancelHandler(this, 0))
                .create()
            dialog.setOnDismissListener(DismissHandler(this, 0))
            dialog.show()
        }
    }

    /**
     * A non-negative elapsed value counts as success and a negative one as failure. The first
     * check returns when there is neither auto-connect nor an active round, or when the activity
     * is going away.
     */
    fun verifyConnectivity(token: SessionToken, elapsed: Long) {
        if (!autoConnectEnabled && activeConfig == null || isDestroyed || isFinishing) {
            return
        }
        // Continues only when accountChecker.a accepts the token along with the user id, the
        // current generation, whether connection_status is 2, and the busy-or-cancel flag.
        if (accountChecker.a(token, AppPrefs.getPref(this, "userid").orEmpty(), VpnStateHolder.generation, ICSOpenVPNApplication.connection_status == 2, busy || cancelRequested)) {
            val identityReplaced =
                if (AppPrefs.isProxyMode(this)) {
                    val selectedConnection = serverSelector
                    selectedConnection == null || !selectedConnection.isSameConnection(
                        VpnStateHolder.currentConnectionKey(false) ?: run {
                            // 仅读取服务引用，结果不使用
                            VpnServiceRegistry.serviceRef?.get() as ServiceRef?
                            null
                        }
                    )
                } else {
                    connectionStartTime == null || connectionStartTime != lastNetworkTime || !canConnectNow()
                }
            if (identityReplaced) {
                resetConnection()
                if (activeConfig != null) {
                    onConnectionFailed("service identity replaced", true)
                }
                updateConnectionUi()
                return
            }
            val readyBeforeVerify = connectionReady
            connectionReady = false
            awaitingResult = false
            if (readyBeforeVerify) {
                // Success closes the dialog after 400 ms and failure after 2000 ms.
                showLoadingStatus(getString(if (elapsed >= 0) R.string.str_connect_ok else R.string.str_connect_fail), false)
                showDelayedDialog(if (elapsed >= 0) 400L else 2000L)
            } else {
                dismissConnectDialog()
            }
            // Counts as connected only when the check succeeded and the VPN is actually running.
            val connected = elapsed >= 0 && isVpnRunning()
            if (connected) {
                val userId = AppPrefs.getPref(this, "userid").orEmpty()
                val generation = VpnStateHolder.generation
                synchronized(accountChecker) {
                    // The token is checked again under the lock with a settled connection. If it
                    // is no longer accepted, the method returns without finishing the round.
                    if (!accountChecker.a(token, userId, generation, true, false)) {
                        return
                    }
                    accountChecker.q = null
                }
                finishRound("reachability verified", true)
                updateConnectionUi()
                updateConnectionTimer()
                GeoFileManager.onConnected(applicationContext)
                return
            }
            // During a round a failed check moves on to the next node instead of stopping the VPN.
            if (activeConfig != null) {
                retryNextConnectRound("network verification failed")
                return
            }
            synchronized(accountChecker) {
                accountChecker.p += 1L
                accountChecker.q = null
            }
            val reason = "current-session Google connectivity test failed"
            if (AppPrefs.isProxyMode(this)) {
                // In proxy mode, when stopVpnWithReason returns false, the status and the UI are
                // left as they are.
                if (!stopVpnWithReason(reason, token.roundId)) {
                    return
                }
            } else {
                stopVpnConnection("OpenVPN network verification failed", null, token.roundId, null)
            }
            ICSOpenVPNApplication.connection_status = 0
            setConnectionState(0)
            updateConnectionUi()
            if (readyBeforeVerify) {
                showConnectDialog()
                showLoadingStatus(getString(R.string.str_connect_fail), false)
                showDelayedDialog(2000L)
            } else {
                AuthUtils.showMessage(this, getString(R.string.str_connect_fail))
            }
        }
    }

    /**
     * Skipped while the location prompt is showing. The first call resets the owner and both
     * result lists, records the domain URL list and calls loadAd once per URL.
     */
    fun startDomainFallbackTest() {
        if (locationPromptShown) return
        if (domainTestShown) {
            FaultDialog(this).show()
            return
        }
        domainTestShown = true
        fallbackOwner = ""
        domainApiResults.clear()
        ipApiResults.clear()
        val domainUrls = com.bumptech.glide.d_2.q(this)
        domainApiResults.addAll(domainUrls)
        Log.w("API_TEST", "所有 IP 竞速 API 失败，开始测试域名兜底 API: $domainUrls")
        for (url in domainUrls) {
            loadAd(url)
        }
    }

    /**
     * Safe to call with no active round. When the round still matches, its session and config are
     * cleared, and a verified round keeps its roundId as pendingSessionId. An unverified finish
     * clears all selector state, including autoStartEnabled, whether or not the round matched.
     */
    fun finishRound(reason: String, verified: Boolean) {
        activeConfig?.let { token ->
            synchronized(nodeSelector) {
                if (nodeSelector.matches(token.roundId, null)) {
                    nodeSelector.currentSession = null
                    nodeSelector.config = null
                    if (verified) {
                        nodeSelector.pendingSessionId = token.roundId
                    }
                }
            }
        }
        activeConfig = null
        if (!verified) {
            synchronized(nodeSelector) {
                nodeSelector.currentSession = null
                nodeSelector.config = null
                nodeSelector.pendingSessionId = null
                nodeSelector.autoStartEnabled = false
            }
        }
        // Removes the pending runnable so it cannot fire after the round has finished.
        currentState?.let { mainHandler.removeCallbacks(it) }
        currentState = null
        closeConnection(reason)
        busy = false
        cancelRequested = false
        awaitingResult = false
        // Flags and tried nodes are reset last, so the next round starts from a clean state.
        clearActiveTests()
        Log.i("RG_CONNECT_ROUND", "finished reason=$reason verified=$verified")
    }
}
