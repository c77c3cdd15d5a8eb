/*
 * Runs the home screen of a VPN client through the Android lifecycle. It settles the shared
 * connection status against the VPN service, restores the last chosen server from preferences,
 * refreshes ads, billing, notices and the chat badge, and releases all of these again. onStart
 * registers broadcast receivers and decides ICSOpenVPNApplication.connection_status. onResume
 * binds the OpenVPN service, subscribes to VpnStatus and rebuilds the UI. onPause, onStop and
 * onDestroy undo those steps in reverse order. Much of the state sits in static holders such as
 * MainLoop.clock, NoticeLoader, SessionKey and ChatPollManager, so correctness relies on the
 * platform calling these callbacks in lifecycle order.
 */
package org.galmevex.android.client.ui

import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.ads.fr
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.rg_2
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.Data
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import app.account.AuthUtils
import app.account.SessionKey
import app.account.SessionRouter
import app.ads.AdsManager
import app.ads.AdsManager2
import app.ads.AppPrefs
import app.ads.ChatPollManager
import app.ads.EmailBindManager
import util.FlagMapper
import app.ads.MainLoop
import app.ads.Token
import app.ads.UpdateDialog
import app.ads.VpnStateHolder
import servers.ServerAdapter
import app.ui.BaseActivity
import app.ui.HomeCallback2
import app.ui.ModeTarget
import app.ui.ObserverAdapter
import app.ui.VpnServiceConnection
import screen.ScreenCallbacks
import stats.StatsCallback
import location.LocationUtils
import kotlinx.coroutines.launch
import org.galmevex.android.client.AngApplication
import org.galmevex.android.client.service.TimerService
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import billing.IapConnector
import server.ServerInfo
import notice.NoticeLoader
import vpn.ActivityReceiver
import vpn.VpnServiceRegistry
import compat.ColorCompat
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Date

/**
 * Implements the VpnStatus state and byte-count listeners so the VPN library can push updates
 * here. They are added in onResume, only on the recent-login path, and removed in onStop.
 */
class HomeActivity : BaseActivity(), ScreenCallbacks, VpnStatus.StateListener,
    VpnStatus.ByteCountListener {

    var billingClient: IapConnector? = null
    var adLoader3: gu? = null
    var adHandle: fr? = null

    /**
     * Set to true at the end of onResume and back to false in onPause, so it is true only while
     * the screen is in the foreground.
     */
    var autoConnectEnabled = false
    var isLoading = false
    var currentServer: ServerInfo? = null

    lateinit var iv_flag: ImageView
    lateinit var tv_country: TextView
    var adContainer: FrameLayout? = null

    var navigationView: NavigationView? = null
    var floatingRatingButton: TextView? = null
    var adapter: ServerAdapter? = null

    var connectStartTime: Long = 0L
    var adContainer2: LinearLayout? = null
    var updateDialog: UpdateDialog? = null
    lateinit var adUnitOwner: String
    var endTime: Long? = null
    var connectButton: AppCompatButton? = null
    var autoSelectPending = false
    var vpnSwitch: SwitchCompat? = null

    /**
     * Non-null while a connection attempt is in progress. It decides whether onPause only
     * dismisses the dialog or resets everything, whether onStop keeps the activity receiver, and
     * whether onDestroy reports a failure.
     */
    var activeConfig: Token? = null

    /**
     * Bound in onResume and unbound in onPause; the bind can be skipped, so the unbind has to
     * tolerate an unbound connection.
     */
    val vpnServiceConnection = VpnServiceConnection(this)

    val timerReceiver: rg_2 = rg_2()
    var receiver: ActivityReceiver? = null

    var lastConnectTime: Long = 0

    var houseAdView: HouseAdMediaView? = null
    var countryName: String? = null
    /**
     * Set to false on each full resume; an observer added right after reacts to the change through
     * HomeCallback2.
     */
    val loadingState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    var retryCount = 0
    /**
     * Compared with LocationUtils.selectionCount in onResume. A mismatch clears autoSelectPending
     * and retryCount.
     */
    var lastRefreshId: Long = -1
    var statusText: TextView? = null

    /**
     * Marked volatile so that a write on one thread is seen by the others without locking.
     */
    @Volatile
    var activeConnection: HttpURLConnection? = null

    var connectionStartTime: Long? = null

    /**
     * When the VPN is connected and a config is pending but this is still false, onResume starts a
     * network test.
     */
    @Volatile
    var connectionReady: Boolean = false

    /**
     * While true, onStart will not force the status back to 0, and onResume does not treat the
     * toggle as idle.
     */
    @Volatile
    var awaitingResult: Boolean = false

    /**
     * Bound to the main looper; onDestroy removes every callback posted to it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    var emailText: TextView? = null
    var descriptionView: HtmlTextView? = null
    var connectionLayout: LinearLayout? = null
    var recyclerView: RecyclerView? = null
    var connectIntent: Intent? = null
    var actionButton: Button? = null
    /**
     * Holds the userId:accountScope key that the current banner was built for, so onResume can
     * tell when the account has changed.
     */
    var adSlotKey: String? = null

    /**
     * Releases resources in order: house ad, update dialog, pending connection, receiver, handler
     * callbacks, ad loader and connect dialog, and only then calls super.
     */
    override fun onDestroy() {
        if (houseAdView != null) {
            getHouseAdView().clear()
        }
        updateDialog?.dismiss()
        updateDialog = null
        if (activeConfig != null) {
            // A pending attempt is reported as failed so it does not outlive the activity.
            onConnectionFailed("activity destroyed", false)
        }
        val activityReceiver = receiver
        if (activityReceiver != null) {
            // runCatching absorbs the exception if the receiver is no longer registered. The
            // receiver can still be registered here because onStop keeps it while a config is
            // active.
            runCatching { unregisterReceiver(activityReceiver) }
            receiver = null
        }
        // A null token removes all pending callbacks and messages, so nothing posted earlier runs
        // on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        adLoader3?.e()
        dismissConnectDialog()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume passes getIntent() to NoticeLoader.handleIntent, so without this call it would
        // keep processing the first intent.
        setIntent(intent) // replace stale intent
        handleToggleClickExtra()
        // When the update gate applies, the new intent's notices are not handled.
        if (checkUpdateGate()) {
            return
        }
        NoticeLoader.handleIntent(this, intent)
        NoticeLoader.scheduleNotice(this, 4)
    }

    override fun onPause() {
        // Stop house ad placements while home is not in the foreground.
        if (houseAdView != null) {
            getHouseAdView().setForeground(false)
        }

        // The weak reference is cleared only if it still points to this instance, so a newer
        // registration is not lost.
        if (NoticeLoader.activeActivity.get() === this) {
            NoticeLoader.activeActivity.clear()
        }
        autoConnectEnabled = false

        if (activeConfig != null) {
            dismissConnectDialog()
        } else {
            resetConnection()
        }
        super.onPause()
        // unbindService throws IllegalArgumentException if the service was never bound. That
        // happens when onResume returned at the update gate or skipped the recent-login branch
        // that binds.
        try {
            unbindService(vpnServiceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Ticks the shared clock with the monotonic time of the pause; onResume ticks it again on
        // return.
        MainLoop.clock.tick(SystemClock.elapsedRealtime())
        AngApplication.appStarted = false

        ChatPollManager.bridgeListener = null
    }

    override fun onResume() {
        super.onResume()

        if (emailText != null) {
            updateProfileHeader()
        }

        if (houseAdView != null) {
            getHouseAdView().setForeground(true)
        }

        val cachedUserId = SessionKey.cachedUserId
        // Starts an auth fetch only for a cached user with no auth id yet, no pending request, and
        // a session key that still matches. cachedAuthId is set before the launch, so repeated
        // resumes do not start a second fetch.
        if (cachedUserId != null && SessionKey.cachedAuthId == null &&
            !SessionKey.pendingRequests.contains(cachedUserId) &&
            SessionKey.buildSessionKey(this) == cachedUserId && !isFinishing
        ) {
            SessionKey.cachedAuthId = cachedUserId
            lifecycleScope.launch {
                SessionKey.fetchAuth(this@HomeActivity, cachedUserId)
            }
        }

        // Returning here skips all the later steps, including the service bind and listener
        // registration.
        if (checkUpdateGate()) {
            return
        }

        // Advance the clock and consume its pending network-test flag atomically.
        val clock = MainLoop.clock
        val now = SystemClock.elapsedRealtime()
        val rateAllowed = synchronized(clock) {
            clock.tick(now)
            val pending = clock.pendingNetworkTest
            clock.pendingNetworkTest = false
            pending
        }
        NoticeLoader.activeActivity = WeakReference(this)
        NoticeLoader.handleIntent(this, getIntent())
        NoticeLoader.scheduleNotice(this, 6)
        NoticeLoader.attachListener(this)
        AngApplication.appStarted = true
        if (vpnSwitch != null) {
            updateToggleState()
            // The toggle counts as idle only when the status is 0, no result is awaited, and the
            // registry reports no running VPN.
            val idle = ICSOpenVPNApplication.connection_status == 0
                    && !awaitingResult
                    && !VpnServiceRegistry.state.getIsRunning()
            postToggleState(idle)
        }

        autoConnectEnabled = true

        handleToggleClickExtra()

        connectStartTime++

        if (activeConfig == null) {
            resetConnection()
        }

        // If VpnStateHolder can build connection info, the status is forced to 2 (connected),
        // whatever state was set before.
        val vpnEffective = VpnStateHolder.buildConnectionInfo(true) != null
        if (vpnEffective) {
            ICSOpenVPNApplication.connection_status = 2
        }

        updateConnectionUi()

        // When connected without a pending config the connect dialog is dismissed; with a pending
        // config that is not ready yet, a network test confirms the link.
        if (ICSOpenVPNApplication.connection_status == 2) {
            updateConnectionTimer()
            if (activeConfig == null) {
                runOnMainLooper("foreground connected presentation")
                dismissConnectDialog()
            } else if (!connectionReady) {
                startNetworkTest(true)
            }
        }

        if (lastRefreshId != LocationUtils.selectionCount) {
            autoSelectPending = false
            retryCount = 0
        }

        reportLocationOnOpen()

        run {
            val lastLogTime = applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE)
                .getLong("loadTime", 0L)
            // The full refresh runs only if loadTime is less than 3,600,000 ms (one hour) in the
            // past. A login 50 minutes ago takes this branch; 61 minutes ago falls through to the
            // session refresh in the else branch.
            if (Date().time - lastLogTime < 60 * 60 * 1000) {
                // rateAllowed is the pending-test flag read and cleared inside the clock lock, so
                // each pending request starts at most one test.
                if (rateAllowed) {
                    startNetworkTest(false)
                }
                val repository = getStatsRepository()
                repository.client().fetchConfig()
                    .addOnCompleteListener(StatsCallback(repository, 1))

                // Wrapped in try so that a failed registration or bind does not abort the rest of
                // the resume.
                try {
                    VpnStatus.addStateListener(this)
                    VpnStatus.addByteCountListener(this)

                    val intent = Intent(this, OpenVPNService::class.java)
                    intent.setAction("de.blinkt.openvpn.START_SERVICE")
                    bindService(intent, vpnServiceConnection, BIND_AUTO_CREATE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                run {
                    val prefs =
                        getSharedPreferences("connection_data_ap", MODE_PRIVATE)

                    // Every field defaults to an empty string except port, which defaults to 443.
                    val storedServer = ServerInfo().apply {
                        id = prefs.getString("id", "")
                        xu = prefs.getString("xu", "")
                        area = prefs.getString("area", "")
                        defaultSelect = prefs.getString("default_select", "")
                        name = prefs.getString("name", "")
                        serverName = prefs.getString("server_name", "")
                        serverBurden = prefs.getString("server_burden", "")
                        ip = prefs.getString("ip", "")
                        ipAddress = prefs.getString("ip_address", "")
                        protocol = prefs.getString("protocol", "")
                        online = prefs.getString("online", "")
                        ovpnTimestamp = prefs.getString("ovpn_timestamp", "")
                        ovpn = prefs.getString("ovpn", "")
                        work = prefs.getString("work", "")
                        ping = prefs.getString("ping", "")
                        port = prefs.getString("port", "443")
                        net = prefs.getString("net", "")
                        tls = prefs.getString("tls", "")
                    }
                    // The stored server is adopted only when a name was saved. Otherwise
                    // currentServer keeps its earlier value, and if that is null the error text is
                    // shown and the connect button is hidden.
                    if (!prefs.getString("name", "").equals("", false)) {
                        currentServer = storedServer
                    }
                    if (currentServer == null) {
                        tv_country.setText(getString(R.string.error_server))
                        getConnectionButton().setVisibility(View.GONE)
                    } else {
                        getConnectionButton().setVisibility(View.VISIBLE)
                        Data.currentserverName = currentServer!!.name
                        Data.currentFlag = currentServer!!.flag
                        tv_country.setText(currentServer!!.name)

                        // The server id is saved under serverid and, when not blank, also as
                        // manual_server_id for location reporting.
                        adUnitOwner = currentServer!!.id
                        AppPrefs.saveString(applicationContext, adUnitOwner, "serverid")
                        run {
                            val ctx = applicationContext
                            val finalServerId = adUnitOwner
                            if (!finalServerId.isBlank()) {
                                ctx.applicationContext
                                    .getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE)
                                    .edit()
                                    .putString("manual_server_id", finalServerId)
                                    .apply()
                            }
                        }
                        hideAutoSelectedServer()
                        iv_flag.setImageResource(FlagMapper.resolve(currentServer!!.flag))
                    }
                }
                // The home banner is recreated only when this account key changes.
                val adKey = AdsManager2.getUserId(this) + ":" + AdsManager.accountScope
                // On an account change the old loader is released through e() and both handles are
                // cleared, so the next load builds a new banner.
                if (adSlotKey != adKey) {
                    adLoader3?.e()
                    adLoader3 = null
                    adHandle = null
                    adSlotKey = adKey
                }
                // The placeholder starts hidden on every resume; the load callback decides whether
                // it is shown again.
                findViewById<FrameLayout>(R.id.fl_adplaceholder).visibility = View.GONE

                if (AdsManager2.getAdConfig(this).isEnabled) {
                    AdsManager2.loadAds(this, HomeCallback2(this, 3))
                } else {
                    // With ads disabled, the loader is released and the extra button is hidden,
                    // whatever the account key.
                    adLoader3?.e()
                    adLoader3 = null
                    adHandle = null
                    hideExtraButton()
                }

                updateHouseAd()

                loadingState.setValue(false)
                val productIds =
                    listOf("")
                val subscriptionIds =
                    listOf("org.speedtest.ios.month")
                val consumables =
                    listOf("subscribe.org.pelletix.ios.monthly")

                // A new connector is created on each resume that reaches this branch, and a
                // ModeTarget listener is attached to it.
                val connector = IapConnector(
                    this,
                    productIds,
                    subscriptionIds,
                    consumables
                )
                billingClient = connector
                connector.listeners.listeners.add(ModeTarget(this, 0))

                loadingState.observe(this, ObserverAdapter(HomeCallback2(this, 1), 0))

                // Clears the reload flag once the full refresh has run.
                AppPrefs.reloadPending = false

                Log.d(
                    "HomeActivity",
                    "onResume: calling EmailBindManager.triggerIfNeeded lastLogTime=" + lastLogTime
                )
                EmailBindManager.triggerIfNeeded(this)
            } else {
                runOnMainLooper("background credential refresh")
                SessionRouter.refreshSession(this, false)
            }
        }

        // The chat badge depends on a notification with id 9001. If that notification exists, the
        // badge shows the unread count but never less than 1; for example, 0 unread with the
        // notification showing gives 1. With no such notification it shows 0.
        val active = getSystemService(NotificationManager::class.java).activeNotifications
        var found = false
        for (an in active) {
            if (an.getId() == 9001) {
                val unread = ChatPollManager.unreadCount
                updateChatBadge(if (unread >= 1) unread else 1)
                found = true
                break
            }
        }
        if (!found) updateChatBadge(0)

        run {
            val raw = AppPrefs.readString(
                applicationContext,
                "pending_vpn_notice"
            )
            val msg = raw?.let { it.trim().toString() } ?: ""
            if (msg.isNotEmpty()) {
                // The notice is cleared before it is shown, so it appears at most once. If the
                // activity is finishing, it is cleared without being shown.
                AppPrefs.saveString(applicationContext, "", "pending_vpn_notice")
                if (!isFinishing) {
                    AuthUtils.showNotice(this, msg)
                }
            }
        }

        run {
            if (connectionLayout == null || connectButton == null) return@run

            applicationContext
                .getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE)
                .getString("active_server_name", "")
            hideAutoSelectedServer()
        }

        if (ICSOpenVPNApplication.connection_status == 2) {
            // The location prompt is shown only while connected.
            showLocationReprompt()
        }

        // Set here and cleared in onPause, so chat polling only reaches a resumed home screen.
        ChatPollManager.bridgeListener = HomeCallback2(this, 0)
    }

    override fun onStart() {
        super.onStart()

        // The status becomes 2 when the VPN is running and connecting is allowed. It becomes 0
        // when connecting is not allowed and no config is pending. Otherwise it becomes 0 only if
        // nothing is pending, launching, active or awaited; in every other case it stays
        // unchanged.
        val canConnect = canConnectNow()
        val shouldBeConnected =
            isVpnRunning() && canConnect

        if (shouldBeConnected) {
            ICSOpenVPNApplication.connection_status = 2
        } else if (!canConnect && activeConfig == null) {
            ICSOpenVPNApplication.connection_status = 0
        } else if (activeConfig == null && !LaunchVPN.isOpenCreate && !VpnStatus.isVPNActive() && !awaitingResult) {
            ICSOpenVPNApplication.connection_status = 0
        }
        updateConnectionUi()
        // Registered only when absent, because onStop may have kept it while a config was pending.
        // The soft reference avoids a strong reference from the receiver to the activity.
        if (receiver == null) {
            val activityReceiver = ActivityReceiver(1)
            activityReceiver.activityRef = SoftReference(this)
            receiver = activityReceiver
            ColorCompat.registerReceiver(
                this, activityReceiver,
                IntentFilter("org.pelletix.android.client.action.activity")
            )
        }

        VpnStateHolder.sendServiceBroadcast(this, 1, "")

        // Create intent but don't start the service here
        connectIntent = Intent(
            getApplicationContext(),
            TimerService::class.java
        )
        // Registered on every start, matching the unconditional unregister in onStop.
        ColorCompat.registerReceiver(
            this, timerReceiver,
            IntentFilter("timerUpdated")
        )
    }

    override fun onStop() {
        super.onStop()
        // Only unregister the activity receiver if no config is active
        val activityReceiver = receiver
        // While a config is pending, the receiver stays registered through the stop. The next
        // onStart reuses it, or onDestroy removes it.
        if (activityReceiver != null && activeConfig == null) {
            unregisterReceiver(activityReceiver)
            receiver = null
        }
        // Stop service receiver no matter what
        unregisterReceiver(timerReceiver)

        // Remove state and byte count listeners
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
    }

}
