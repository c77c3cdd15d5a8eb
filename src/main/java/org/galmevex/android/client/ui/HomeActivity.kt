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
/*
 * Drives the home screen of a VPN client that runs either an OpenVPN tunnel or a V2Ray tunnel,
 * chosen by AppSettings.isV2rayEnabled. A server choice flows through selectServer, which ends any live
 * round, saves the server through saveServerInfo (which rebuilds the stored VMess config in
 * updateServerConfig) and then starts a round or stops a running tunnel. Failures come back
 * through onConnectionFailed or retryConnect. retryConnect raises connectionStatus as a generation
 * counter and stamps each scheduled UI update with it. State shared across threads lives in
 * @Volatile fields and in blocks synchronized on the activity or on nodeSelector.
 */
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
/*
 * Drives a VPN client's home screen, which can run either a V2Ray-style core in V2RayVpnService or
 * an OpenVPN profile. startVpnConnection and startVpnFromConfig both need activeConfig and an
 * active session for its roundId. startNetworkTest runs only once
 * ICSOpenVPNApplication.connection_status is 2. stopVpnConnection, stopVpnWithReason and
 * resetVpnState undo that work: they set the status back to 0, reset nodeSelector and the UI, and
 * clear location-reporting preferences. The status field is shared process-wide: 1 while
 * connecting, 2 when startNetworkTest counts the tunnel as connected, and 0 after any stop path.
 */
/*
 * Drives the main screen of a VPN client. It loads the server list from stored JSON and picks the
 * server to use. On a refresh, it starts one background probe task per server plus an optional API
 * check, all recorded under one report group in ProbeManager. The server list lives in the
 * companion object, so every instance reads and clears the same list. Connection state changes
 * come in through onConnectionStateChanged, which resets stored connection and location data on
 * disconnect. Other methods set the routing switch from geo-file availability, load an
 * interstitial ad when allowed, and decide whether Back sends the task to the background or
 * finishes it.
 */
/*
 * Builds the main screen of a VPN client. onCreate inflates the layout, restores the saved per-app
 * proxy selection, starts the Go/v2ray core and binds the views. It then wires click, drawer,
 * inset and observer callbacks and installs the verified bundled GEO files before refreshing the
 * home state. Most behavior lives in small callback objects that get this activity plus an integer
 * selector, so one listener class can serve several buttons. State is shared with other code
 * through singletons such as ProxyAppsManager.instance, VpnStateHolder.valueProvider and
 * GeoFileManager.onGeoReady, so the order of assignments in onCreate matters.
 */
/*
 * Runs the home screen of a VPN client through the Android lifecycle. It settles the shared
 * connection status against the VPN service, restores the last chosen server from preferences,
 * refreshes ads, billing, notices and the chat badge, and releases all of these again. onStart
 * registers broadcast receivers and decides ICSOpenVPNApplication.connection_status. onResume
 * binds the OpenVPN service, subscribes to VpnStatus and rebuilds the UI. onPause, onStop and
 * onDestroy undo those steps in reverse order. Much of the state sits in static holders such as
 * MainLoop.clock, NoticeManager, SessionKey and ChatPollManager, so correctness relies on the
 * platform calling these callbacks in lifecycle order.
 */
/*
 * Prepares and sends a connect request for a chosen server, and keeps the home screen's drawer,
 * house ad and profile header in step with stored state. connectToServer runs a fixed chain of
 * gates: session check, node budget, update gate, reward gate. Only after all of them pass does it
 * change state, update the status UI and build the request URL, adding selection hints read from
 * nodeSelector. The request goes to the account flow first, with a fallback request whose retry
 * policy is sized from the remaining budget. nodeSelector is only read under its own lock, and
 * each connect replaces the request queue held in adLoader2.
 */
/*
 * Drives the home screen's connect control from the VPN connection status, the location-based
 * automatic selection settings and the saved account preferences. updateConnectionUi works
 * everything out again on each call. It reads the status, decides whether automatic selection is
 * permitted and available, and latches an expiry. It then picks either the restorable (automatic)
 * layout or the manual server layout, and sets the button's text, background, enabled state and
 * flag icon to match. Profiles passed to addAndSaveProfile are stored through ProfileManager.
 */
package org.galmevex.android.client.ui

import app.serverlist.ServerListAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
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
import app.account.SettingsValueSupplier
import app.ads.AppSettings
import app.ads.Round
import connect.RoundRetryState
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import app.ui.ResponseCallback
import home.AppReadyListener
import app.ui.BaseActivity
import app.ui.HomeStartupTask
import app.apilist.ApiListManager
import app.ui.HomeActivityCallback
import app.ui.LanProxyHelper
import app.ui.UsageFetchTask
import app.ui.VpnServiceConnection
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import app.fault.ApiRequest
import org.json.JSONObject
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.actions.DialogTask
import ab.RetryUiRunnable
import android.content.Context
import android.view.View
import androidx.core.view.GravityCompat
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.Data
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import eb.k_2
import g0.DelayedRetryRunnable
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import app.account.HandlerExecutor
import app.account.AuthUtils
import app.account.QrRequestBudget
import org.galmevex.android.client.dto.EConfigType
import org.galmevex.android.client.dto.ServerConfig
import org.pelletix.android.client.R
import app.model.ServerInfo
import ug.t0_2
import app.relay.V2RayManager
import app.ui.DeadlineRunnable
import app.ui.DrawerLayoutHelper
import app.account.SettingsAction
import app.ui.ResultAction
import app.ui.HomeRecoveryAction
import app.ui.HomeUiUpdateTask
import app.ads.BaseUrlSet
import app.ads.ServerConfigStore
import app.ads.CountryFlags
import app.ads.DomainProber
import app.ads.ThreadPoolFetcher
import app.ads.DelayedTaskScheduler
import app.ads.RoundMode
import app.ads.ServerConfigCache
import app.ads.StatusSnapshot
import app.ads.Token
import app.ads.VpnStateHolder
import app.account.HomeDialogClickListener
import app.account2.dpToPx
import app.account2.roundedBackground
import app.account2.showLoadingOverlay
import adclient.CallbackAdapter
import adlog.AdLogger
import app.ads.AdSessionState
import app.ads.AdsManager
import app.core.AdConsentManager
import app.ads.FaultDialog
import app.ads.GeoFileManager
import app.ads.SessionToken
import app.ads.UpdateDialog
import app.ads.VpnConnectionKey
import android.app.AlertDialog
import android.os.RemoteException
import android.view.WindowManager
import core.FieldSelection
import java.util.LinkedHashSet
import app.notice.NoticeManager
import org.galmevex.android.client.AngApplication
import app.ui.BackKeyListener
import app.ui.CancelHandler
import app.ui.DismissHandler
import app.ui.InterstitialAdCallback
import app.ui.HomeStatusRunnable
import app.account.DeviceCredentialStore
import android.os.Build
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.c_2
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.OpenVPNService
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.latencyProbe
import org.galmevex.android.client.service.TimerService
import org.galmevex.android.client.service.V2RayVpnService
import stats.StatsRepository
import android.util.Base64
import android.view.Gravity
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.account.AuthClient
import org.json.JSONArray
import routing.RouteInjector
import app.ui.HomeActivityRunnable
import app.ui.HomeMenuClickListener
import app.ui.MainResultListener
import app.ui.HomeConfigCallback
import app.ads.Confirmation
import androidx.work.WorkManager
import app.actions.ActionTask
import app.task.ActionRunnable
import app.fault.ProbeTask
import app.ads.ConnectionCache
import app.ads.ProbeManager
import app.ads.LatencyProbe as ServerProbeTask
import app.ads.ServerTarget
import app.ui.CheckedChangeListener
import app.ui.InterstitialLoadCallback
import app.ui.ServerStatusCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import app.task.ResultHandler
import android.os.Bundle
import android.text.TextUtils
import android.util.AtomicFile
import android.util.DisplayMetrics
import android.view.PointerIcon
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import go.Seq
import i6.BackgroundThread
import java.io.File
import java.util.concurrent.TimeUnit
import libv2ray.Libv2ray
import o4.DecorViewRunnable
import app.account.AccountProfiles
import app.account2.createBadge
import app.account.AccountStateCache
import app.account.LazyProvider
import org.galmevex.android.client.util.ChatCheckWorker
import p0.ProxyAppsManager
import app.model.AppInfo
import app.ui.ValueFormatter
import app.ui.HomeDrawerListener
import app.ui.HomeGeoCallback
import app.ui.HomeObserverCallback
import app.ui.HomeUpdateTask
import app.ui.ObserverAdapter
import app.ui.LayoutChangeListener as SidebarLayoutListener
import app.ui.ViewRunnable as SidebarRunnable
import app.ads.ChatPollManager
import android.app.NotificationManager
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import app.account.SessionKey
import app.account.PasswordSetupCheck
import app.account.SessionRouter
import app.ads.EmailBindManager
import app.ads.MainLoop
import app.ui.HomeCallback2
import app.ui.ModeTarget
import stats.StatsCallback
import location.LocationUtils
import billing.IapConnector
import app.relay.ConnectionReceiver as ActivityReceiver
import compat.ColorCompat
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import app.account.AuthFlow
import app.account.AvatarCache
import app.ads.RewardGate
import app.common.IndexedCallback
import app.library.AppCallbacks
import q4.c_2 as BaseRequest
import app.ui.ActivityTask
import app.ui.AuthFailureHandler
import app.ui.HomeActionHandler
import app.ui.HomeCallback
import app.ui.JsonRequest
import app.ui.LocationReportCallback
import app.ui.MediaCache
import app.ui.PostCallback
import app.util.UriUtils
import de.blinkt.openvpn.core.ConnectionStatus
import android.graphics.Color
import android.net.Uri
import java.net.URI
import android.content.SharedPreferences
import app.util2.AppUtils
import app.ads.AvailabilityState

/**
 * Registers as home callbacks and as OpenVPN state and byte-count listener, so VpnStatus updates
 * can reach this activity while it is shown.
 */
//主页
/**
 * The class is open so subclasses can extend it, but onActivityResult and onBackPressed are final,
 * so result and Back handling cannot be overridden.
 */
/**
 * Implements the navigation-item, VPN state and byte-count listener interfaces. onCreate registers
 * it directly only as the NavigationView item listener.
 */
/**
 * Implements the VpnStatus state and byte-count listeners so the VPN library can push updates
 * here. They are added in onResume, only on the recent-login path, and removed in onStop.
 */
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
// This excerpt is one section of the HomeActivity class. It covers the handling of
// the bootstrap server response, the traffic and timer displays, and the VPN state checks.
// Members used here but declared elsewhere in the class:
// fun formatDuration(d: Double): String
// fun runOnMainLooper(message: String)
// fun checkUpdateGate(): Boolean
// fun getBottomMessageText(): TextView
// fun requestRefresh()
// fun updateNetTestButton()
// fun showRating()
// fun isVpnReadyForUser(): Boolean
// fun postToggleState(value: Boolean)
// fun updateHouseAd()
// fun updateConnectionUi()
@Suppress("DEPRECATION")
open class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    @JvmField
    var versionText: TextView? = null
    lateinit var settingButton: ImageButton
    @JvmField
    var actionButton: Button? = null
    lateinit var houseAdView: HouseAdMediaView
    @JvmField
    var connectAnimation: LottieAnimationView? = null
    lateinit var loadingAnimation: LottieAnimationView
    @JvmField
    var successAnimation: LottieAnimationView? = null
    @JvmField
    var dataController: sc.d_2? = null
    @JvmField
    var profileLoaded = false
    /**
     * When the VPN is connected and a config is pending but this is still false, onResume starts a
     * network test.
     */
    /**
     * Volatile so that a write made on another thread is seen by the next updateConnectionUi pass;
     * the same holds for the other volatile flags below.
     */
    @Volatile
    @JvmField
    var connectionReady = false
    @JvmField
    var adShown = false
    lateinit var navigationView: NavigationView
    // --- Drawer & Navigation ---
    @JvmField
    var drawerState: DrawerLayoutHelper? = null
    @JvmField
    var serverSelector: VpnConnectionKey? = null
    lateinit var drawerLayout: DrawerLayout
    @JvmField
    var switchLocked = false
    @JvmField
    var locationPromptShown = false
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var connectedAt = 0L
    @JvmField
    var adapter: ServerListAdapter? = null
    @JvmField
    var connectedServerName: String? = null
    @JvmField
    var descriptionView: HtmlTextView? = null
    @JvmField
    var interstitialOwner: String? = null
    lateinit var connectButton: AppCompatButton
    @JvmField
    var lastTrafficAt = 0L
    @JvmField
    var sessionSeconds = 0.0
    @Volatile
    @JvmField
    var connecting = false
    /**
     * Non-null while a connect round is active; its roundId and owner are handed to
     * stopVpnConnection when the session ends.
     */
    /**
     * Token of the node attempt in the current round, and null when no round is running. Its
     * roundId serves as the session id (0 when null) and is checked against nodeSelector.
     */
    /**
     * Both start methods return immediately while this is null; startNetworkTest accepts null only
     * with auto-connect on and a recent load.
     */
    /**
     * Non-null while a connection attempt is in progress. It decides whether onPause only
     * dismisses the dialog or resets everything, whether onStop keeps the activity receiver, and
     * whether onDestroy reports a failure.
     */
    /** Token of the active connection round. */
    @JvmField
    var activeConfig: Token? = null
    @JvmField
    var currentState: DeadlineRunnable? = null
    @JvmField
    var lastMessage: String? = null
    @JvmField
    var pendingConnectTask: DeadlineRunnable? = null
    /**
     * Set in selectServer when a tunnel is already connecting or connected at the moment a new
     * server is picked.
     */
    @Volatile
    @JvmField
    var busy = false
    @JvmField
    var firstResume = false
    /**
     * The running DomainProber; retryConnect and resetConnection cancel it before dropping the
     * reference.
     */
    @JvmField
    var connectState: DomainProber? = null
    /**
     * Set in selectServer; false only when the round was started with RoundMode.GPS.
     */
    /**
     * Set on each type-0 request to whether the round mode is GPS, with a missing config counted
     * as MANUAL; requests of other types reuse the last value.
     */
    @JvmField
    @Volatile
    var connectionWanted = false
    @JvmField
    var selectedTab = 0
    @JvmField
    var interstitialAd: pb_2? = null
    /**
     * Set the first time the expiry notice is shown and never cleared here, so the notice appears
     * at most once per activity instance.
     */
    @JvmField
    var autoSelectTimedOut = false
    @JvmField
    var disconnectedAt: Long? = null
    @JvmField
    var autoSelectTimedOutAt: Long? = null
    @JvmField
    var autoConnectPending = false
    @JvmField
    var manualDisconnect = false
    @Volatile
    @JvmField
    var disconnecting = false
    @JvmField
    var connectSessionId = 0L
    @JvmField
    var connectionStartTime: Long? = null
    /**
     * Volatile so another thread sees the latest connection reference; the reference can still
     * change between a null check and its use.
     */
    /**
     * Volatile for the same reason as busy: another thread may read the reference while a request
     * is in flight.
     */
    /**
     * Marked volatile so that a write on one thread is seen by the others without locking.
     */
    @Volatile
    @JvmField
    var activeConnection: HttpURLConnection? = null
    @JvmField
    var progressDialog: Dialog? = null // 连接中显示的全屏提示框
    @JvmField
    var dialogMessageText: TextView? = null
    // ── Pacing ──
    /**
     * Incremented by every reportAppOpen call that gets past the finishing check and handed to
     * LocationReportCallback as the attempt number; nothing here resets it.
     */
    @JvmField
    var retryCount = 0
    @JvmField
    var qrLoadingView: QrDotsLoadingView? = null
    @Volatile
    @JvmField
    var connectionStatus = 0
    lateinit var flagIcon: ImageView
    @JvmField
    var adsLoaded = false
    /**
     * A cross-thread flag that needs the same visibility guarantee as busy.
     */
    /**
     * Volatile so a write from another thread is seen; connectToServer checks it on a type-0
     * request and then clears it.
     */
    @Volatile
    @JvmField
    var cancelRequested = false
    // ── OpenVPN ──
    @JvmField
    var vpnService: IOpenVPNServiceInternal? = null
    // ── UI views ──
    lateinit var statusText: TextView
    /**
     * Rebuilt on every startVpnFromConfig call from the config text.
     */
    // --- Connection State ---
    @JvmField
    var configStream: ByteArrayInputStream? = null
    lateinit var countryLabel: TextView
    @JvmField
    var configReader: BufferedReader? = null
    @JvmField
    var detailText: TextView? = null
    lateinit var configParser: ConfigParser
    lateinit var profileManager: ProfileManager
    /**
     * Both lateinit views must be assigned before updateProfileHeader runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var emailText: TextView
    lateinit var backgroundTask: BackgroundThread
    @JvmField
    var connectStatusText: TextView? = null // 连接中显示文字
    @JvmField
    var currentServer: ServerInfo? = null
    @JvmField
    var hoursText: TextView? = null
    @JvmField
    var adLoader: fr? = null
    // --- Cached Views ---
    lateinit var tv_expire: TextView
    @JvmField
    var logoImage: ImageView? = null
    @JvmField
    var bannerContainer: LinearLayout? = null
    lateinit var adContainer: FrameLayout
    @JvmField
    var statusContainer: LinearLayout? = null
    lateinit var menuButton: ImageButton
    lateinit var routingSwitch: SwitchCompat
    lateinit var autoSelectedServerText: TextView
    /**
     * Starts at -1, which is outside every valid list index.
     */
    @JvmField
    var selectedIndex = -1
    @JvmField
    val seenIds = LinkedHashSet<String>()
    @JvmField
    val autoSelectTimer = a_2(0)
    /**
     * Holds the round id of the last OpenVPN start; startNetworkTest copies it into
     * testedAttemptId outside V2Ray mode.
     */
    @JvmField
    var lastNetworkTime = -1L
    /**
     * The same 15000 ms figure appears as nodeMs in the log written when a round begins.
     */
    @JvmField
    val nodeTimeoutMs: Int = 15000
    /**
     * Spacing per retry update and its cap: delay = earlier updates × stepDelayMs, clipped to
     * maxDelayMs.
     */
    @JvmField
    val stepDelayMs = 200L
    @JvmField
    val maxDelayMs = 1200L
    /**
     * Every delayed step here (round tasks, auto-connect polling, the location-report timeout) is
     * posted to this handler, so it runs on the main thread.
     */
    // ── Handlers & executors ──
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, such as the 600 ms
     * delayed HomeRunnable at the end of onCreate.
     */
    /**
     * Bound to the main looper; onDestroy removes every callback posted to it.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var decryptedConfig: String? = ""
    @JvmField
    val accountChecker = l3_2(8, false)
    /**
     * Refers to the ConnectRoundManager object itself, so every HomeActivity instance shares its
     * session and node lists; beginConnectRound changes them only while holding its lock.
     */
    /**
     * Created once per activity; remainingMillis uses it to compute the time left.
     */
    /**
     * Shared round state; every read of its config and badServers here is done while holding a
     * lock on this object.
     */
    @JvmField
    val nodeSelector: AdSessionState = AdSessionState.INSTANCE
    /**
     * Reset whenever a round begins, so it always describes the round named by its roundId.
     */
    @JvmField
    val roundRetryState = RoundRetryState()
    /**
     * Holds the userId:accountScope key that the current banner was built for, so onResume can
     * tell when the account has changed.
     */
    @JvmField
    var adSlotKey: String? = ""
    init {
        ArrayList<Any>()
    }
    @JvmField
    val firstRequestCode = 1
    @JvmField
    val secondRequestCode = 2
    @JvmField
    val thirdRequestCode = 3
    @JvmField
    val guidHolder = lazy(HomeStartupTask(this, 0))
    /**
     * Opened lazily on first use; startVpnConnection clears it together with settingsStore when
     * SELECTED_SERVER is missing or empty.
     */
    @JvmField
    val configStore = lazy(SettingsValueSupplier(10))
    @JvmField
    val settingsStore = lazy(SettingsValueSupplier(11))
    init {
        registerForActivityResult(g0_2(4), HomeActivityCallback(this, 1))
    }
    @JvmField
    val permissionLauncher = registerForActivityResult(g0_2(3), HomeActivityCallback(this, 4))
    @JvmField
    val historyStore = lazy(HomeStartupTask(this, 4))
    @JvmField
    val profileStore = lazy(HomeStartupTask(this, 5))
    @JvmField
    var adUnitOwner: String = ""
    @JvmField
    val vpnPrepareLauncher = registerForActivityResult(g0_2(4), HomeActivityCallback(this, 0))
    /**
     * Bound in onResume and unbound in onPause; the bind can be skipped, so the unbind has to
     * tolerate an unbound connection.
     */
    @JvmField
    val vpnServiceConnection = VpnServiceConnection(this)
    /**
     * Filled by startDomainFallbackTest with the URLs it passes to loadAd. That method also clears
     * ipApiResults.
     */
    @JvmField
    val domainApiResults = ArrayList<String>() // 域名兜底 API 列表
    @JvmField
    val ipApiResults = ArrayList<String>()
    @JvmField
    var pendingServerId: String? = ""
    /**
     * A random UUID is created once per activity instance.
     */
    @JvmField
    var sessionUuid: String = UUID.randomUUID().toString()
    @JvmField
    val statusCallback = rg_2(12, this)
    @JvmField
    val liveState = z_2()
    lateinit var floatingRatingButton: TextView
    @JvmField
    var lastConnectReason: String? = null
    /**
     * Counts retry UI updates since the last reset and is only changed under the activity's lock;
     * the count before an update, times stepDelayMs, gives that update's delay.
     */
    @JvmField
    var connectAttempts = 0
    @JvmField
    var interstitialShowGeneration = 0
    @JvmField
    var actionInterstitial = 2
    lateinit var autoSelectLoadingLayout: LinearLayout
    /**
     * While true, onStart will not force the status back to 0, and onResume does not treat the
     * toggle as idle.
     */
    @Volatile
    @JvmField
    var awaitingResult = false
    @Volatile
    @JvmField
    var watchingConnection = false
    @JvmField
    var userInfo: t0_2? = null
    /** Request budget for the active connect round. */
    @JvmField
    var connectionWatcher: QrRequestBudget? = null
    @JvmField
    var lastConnectStart: Long? = null
    @JvmField
    var connectionInProgress = false
    @JvmField
    var endTime: Long? = null
    /**
     * Holds the request queue of the latest connectToServer call.
     */
    @JvmField
    var adLoader2: pb_2? = null
    lateinit var animationView1: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    @JvmField
    var busy3 = false
    /**
     * nodeSelector decides whether a roundId is still live for the current session key, and holds
     * the runtime attach state that stopVpnConnection reads under its lock.
     */
    @JvmField
    val retryPolicy = BaseUrlSet()
    // 插页广告实例
    @JvmField
    var adView: fr? = null
    /**
     * handleConnectAction compares its argument against the three action codes below, and the
     * connect code is checked first.
     */
    @JvmField
    var adLoader3: gu? = null
    @JvmField
    var isLoading = false
    @JvmField
    var actionConnect = 1
    @JvmField
    var actionDisconnect = 3
    // Dedup for network test: key "userId:sessionId:connectStartTime" of the last test started.
    @JvmField
    var lastAction: String? = null
    /**
     * Once set, later calls to startDomainFallbackTest show a FaultDialog instead of running the
     * test again.
     */
    @JvmField
    var domainTestShown = false
    @JvmField
    var lastConnectTime = 0L
    /**
     * Third part of the network-test dedup key, so a new connect attempt allows a new test for the
     * same user and session.
     */
    // --- Current Connection ---
    @JvmField
    var connectStartTime = 0L
    @JvmField
    var pendingRound = -1
    /**
     * IDs of the nodes tried in the current round, in insertion order. retryNextConnectRound adds
     * to it and finishRound empties it through clearActiveTests.
     */
    /**
     * Nothing in this class adds entries; clearActiveTests only empties it.
     */
    /**
     * LinkedHashSet keeps insertion order and ignores a second add of an equal element.
     */
    @JvmField
    val activeTests = LinkedHashSet<String>() // 服务器 ID 集合
    /**
     * When false and no round is active, verifyConnectivity ignores results. It also decides
     * whether retryNextConnectRound shows the failure message when no node is left.
     */
    // ── Connection & auto-connect ──
    /**
     * Set to true at the end of onResume and back to false in onPause, so it is true only while
     * the screen is in the foreground.
     */
    @JvmField
    var autoConnectEnabled = false
    /**
     * UpdateDialog kept between calls so checkUpdateGate reuses one instance and dismisses it once
     * no update is required.
     */
    @JvmField
    var pendingServerInfo: UpdateDialog? = null
    @JvmField
    var fallbackOwner: String? = null
    @JvmField
    var locationPromptFlag = false
    @JvmField
    var infoText: TextView? = null
    /**
     * Set from isAutoSelected when a test starts; these volatile flags may be read off the main
     * thread.
     */
    /**
     * While busy or cancelRequested is true, startNetworkTest returns at once.
     */
    @JvmField
    var autoSelectPending = false
    @JvmField
    var testedAttemptId: Long? = null
    @JvmField
    var statusKey: String? = null
    /**
     * Reset to zero whenever the VPN service is stopped.
     */
    @JvmField
    var trafficRate: Double = 0.0
    // Loading flags
    /**
     * connectToServer sets this to true when the tenth connect without location consent and
     * permission is counted.
     */
    @JvmField
    var adLoaded = false
    @JvmField
    var adRequested = false
    lateinit var bottomMessageText: TextView
    lateinit var currentConnectionTraffic: TextView
    lateinit var btnNetTest: TextView
    lateinit var serviceIntent: Intent
    val statsRepository: StatsRepository by lazy { StatsRepository(applicationContext) }
    lateinit var btngetExtra: Button
    @JvmField
    var refreshInProgress = false
    @JvmField
    var activityFetchAttempts = 0
    @Volatile
    @JvmField
    var activityFetchToken = 0
    @JvmField
    var connectRequested = false
    @JvmField
    var startTimestamp: Long = 0
    @JvmField
    var lastUpdateTime: Long? = null
    /**
     * Volatile so a write on one thread is seen by reads on another; it gives visibility only, not
     * an atomic check-then-set.
     */
    @Volatile
    @JvmField
    var isMeasuring = false
    @JvmField
    var timerText: TextView? = null
    @JvmField
    var serverLayout: LinearLayout? = null
    /**
     * Starts at -1 so the first onConnectionStateChanged call with any other value passes the
     * change check and does its work.
     */
    @JvmField
    var lastVpnState = -1
    @JvmField
    var selectedServerName: String? = null
    @JvmField
    var pendingText: String? = null
    @JvmField
    var currentRoundId: String? = null
    lateinit var extraInfoText: TextView
    lateinit var iv_server_refresh: ImageView
    lateinit var connectionLayout: LinearLayout
    @JvmField
    var lastStatusText: String? = null
    @JvmField
    var billingClient: IapConnector? = null
    @JvmField
    var adHandle: fr? = null
    @JvmField
    var adContainer2: LinearLayout? = null
    @JvmField
    var updateDialog: UpdateDialog? = null
    @JvmField
    val timerReceiver: rg_2 = rg_2()
    @JvmField
    var receiver: ActivityReceiver? = null
    @JvmField
    var countryName: String? = null
    /**
     * Set to false on each full resume; an observer added right after reacts to the change through
     * HomeCallback2.
     */
    @JvmField
    val loadingState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * Compared with LocationUtils.selectionCount in onResume. A mismatch clears autoSelectPending
     * and retryCount.
     */
    @JvmField
    var lastRefreshId: Long = -1

    /**
     * serverList belongs to the companion object, so every HomeActivity instance shares it and it
     * outlives activity recreation within the process. loadServerList clears and refills it.
     */
    companion object {
        @JvmField
        /**
         * Lives in the companion, so every instance of the activity shares it; the connected-state
         * lookup further down searches it by server id, and an empty list leaves the flag hidden.
         */
        val serverList = ArrayList<ServerInfo>()

        init {
            ArrayList<Any>()
        }

        // Bits 4 and 8 of resetRetries select the default values of generation and userInitiated.
        @JvmStatic
        fun beginConnectRound(
            homeActivity: HomeActivity,
            serverType: RoundMode,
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
                homeActivity.activeTests.clear()
                selector.badServers.clear()
                selector.selectedServer = ""
                selector.currentSession = null
                selector.pendingSessionId = null
                selector.sessionCounter += 1L
                selector.config = Round(
                    selector.sessionCounter,
                    owner,
                    now + 30000L,
                    serverType,
                    resolvedGeneration
                )
                selector.startSession(routeKey)
            }

            homeActivity.activeConfig = round
            val retryState = homeActivity.roundRetryState
            // Ties the retry state to this round's id and drops the failures left over from the
            // previous round.
            retryState.roundId = round.roundId
            retryState.failed = false
            retryState.cancelled = false
            retryState.failures.clear()

            val retry = DeadlineRunnable(homeActivity, round, 1)
            homeActivity.currentState = retry
            // If the node deadline has already passed, delay is negative and is clamped to 0, so
            // the task runs as soon as possible.
            val delay = (round.nodeDeadline ?: round.deadline) - SystemClock.elapsedRealtime()
            homeActivity.mainHandler.postDelayed(retry, if (delay < 0L) 0L else delay)
            homeActivity.setFlowUnlocked(true)

            Log.i(
                "RG_CONNECT_ROUND",
                "begin round=${round.roundId} node=${round.id} mode=$serverType " +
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
            if (homeActivity.currentServer == null) {
                homeActivity.mainHandler.postDelayed(
                    { autoConnectIfReady(homeActivity, requestStartedAt) },
                    200L
                )
                return
            }

            // The start time is stored before the click, so the click handler can read when this
            // request began.
            homeActivity.autoSelectTimedOutAt = requestStartedAt
            homeActivity.connectButton.performClick()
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
            return serverList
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
                activity.activeConfig?.roundId ?: 0L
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
            val account = LanProxyHelper.loadAuthInfo(applicationContext)
            val currentTimeMillis = System.currentTimeMillis()
            val sharedPreferences = applicationContext.getSharedPreferences("server_usage24h", 0)
            // When the account changes, all in-memory usage is cleared and generation is
            // incremented; each UsageFetchTask started later receives the new generation. The
            // saved entry is restored only if fetched_at is positive and not in the future and its
            // usage object passes isValidUsage.
            if (LanProxyHelper.authInfo != account) {
                LanProxyHelper.requestId += 1L
                LanProxyHelper.authInfo = account
                LanProxyHelper.loading = false
                LanProxyHelper.retryMillis = 0L
                LanProxyHelper.cachedStatus = null
                LanProxyHelper.lastFetchMillis = 0L
                try {
                    // getString is given an empty default, so a missing entry makes JSONObject
                    // throw, and the catch below leaves the usage empty.
                    val cached = sharedPreferences.getString(account.computeToken(), "")!!
                    val json = JSONObject(cached)
                    val fetchedAt = json.getLong("fetched_at")
                    if (fetchedAt > 0L && fetchedAt <= currentTimeMillis &&
                        LanProxyHelper.isValidTraffic(json.optJSONObject("usage"))
                    ) {
                        LanProxyHelper.cachedStatus = json.getJSONObject("usage")
                        LanProxyHelper.lastFetchMillis = fetchedAt
                    }
                } catch (e: Exception) {
                    // a missing or unreadable cache entry leaves the usage empty
                }
                LanProxyHelper.notifyListeners()
            }
            // Usage fetched less than an hour ago (3600000 ms) is shown without starting a fetch.
            // For example, data fetched 59 minutes ago returns here, while data 61 minutes old
            // continues.
            if (LanProxyHelper.cachedStatus != null) {
                val age = currentTimeMillis - LanProxyHelper.lastFetchMillis
                if (0L <= age && age < 3600000L) {
                    row.refresh()
                    return
                }
            }
            // Only one fetch runs at a time, and none starts before retryAfter.
            if (!LanProxyHelper.loading && currentTimeMillis >= LanProxyHelper.retryMillis) {
                val password = account.password
                val userName = account.username
                // A fetch requires a non-blank account id, either a token or a user name other
                // than "imei" (compared ignoring case), and a non-empty password.
                if (!account.id.isBlank() &&
                    (account.guest || !userName.isBlank() && !userName.equals("imei", ignoreCase = true)) &&
                    password.length > 0
                ) {
                    val list = listOf("google", "imei", "publicguestpw")
                    val lowered = password.lowercase(Locale.ROOT)
                    // Passwords matching any listed value, compared in lowercase, never start a
                    // fetch; listeners are still notified.
                    if (!list.contains(lowered)) {
                        LanProxyHelper.loading = true
                        val generation = LanProxyHelper.requestId
                        LanProxyHelper.notifyListeners()
                        LanProxyHelper.worker.execute(
                            UsageFetchTask(account, applicationContext, generation, sharedPreferences)
                        )
                    } else {
                        LanProxyHelper.notifyListeners()
                    }
                } else {
                    LanProxyHelper.notifyListeners()
                }
            }
            // The row is refreshed on every path through this method that does not return early.
            row.refresh()
        }
    }

    // The 3-argument form selectServer uses: the round starts now (bit 8) with this generation.
    fun beginConnectRound(serverType: RoundMode, routeKey: String, generation: String?) =
        beginConnectRound(this, serverType, routeKey, generation, 0L, 8)

    fun isRoundActive(): Boolean {
        // The round is checked against this activity's connectSessionId (no shared-session store
        // exists in this version).
        return nodeSelector.isActive(connectSessionId)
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
        val normalizedBaseUrl = AppSettings.getPrefString(this, "api_url")
            ?.trim()
            .orEmpty()

        val userId = AppSettings.getPrefString(this, "userid")
            ?.trim()
            .orEmpty()

        val deviceFingerprint = AppSettings.getDeviceId(this)
            .trim()

        // All three saved values must be non-empty after trimming and a server must be selected;
        // otherwise the attempt is retried through scheduleRetry with the same attempt number.
        val baseReady =
            normalizedBaseUrl.isNotEmpty() &&
                userId.isNotEmpty() &&
                deviceFingerprint.isNotEmpty() &&
                currentServer != null

        if (!baseReady) {
            Log.d(
                "AppReady",
                "not ready attempt=$sleepTimeout" +
                    " baseEmpty=${normalizedBaseUrl.isEmpty()}" +
                    " userEmpty=${userId.isEmpty()}" +
                    " imeiEmpty=${deviceFingerprint.isEmpty()}" +
                    " serverReady=${currentServer != null}"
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
            ResponseCallback(this, sleepTimeout, 0)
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
            bottomMessageText.visibility = 4
        }
    }

    fun startLocationReport() {
        // connectionWanted guards against a second report while one is running. Foreground
        // permission and precise location are both required before anything starts.
        if (connectionWanted || !LocationUtils.hasLocationPermission(this) ||
            !(LocationUtils.getLocationPermissionState(this) == "authorized_precise")
        ) return
        connectionWanted = true
        lastNetworkTime = LocationUtils.selectionCount
        val reportStartedAt = SystemClock.elapsedRealtime()
        autoSelectTimer.q = reportStartedAt + 10_000L
        autoSelectTimer.o = false
        autoSelectTimer.p = false
        autoSelectTimedOut = false
        // A HomeTask is posted for 10 s after the start time, the same time written to
        // autoSelectTimer above.
        mainHandler.postDelayed(HomeUpdateTask(this, 1), 10_000L)
        // A manually saved server id takes priority; if it is blank, the general "serverid"
        // preference is used.
        val candidateServerId =
            applicationContext.getSharedPreferences("galmevex_location_reporting", 0)
                .getString("manual_server_id", "")
                .orEmpty()
                .ifBlank { AppSettings.getPrefString(applicationContext, "serverid").orEmpty() }

        val hasLocationPermission =
            (LocationUtils.getLocationPermissionState(this) != "unavailable") &&
                LocationUtils.hasLocationPermission(this) &&
                (LocationUtils.getLocationPermissionState(this) == "authorized_precise")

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

    /**
     * Decides whether a live session must be stopped. That holds when a round is in progress, when
     * the V2Ray point runs and its session key is among nodeSelector's issued rounds, when
     * watchingConnection is set or the OpenVPN status is 1, or when the progress dialog shows while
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
            } else if (V2RayManager.coreController.isRunning) {
                val key = V2RayManager.lastStartId
                // The issued-round set is read while holding nodeSelector's monitor, the same lock
                // the set is checked under here.
                val issued = synchronized(nodeSelector) {
                    nodeSelector.issuedSessionIds.contains(key)
                }
                if (issued) {
                    hasSession = true
                }
            }
        }
        if (!hasSession) {
            if (watchingConnection || ICSOpenVPNApplication.connection_status == 1) {
                hasSession = true
            } else {
                val dialog = progressDialog
                hasSession = dialog != null && dialog.isShowing && ICSOpenVPNApplication.connection_status == 2
            }
        }
        // These values are captured before logging and stopping, so stopVpnConnection receives the
        // values of the round that failed.
        val generation = VpnStateHolder.stateGeneration
        logConnectEvent(message, false)
        if (hasSession) {
            stopVpnConnection(message, generation)
        }
        if (::serviceIntent.isInitialized) {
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
     * together through permissionLauncher.
     */
    fun requestLocationPermission() {
        applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
            .putBoolean("permission_requested", true).apply()
        val permissions = arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        )
        permissionLauncher.launch(permissions)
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
        connectionWatcher?.cancel()
        connectionWatcher = null
        userInfo?.a(null)
        userInfo = null
        adLoader2?.c(AppCallbacks(24))
        adLoader2?.e()
        adLoader2 = null
        connectState?.cancelAll()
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
        if (drawer != null && drawer.appliedWideLayout) {
            return
        }
        val resolvedDrawer = drawerLayout
        // openDrawer(gravity, animate) throws the same IllegalArgumentException when no drawer view
        // has that gravity.
        resolvedDrawer.openDrawer(GravityCompat.START, true)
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
        connectState?.cancelAll()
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
        val callbacks = HandlerExecutor(1, this)
        val prober = DomainProber(
            localConfig.roundId,
            localConfig.deadline,
            this::nowConnect,
            HomeRecoveryAction(this, localConfig, 0),
            retryPolicy,
            ThreadPoolFetcher(callbacks),
            DelayedTaskScheduler(callbacks),
            HomeStartupTask(this, 2),
            HomeStartupTask(this, 3),
            ud.b_2 { ServerConfigCache.usableProbe(it as String?) },
            SettingsAction(applicationContext, 0),
            SettingsAction(applicationContext, 1),
            ResultAction(this, message, attempt, localConfig),
            HomeRecoveryAction(this, localConfig, 1),
            "&ser=2523&phone=${URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")}",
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
        trigger: String?,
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
            if (AppSettings.isV2rayEnabled(this)) {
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
        runOnUiThread(HomeUiUpdateTask(this, locked, 1))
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
        val trustedServer = AppSettings.getPrefString(this, "userid").orEmpty()
        val server = VpnStateHolder.backupInstance
        val serverName = server.getValidState(trustedServer)?.id.orEmpty()
        val serverLabel = server.getValidState(trustedServer)?.name.orEmpty()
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
            runOnUiThread(HomeUiUpdateTask(this, connected, 2))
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
        val connectedService = if (AppSettings.isV2rayEnabled(this)) {
            V2RayManager.coreController.isRunning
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
            runOnUiThread(HomeUiUpdateTask(this, unlocked, 0))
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
        window.decorView.post(HomeActivityRunnable(this, clickTime, 0))
    }

    /**
     * Writes every server field to 'connection_data_ap', updates the flag and name shown, and
     * records the id in AppSettings. The id also goes to location reporting when it passes the
     * check. The method then clears both MMKV stores and rebuilds the stored config from this
     * server.
     */
    fun saveServerInfo(server: ServerInfo) {
        getSharedPreferences("connection_data_ap", 0).edit()
            .putString("id", server.id)
            .putString("xu", server.xu)
            .putString("area", server.area)
            .putString("default_select", server.defaultSelect)
            .putString("name", server.name)
            .putString("server_name", server.serverName)
            .putString("server_burden", server.serverBurden)
            .putString("ip", server.ip)
            .putString("ip_address", server.ipAddress)
            .putString("protocol", server.protocol)
            .putString("online", server.online)
            .putString("ovpn_timestamp", server.ovpnTimestamp)
            .putString("ovpn", server.ovpn)
            .putString("work", server.work)
            .putString("ping", server.ping)
            .putString("port", server.port)
            .putString("net", server.net)
            .putString("tls", server.tls)
            .apply()
        // Must be set before updateServerConfig, which dereferences currentServer with !!.
        currentServer = server
        connectButton.visibility = View.VISIBLE
        Data.currentserverName = server.serverName
        Data.currentFlag = server.area
        flagIcon.setImageResource(CountryFlags.getFlagResource(server.area))
        countryLabel.text = server.serverName
        adUnitOwner = server.id
        AppSettings.putPrefString(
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
        adapter?.notifyDataSetChanged()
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
        val configGuid = ServerConfigStore.decodeServerConfig(guidHolder.value as String?)
            ?: ServerConfig.create(EConfigType.VMESS)
        configGuid.remarks = currentServer!!.serverName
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
                        val uuid = AppSettings.getPrefString(applicationContext, "uuid")
                        bean.address = currentServer!!.ip
                        // Throws if no 'uuid' has been stored in AppSettings.
                        bean.users[0].id = uuid!!
                        // A non-numeric port makes parseInt throw NumberFormatException, which
                        // ends the rebuild after the transport settings were already applied.
                        bean.port = Integer.parseInt(currentServer!!.port)
                        bean.users[0].alterId = 0
                        bean.users[0].security = "auto"
                        var existingGuid = guidHolder.value as String? ?: ""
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
                        (SettingsValueSupplier(18).c() as MMKV?)?.c(
                            existingGuid,
                            k_2().e(
                                configGuid,
                            ),
                        )
                        val mmkv = configStore.value as MMKV?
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
                            (configStore.value as MMKV?)?.c(
                                "ANG_CONFIGS",
                                k_2().e(
                                    listOfConfigs,
                                ),
                            )
                            val mainStore = configStore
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
        val r = HomeStatusRunnable(this, source, 0)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            mainHandler.postAtFrontOfQueue(r)
        }
    }

    /**
     * Connect closes the drawer, opens the loading dialog and requests a refresh. For the other
     * actions, a setting that disables the start or end interstitial routes straight to the
     * action. Otherwise, if an interstitial is loaded, AdConsentManager allows ads and no owner holds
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
        if (AppSettings.getPrefString(this, "ad_inter_startconnect_show").equals("no", false) && action == actionInterstitial) {
            connectWithDefaults(2, sessionId, adUnitOwner, this)
            return
        }
        if (AppSettings.getPrefString(this, "ad_inter_endconnect_show").equals("no", false) && action == actionDisconnect) {
            if (AppSettings.isV2rayEnabled(applicationContext)) {
                stopVpnWithReason("disconnect button, ads disabled", null)
                return
            } else {
                resetVpnState()
                return
            }
        }
        if (adView != null) {
            if (AdConsentManager.canShowAds(this)) {
                // Claiming ownership before showing keeps a second caller from showing the same
                // interstitial while this one is in progress.
                if (AdConsentManager.ownerTag == null) {
                    AdConsentManager.ownerTag = owner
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
        // loadInterstitialAd runs before the action goes ahead.
        if (AppSettings.getPrefString(this, "ad").equals("admob", false)) {
            loadInterstitialAd()
        }
        if (action == actionConnect) {
            val shouldClose = !drawerLayout.isDrawerOpen(GravityCompat.START)
            if (shouldClose) {
                closeDrawer()
            }
            showProgressDialog(getString(R.string.server_activity_message))
            requestRefresh()
            return
        }
        if (action == actionInterstitial) {
            connectWithDefaults(2, sessionId, adUnitOwner, this)
        } else if (action == actionDisconnect) {
            if (AppSettings.isV2rayEnabled(applicationContext)) {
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
        resetConnectionState()
        runOnMainLooper("mandatory update gate")
        dismissConnectDialog()
        // Uses an identity check so only a reference to this instance is cleared, never one held
        // for another activity.
        if (NoticeManager.activityRef.get() === this) {
            NoticeManager.activityRef.clear()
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
        dataController?.b()
        dataController = showLoadingOverlay(this, "")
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
        val startingGeneration = VpnStateHolder.stateGeneration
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
        stopVpnConnection(reason, startingGeneration)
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
        connectWithDefaults(2, nextToken.roundId, nextServer.id, this)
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
        if (accountChecker.a(token, AppSettings.getPrefString(this, "userid").orEmpty(), VpnStateHolder.stateGeneration, ICSOpenVPNApplication.connection_status == 2, busy || cancelRequested)) {
            val identityReplaced =
                if (AppSettings.isV2rayEnabled(this)) {
                    val selectedConnection = serverSelector
                    selectedConnection == null || !selectedConnection.isSameConnection(
                        VpnStateHolder.buildConnectionInfo(false)
                    )
                } else {
                    testedAttemptId == null || testedAttemptId != lastNetworkTime || !canConnectNow()
                }
            if (identityReplaced) {
                resetConnectionState()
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
                val userId = AppSettings.getPrefString(this, "userid").orEmpty()
                val generation = VpnStateHolder.stateGeneration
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
                GeoFileManager.startBackgroundDownload(applicationContext)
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
            if (AppSettings.isV2rayEnabled(this)) {
                // In proxy mode, when stopVpnWithReason returns false, the status and the UI are
                // left as they are.
                if (!stopVpnWithReason(reason, token.session)) {
                    return
                }
            } else {
                stopVpnConnection("OpenVPN network verification failed", token.session)
            }
            ICSOpenVPNApplication.connection_status = 0
            onConnectionStateChanged(0)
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
        val domainUrls = ApiListManager.getFallbackApis(this)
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

        val userId = AppSettings.getPrefString(this, "userid") ?: ""
        if (userId.isBlank()) return

        var status: VpnConnectionKey? = null
        // In V2Ray mode a runtime status from VpnStateHolder is required; without one no test
        // starts.
        if (AppSettings.isV2rayEnabled(this)) {
            status = VpnStateHolder.buildConnectionInfo(true)
            if (status == null) {
                V2RayManager.serviceRef?.get()
            }
            if (status == null) return
        }
        // In V2Ray mode there is no attempt number to record; otherwise the last OpenVPN round id
        // is kept.
        testedAttemptId = if (AppSettings.isV2rayEnabled(this)) null else lastNetworkTime
        val pendingTarget = VpnStateHolder.stateGeneration

        // If a test is already marked ready and accountChecker.f accepts this session id and user,
        // nothing new starts; any other ready state is cleared by resetConnection first.
        if (connectionReady && accountChecker.f(pendingTarget, userId)) return
        if (connectionReady) resetConnectionState()

        // Dedup: skip if same user + same session + same connect attempt
        val actionKey = "$userId:$pendingTarget:$connectStartTime"
        if (lastAction == actionKey) return
        lastAction = actionKey

        // Start new session
        val session = synchronized(accountChecker) {
            accountChecker.p += 1L
            SessionToken(accountChecker.p, userId, pendingTarget).also { accountChecker.q = it }
        }
        serverSelector = status
        connectionReady = isAutoSelected
        awaitingResult = isAutoSelected
        interstitialOwner = null

        // Hiding the bottom message and cancelling retry pacing happen before the overlay is
        // claimed, so an earlier retry can't redraw over the test.
        bottomMessageText.visibility = View.INVISIBLE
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
            if (activeConfig != null) remainingMillis(12000L) else 12000L
        )
        lifecycleScope.launch { runNetworkTest(session) }
    }

    // ══════════════════════════════════════════════════════
    // VPN connection
    // ══════════════════════════════════════════════════════

    fun startVpnFromConfig(configString: String?): Boolean {
        // Returns false without effect when the activity is finishing or destroyed, or nodeSelector
        // no longer accepts this roundId for the current session key.
        val activeToken = activeConfig ?: return false
        if (!isSessionActive(activeToken.roundId)) return false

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

            configParser = ConfigParser()
            // Parse failures are only printed; execution goes on to convertProfile.
            try { configParser.parseConfig(configReader) } catch (e: Exception) { e.printStackTrace() }

            try {
                val profile = configParser.convertProfile()
                // The selected server must be set, or the resulting exception is caught by the
                // outer handler.
                profile.mName = currentServer!!.name
                profile.mUsername = AppSettings.getPrefString(applicationContext, "username_open")
                profile.mPassword = AppSettings.getPrefString(applicationContext, "password_open")
                // Per-app rules apply only when not all apps are routed; "vpndisallow" turns the
                // selected app list into an exclusion list.
                if (!AppSettings.isVpnAll(applicationContext)) {
                    profile.mAllowedAppsVpnAreDisallowed = applicationContext.getSharedPreferences("redgatev2ray", MODE_PRIVATE).getBoolean("vpndisallow", false)
                    profile.mAllowAppVpnBypass = AppSettings.isVpnAllowed(applicationContext)
                    for (app in ProxyAppsManager.instance?.selectedApps.orEmpty()) {
                        profile.mAllowedAppsVpn.add(app.pkgName)
                    }
                }
                // LaunchVPN receives only the profile UUID, so the profile is added and saved
                // before launch.
                addAndSaveProfile(profile)
                launchVpnProfile(profile)
                ICSOpenVPNApplication.isStart = false
                return true
            } catch (e: IOException) { e.printStackTrace()
            } catch (e: ConfigParser.ConfigParseError) { e.printStackTrace() }
        } catch (e: Exception) { e.printStackTrace() }
        return false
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
        if ((configStore.value as MMKV?)?.decodeString("SELECTED_SERVER").isNullOrEmpty()) { (configStore.value as MMKV).clearAll(); (settingsStore.value as MMKV).clearAll(); updateServerConfig() }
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
     * With an expected id, the core is stopped only if that id equals VpnStateHolder.stateGeneration and
     * a service exists, both read under V2RayManager.lock; otherwise it returns false and
     * changes nothing. With null it skips the core stop, cleans up and returns true.
     */
    fun stopVpnWithReason(reason: String, expectedSessionId: Long?): Boolean {
        if (expectedSessionId != null) {
            synchronized(V2RayManager.lock) {
                if (expectedSessionId != VpnStateHolder.stateGeneration) return false
                val targetService = V2RayManager.serviceRef?.get() ?: return false
                targetService.stopV2Ray()
            }
        }
        nodeSelector.reset()
        ICSOpenVPNApplication.connection_status = 0
        resetConnectionState()
        dismissConnectDialog()
        updateConnectionUi()
        statusText.setText(R.string.home_discon)
        bottomMessageText.visibility = View.INVISIBLE
        currentConnectionTraffic.visibility = View.INVISIBLE
        btnNetTest.visibility = View.GONE
        updateConnectionUi()
        updateTrafficText()
        updateConnectionTimer()
        Log.w("RG_CONNECT", "HomeActivity stopping VPN: reason=$reason")
        // A disconnect is reported only for untargeted stops, where no session id was given.
        if (expectedSessionId == null) AppSettings.reportDisconnect(this, reason)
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
     * Targets the current session (this version keeps no detached or still-starting runtime to fall
     * back to). Outside V2Ray mode it takes the OpenVPN path.
     */
    fun stopVpnConnection(reason: String, expectedSessionId: Long) {
        if (AppSettings.isV2rayEnabled(this) || V2RayManager.coreController.isRunning) {
            // The expected id is passed only while the core is running; otherwise the stop is
            // untargeted.
            stopVpnWithReason(reason, if (V2RayManager.coreController.isRunning) expectedSessionId else null)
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
        resetConnectionState()
        dismissConnectDialog()
        updateConnectionUi()
        updateConnectionUi()
        updateTrafficText()
        updateConnectionTimer()
        resetConnectionState()
        ICSOpenVPNApplication.connection_status = 0
        ICSOpenVPNApplication.abortConnection = true
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { putInt("retry_count", 0); putLong("defer_until", 0) }
        applicationContext.getSharedPreferences("galmevex_location_reporting", MODE_PRIVATE).edit { remove("active_server_id").remove("active_server_name") }
        hideAutoSelectedServer()
        vpnService?.let {
            try {
                it.stopVPN(false)
                val state = AppSettings.getPrefString(applicationContext, "linktime")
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
     * A roundId stays valid only while the activity is alive and nodeSelector accepts it for the
     * current session key.
     */
    fun isSessionActive(roundId: Long): Boolean {
        return !isFinishing && !isDestroyed && nodeSelector.isActive(roundId)
    }

    // Identifies the signed-in account; falls back to the legacy user id.
    fun buildSessionKey(): String {
        // Example: user_id "u1", auth_id "a2", auth_generation "3" give "u1:a2:3"; with no stored
        // auth and userid "42" the key is "legacy:42".
        return DeviceCredentialStore(this).loadCredentials()?.let {
            "${it.optString("user_id")}:${it.optString("auth_id")}:${it.optString("auth_generation")}"
        } ?: "legacy:${AppSettings.getPrefString(this, "userid") ?: ""}"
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

    fun showLoadingStatus(
        message: String?,
        visible: Boolean
    ) {

        connectStatusText?.text = message

        qrLoadingView?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun updateMediaGravity() {
        val async = houseAdView.visibility == 0 ||
                findViewById<FrameLayout>(R.id.fl_adplaceholder).visibility == 0
        findViewById<LinearLayout>(R.id.homeMediaGroup)?.setGravity(
            if (async) Gravity.CENTER_VERTICAL else Gravity.TOP
        )
    }

    fun requestRefresh() {
        if (refreshInProgress) return
        refreshInProgress = true
        val startedAt = SystemClock.elapsedRealtime()
        Log.i("RG_REFRESH", "request started")

        val enrolled = DeviceCredentialStore(this).prefs.getBoolean("enrolled", false)
        if (enrolled) {
            val payload = JSONObject()
                .put("app", "android_galmevex")
                .put("source", "web")
                .put("lang", AppSettings.getAppLocale(this).language)
                .put("ver", "20.22.3")
                .put("ser", 2523)
                .put("phone", AppSettings.getDeviceModelName())
                .put("ip", AppSettings.ipAddress ?: "")
                .put("imei", AppSettings.getDeviceId(this))
                .put("timezone", TimeZone.getDefault().id)
                .put("lei", "v2ray")
                .put("ads_test_mode", "0")
            lifecycleScope.launch { sendEnrolledRefresh(startedAt, payload) }
            return
        }

        refreshInProgress = false
        val languageCode = AppSettings.getAppLocale(this).language
        var resolvedEmail = AppSettings.getPrefString(this, "email")
        var resolvedPassword = AppSettings.getPrefString(this, "password")
        // Without stored credentials the device identifier is used for both fields.
        if (resolvedEmail.equals("", ignoreCase = false) || resolvedPassword.equals("", ignoreCase = false)) {
            resolvedEmail = "imei"
            resolvedPassword = "imei"
        }
        val activeHost = AppSettings.getPrefString(this, "api_url")

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"))
        val currentTime = sdf.format(Date())
        val requestUrl = activeHost +
            "/api/user.ashx?do=email&app=android_galmevex&ads_test_mode=0&source=web" +
            "&lang=$languageCode&ver=20.22.3&ser=2523" +
            "&email=${URLEncoder.encode(resolvedEmail, "UTF-8")}" +
            "&psw=${URLEncoder.encode(resolvedPassword, "UTF-8")}" +
            "&phone=${URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")}" +
            "&ip=${URLEncoder.encode(AppSettings.ipAddress ?: "", "UTF-8")}" +
            "&imei=${URLEncoder.encode(AppSettings.getDeviceId(this), "UTF-8")}" +
            "&timezone=${URLEncoder.encode(TimeZone.getDefault().id, "UTF-8")}" +
            "&lei=v2ray&timestamp=${currentTime?.replace(" ", "%20")}"

        val queue = com.bumptech.glide.c_2.G(this)
        //开始请求
        val refreshRequest = BaseRequest(
            0, requestUrl,
            MainResultListener(this, 2),
            MainResultListener(this, 3)
        )
        refreshRequest.retryPolicy = z0_2(10000, 1)
        queue.a(refreshRequest)
        queue.b(HomeConfigCallback(this, ud.v_2<Any?>().also { it.o = resolvedEmail }, ud.v_2<Any?>().also { it.o = resolvedPassword }))
    }

    fun updateNetTestButton() {
        if (AppSettings.getPrefString(applicationContext, "net_test_url").isNullOrEmpty()
            || (ICSOpenVPNApplication.connection_status == 2).not()
        ) {
            btnNetTest.visibility = View.GONE
            return
        }
        btnNetTest.visibility = View.VISIBLE
    }

    fun handleConnectResponse(
        selectedServerId: String,
        responseText: String,
        attempt: Int,
        username: String,
        password: String
    ) {
        try {
            if (!responseText.isBlank()) {
                Log.d("RG_CONNECT", "raw encrypted response length=${responseText.length}")

                // The response is Base64 of an AES/CBC encrypted JSON array.
                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                val secretKey = "AES_KEY_16_BYTES".toByteArray()
                val keySpec = SecretKeySpec(secretKey, "AES")
                val ivParameterSpec = IvParameterSpec("AES_IV_16_BYTES_".toByteArray())
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
                val decrypted = cipher.doFinal(Base64.decode(responseText, Base64.DEFAULT))
                val decryptedStr = decrypted.toString(Charsets.UTF_8)
                Log.d("RG_CONNECT", "response decoded; credential/config content omitted")

                val items = JSONArray(decryptedStr)

                val itemObj = items.getJSONObject(0)
                var serverid = itemObj.optString("selected_serverid").takeIf { it != "null" } ?: ""
                val currentMode = synchronized(nodeSelector) {
                    nodeSelector.config
                }?.mode
                if (currentMode != RoundMode.MANUAL && serverid.isBlank()) {
                    onConnectionFailed("automatic response missing actual node", true)
                    return
                }
                if (serverid.isBlank()) {
                    serverid = selectedServerId
                }
                if (serverid != "0" &&
                    itemObj.optString("server_selection_reason") != "auto_candidates_exhausted"
                ) {
                    if (nodeSelector.selectServer(activeConfig?.roundId ?: 0L, serverid)) {
                        var selectedServerName = itemObj.optString("selected_server_name")
                        if (selectedServerName.isBlank()) {
                            selectedServerName = currentServer?.serverName ?: ""
                        }

                        if (connectRequested && serverid == "33333") {
                            Log.e("RG_CONNECT", "automatic selection rejected free server response")
                            clearActiveTests()
                            runOnUiThread(HomeUpdateTask(this, 5))
                            return
                        }

                        val traffic = itemObj.optString("traffic_limit")
                        Log.d("RG_CONNECT", "traffic_limit='$traffic'")
                        if (traffic == "yes") {
                            clearActiveTests()
                            val trafficText = itemObj.optString("traffic_limit_text")
                            Log.d("RG_CONNECT", "traffic_limit=yes, showing dialog: $trafficText")
                            onConnectionFailed("traffic limit", false)
                            runOnUiThread(HomeStatusRunnable(this, trafficText, 2))
                            return
                        }

                        val v2rayConfig = itemObj.optString("v2ray_config", "")
                        Log.d("RG_CONNECT", "traffic_limit!=yes, v2ray_config length=${v2rayConfig.length}")
                        if (v2rayConfig.isEmpty()) {
                            clearActiveTests()
                            var noticeText = itemObj.optString("note")
                            if (noticeText.isEmpty()) {
                                noticeText = itemObj.optString("notice")
                            }
                            if (noticeText.isEmpty()) noticeText = getString(R.string.error_server)
                            Log.d("RG_CONNECT", "v2ray_config is EMPTY — showing dialog: $noticeText")
                            onConnectionFailed("empty config", false)
                            runOnUiThread(HomeStatusRunnable(this, noticeText, 3))
                            return
                        }

                        val ctx = applicationContext
                        ctx.getSharedPreferences("galmevex_location_reporting", 0).edit()
                            .putString("active_server_id", serverid)
                            .putString("active_server_name", selectedServerName)
                            .apply()

                        val autoRoundActive = synchronized(nodeSelector) {
                            nodeSelector.config
                        }?.mode != RoundMode.MANUAL

                        val selected = itemObj.opt("selected_serverid")
                            ?.takeIf { it != JSONObject.NULL }
                            ?.toString()
                        val selectedName = itemObj.opt("selected_server_name") as? String
                        val requestedId = VpnStateHolder.resolveRequestedId(
                            autoRoundActive,
                            selected,
                            selectedName,
                            selectedServerId,
                            serverList.associateTo(LinkedHashMap<Any?, Any?>()) { it.id to it.serverName },
                        )
                        // The free server and non-positive ids are not recorded as the actual node.
                        val actualServerId = VpnStateHolder.nonBlankOrEmpty(selected)
                            .toLongOrNull()
                            ?.takeIf { !(it <= 0L || autoRoundActive && it == 33333L) }
                            ?.toString() ?: ""
                        synchronized(VpnStateHolder.instance) {
                            VpnStateHolder.pendingState =
                                Confirmation(username, requestedId, actualServerId, null, null, null)
                        }
                        AppSettings.putPrefString(this, username, "ui_connected_response_account")
                        AppSettings.putPrefString(this, if (autoRoundActive) "1" else "0", "ui_connected_response_automatic")

                        if (itemObj.has("username")) {
                            AppSettings.putPrefString(this, itemObj.getString("uuid"), "uuid")
                            AppSettings.putPrefString(this, itemObj.getString("username_open"), "username_open")

                            val original = itemObj.getString("v2ray_config")
                            Log.i("TAG", "原始 v2ray 配置大小: ${original.length} 字符")

                            val modified = if (serverid == "33333") {
                                Log.i("TAG", "serverid=33333，跳过路由注入")
                                original
                            } else {
                                RouteInjector.inject(original, this)
                            }
                            Log.i("TAG", "注入后 v2ray 配置大小: ${modified.length} 字符")

                            val finalConfig = if (modified.isBlank()) {
                                Log.e("TAG", "错误：v2ray 配置为空，恢复原始配置")
                                original
                            } else {
                                modified
                            }

                            AppSettings.putPrefString(this, finalConfig, "v2ray_config")
                            synchronized(VpnStateHolder.instance) {
                                val p = VpnStateHolder.pendingState
                                VpnStateHolder.pendingState =
                                    if (p != null && p.account == username) Confirmation.copy(
                                        p, null,
                                        if (finalConfig.isBlank()) ""
                                        else MessageDigest.getInstance("SHA-256")
                                            .digest(finalConfig.toByteArray())
                                            .joinToString("") { "%02x".format(it) },
                                        null, 0x28,
                                    ) else null
                            }
                            Log.i("TAG", "v2ray 配置已保存")
                        }

                        (configStore.value as MMKV).clearAll()
                        (settingsStore.value as MMKV).clearAll()
                        updateServerConfig()
                        runOnUiThread(HomeUpdateTask(this, 6))
                        return
                    }
                }
                onConnectionFailed("backend candidates exhausted or excluded node returned", true)
                return
            }
            retryConnect(selectedServerId, attempt, password)
        } catch (e: Exception) {
            Log.e("RG_CONNECT", "Exception parsing get_connect", e)
            retryConnect(selectedServerId, attempt, password)
        }
    }

    fun showRating() {
        val appCtx = applicationContext
        val savedRating = appCtx.getSharedPreferences("redgatev2ray", 0).getFloat("user_rating", -1f)
        val displayRating = if (savedRating >= 0f) "%.1f".format(savedRating) else "4.6"
        val rb = floatingRatingButton
        rb.text = "⭐ $displayRating"
        rb.visibility = View.VISIBLE

        if (!rb.hasOnClickListeners()) {
            rb.setOnTouchListener(null)
            rb.contentDescription = getString(R.string.rating_title)
            rb.setOnClickListener(HomeMenuClickListener(this, 10))
        }
    }

    fun showVpnNotice(rawMessage: String) {
        val message = rawMessage.trim().ifEmpty {
            getString(R.string.error_server)
        }
        AppSettings.putPrefString(applicationContext, "", "pending_vpn_notice")
        if (AngApplication.isInForeground && !isFinishing) {
            AuthUtils.showNoticeDialog(this, message)
        }
    }

    fun hideExtraButton() {
        if (AdsManager.demoMode) {
            AdsManager.userId == "662"
        }
        btngetExtra.visibility = View.GONE
    }

    fun isVpnReadyForUser(): Boolean {
        return autoConnectEnabled &&
            ICSOpenVPNApplication.connection_status == 2 &&
            !busy &&
            !cancelRequested &&
            VpnStateHolder.instance.getValidState(AppSettings.getPrefString(this, "userid") ?: "") != null
    }

    /**
     * Shows the routing switch only when geo files exist, with its checked state taken from the
     * saved routing preference; otherwise hides it.
     */
    fun updateRoutingSwitchState() {
        val geoReady = app.ads.GeoFileManager.hasGeoFiles(getApplicationContext())
        Log.i("CNR_TAG", "updateRoutingSwitchState: geoFilesReady=$geoReady")
        if (geoReady) {
            Log.i("CNR_TAG", "cnr is on, geo files ready")
            // 0 is View.VISIBLE.
            routingSwitch.visibility = 0
            // The listener is detached before isChecked is set so the programmatic change does not
            // fire it, then reattached at the end of the branch.
            routingSwitch.setOnCheckedChangeListener(null)
            val appCtx = getApplicationContext()
            val prefs = appCtx.getSharedPreferences("redgatev2ray", 0)
            val hasSavedState = prefs.contains("routing_switch_state")
            // When the preferences file has no routing_switch_state entry, routing is turned on
            // before the saved state is read, so in that case the switch ends up checked.
            if (!hasSavedState) {
                Log.i("CNR_TAG", "Geo files became ready for the first time; enabling routing by default")
                val appCtx2 = getApplicationContext()
                AppSettings.setRoutingSwitch(appCtx2, true)
            }
            val appCtx3 = getApplicationContext()
            val savedState = AppSettings.isRoutingSwitchOn(appCtx3)
            Log.i("CNR_TAG_EVNT_savedState", savedState.toString())
            routingSwitch.isChecked = savedState
            routingSwitch.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        } else {
            Log.i("CNR_TAG", "cnr is off, geo files not ready")
            // 8 is View.GONE, so the switch takes no layout space while geo files are missing.
            routingSwitch.visibility = 8
        }
    }

    /**
     * Returns early when AdConsentManager refuses ads. The callback gets the user id and the AdsManager
     * owner captured at request time, not at load completion.
     */
    fun loadInterstitialAd() {
        if (!AdConsentManager.canShowAds(this)) {
            return
        }
        val userId = AdConsentManager.getUserId(this)
        val currentOwner = AdsManager.accountScope
        val builder = AdRequest.Builder()
        val request = builder.build()
        val adUnitId = "ca-app-pub-0000000000000000/0000000000"
        InterstitialAd.load(
            this,
            adUnitId,
            request,
            InterstitialLoadCallback(this, userId, currentOwner)
        )
    }

    /**
     * Rebuilds the shared serverList from stored JSON. Then it either starts a background probe
     * round (shouldRefreshNow true) or binds a new adapter. In both cases it finishes by selecting
     * a server.
     */
    fun loadServerList(shouldRefreshNow: Boolean) {
        serverList.clear()
        var jsonObject: JSONObject
        try {
            val serverListJsonString = AppSettings.readServerJson(this@HomeActivity)
            jsonObject = JSONObject(serverListJsonString)


            val serverArray = jsonObject.getJSONArray("serverList")
            // Short lists fall back to the cached server list
            if(serverArray.length()>10) {

            for (i in 0 until serverArray.length()) {
                val item = serverArray.getJSONObject(i)

                val serverInfo = ServerInfo()

                // Basic server info
                serverInfo.setId(item.getString("id"))
                serverInfo.setXu(item.getString("xu"))
                // The flag name is the area string plus a suffix, e.g. area "de" gives "de_flag".
                serverInfo.setArea(item.getString("area") + "_flag")
                serverInfo.setDefaultSelect(item.getString("default_select"))
                serverInfo.setName(item.getString("name"))
                serverInfo.setServerName(item.getString("server_name"))
                serverInfo.setServerBurden(item.getString("server_burden"))
                serverInfo.setProtocol(item.getString("protocol"))
                serverInfo.setOnline(item.getString("online"))
                serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                serverInfo.setOvpn(item.getString("ovpn"))
                serverInfo.setWork(item.getString("work"))
                serverInfo.setPing("0")

                // Network info
                serverInfo.setAddr(item.getString("addr"))
                serverInfo.setPort(item.getString("port"))
                serverInfo.setHost(item.getString("host"))

                // V2Ray config handling
                val config = item.getString("config")
                // The config field holds a JSON object encoded as a string, so it is parsed a
                // second time. A missing net, tls or add key throws JSONException and sends the
                // load to the catch block.
                val configObj = JSONObject(config)

                serverInfo.setNet(configObj.getString("net"))
                serverInfo.setTls(configObj.getString("tls"))
                serverInfo.setIp(configObj.getString("add"))
                // add and add2 both take the same config key.
                serverInfo.setIpAddress(configObj.getString("add"))

                serverList.add(serverInfo)
            }

        } else {
                // The cached list has no size check, so a short cache is accepted as it is.
                val cachedServerJson = AppSettings.readServerJson(getApplicationContext())
                val serverObj = JSONObject(cachedServerJson)

                val serverArray = serverObj.getJSONArray("serverList")

                for (i in 0 until serverArray.length()) {
                    val item = serverArray.getJSONObject(i)

                    val serverInfo = ServerInfo()

                    // Basic server info
                    serverInfo.setId(item.getString("id"))
                    serverInfo.setXu(item.getString("xu"))
                    serverInfo.setArea(item.getString("area") + "_flag")
                    serverInfo.setDefaultSelect(item.getString("default_select"))
                    serverInfo.setName(item.getString("name"))
                    serverInfo.setServerName(item.getString("server_name"))
                    serverInfo.setServerBurden(item.getString("server_burden"))
                    serverInfo.setProtocol(item.getString("protocol"))
                    serverInfo.setOnline(item.getString("online"))
                    serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                    serverInfo.setOvpn(item.getString("ovpn"))
                    serverInfo.setWork(item.getString("work"))
                    serverInfo.setPing("0")

                    // Network info
                    serverInfo.setAddr(item.getString("addr"))
                    serverInfo.setPort(item.getString("port"))
                    serverInfo.setHost(item.getString("host"))

                    // V2Ray config handling
                    val config = item.getString("config")
                    val configObj = JSONObject(config)

                    serverInfo.setNet(configObj.getString("net"))
                    serverInfo.setTls(configObj.getString("tls"))
                    serverInfo.setIp(configObj.getString("add"))
                    serverInfo.setIpAddress(configObj.getString("add"))

                    serverList.add(serverInfo)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()

            val cachedServerJson = AppSettings.readServerJson(getApplicationContext())
            val serverObj = JSONObject(cachedServerJson)

            val serverArray = serverObj.getJSONArray("serverList")

            for (i in 0 until serverArray.length()) {
                val item = serverArray.getJSONObject(i)

                val serverInfo = ServerInfo()

                // Basic server info
                serverInfo.setId(item.getString("id"))
                serverInfo.setXu(item.getString("xu"))
                serverInfo.setArea(item.getString("area") + "_flag")
                serverInfo.setDefaultSelect(item.getString("default_select"))
                serverInfo.setName(item.getString("name"))
                serverInfo.setServerName(item.getString("server_name"))
                serverInfo.setServerBurden(item.getString("server_burden"))
                serverInfo.setProtocol(item.getString("protocol"))
                serverInfo.setOnline(item.getString("online"))
                serverInfo.setOvpnTimestamp(item.getString("ovpn_timestamp"))
                serverInfo.setOvpn(item.getString("ovpn"))
                serverInfo.setWork(item.getString("work"))
                serverInfo.setPing("0")

                // Network info
                serverInfo.setAddr(item.getString("addr"))
                serverInfo.setPort(item.getString("port"))
                serverInfo.setHost(item.getString("host"))

                // V2Ray config handling
                val config = item.getString("config")
                val configObj = JSONObject(config)

                serverInfo.setNet(configObj.getString("net"))
                serverInfo.setTls(configObj.getString("tls"))
                serverInfo.setIp(configObj.getString("add"))
                serverInfo.setIpAddress(configObj.getString("add"))

                serverList.add(serverInfo)
            }
        }

        if (shouldRefreshNow) {
            if (this.adapter != null) {
                this.adapter!!.notifyDataSetChanged()
            }
            runOnMainLooper("server list ready; measurements continue in background")
            // Each refresh gets a new round id. It is passed to both ServerStatusCallback and
            // ActionTask, and currentRoundId keeps the latest one.
            val roundId = UUID.randomUUID().toString().also { currentRoundId = it }
            // Ports that do not parse as integers become 0, e.g. "443" gives 443 and "abc" gives
            // 0.
            val targets = serverList.map { ServerTarget(it.getId(), it.getAddr(), it.getPort().toIntOrNull() ?: 0, it.getHost()) }
            val lock = ProbeManager.lock
            val context = getApplicationContext()
            // A missing api_url falls back to an empty string. Whenever URL parsing fails,
            // callbackPlan is null and only server plans are scheduled.
            val safeCallbackApiUrl = AppSettings.getPrefString(getApplicationContext(), "api_url") ?: ""
            val serverCallback = ServerStatusCallback(roundId, this@HomeActivity)
            val timeoutRunnable = ActionTask(7, this@HomeActivity, roundId)
            val groupId = UUID.randomUUID().toString()
            val plans = JSONArray()
            // Each target gets a plan with its own random key, target_type vpn_access and method
            // tcp_tls. The same plans array is handed to every probe task.
            targets.forEach { plans.put(JSONObject().put("key", UUID.randomUUID().toString()).put("target_type", "vpn_access").put("server_id", it.id).put("addr", it.address).put("port", it.port).put("sni", it.sni).put("method", "tcp_tls")) }
            val callbackPlan = try { URL(safeCallbackApiUrl).let { JSONObject().put("key", UUID.randomUUID().toString()).put("target_type", "api").put("addr", it.host).put("port", if (it.port > 0) it.port else it.defaultPort).put("sni", if (it.protocol == "https") it.host else "").put("method", "http_api").put("base", safeCallbackApiUrl) } } catch (e: Exception) { null }
            try { callbackPlan?.let{api -> plans.put(api) }} catch (e:Exception){}
            // The report group is created and flushed under ProbeManager.lock before any probe or
            // dispatch task is submitted. It starts with empty results and _scheduled arrays and
            // holds every plan under _plans.
            synchronized(lock) { ProbeManager.initialize(context); ProbeManager.probeReports.put(groupId, ProbeManager.buildDeviceInfo(context).put("schema", 2).put("report_id", groupId).put("kind", "server_refresh").put("started_at", ProbeManager.currentUtcTimestamp()).put("results", JSONArray()).put("_plans", plans).put("_scheduled", JSONArray())); ProbeManager.pruneAndSave() }
            // The API plan is saved under its own key within the group before its DispatchRunnable
            // goes to the executor.
            if (callbackPlan != null) { synchronized(lock) { val group = ProbeManager.probeReports.getJSONObject(groupId); ProbeManager.addScheduledPlan(callbackPlan.getString("key"), group) }; ProbeManager.executor.execute(ProbeTask(1, callbackPlan, groupId)) }
            // The counter starts at the number of servers and is shared by all probe tasks along
            // with the timeout task.
            val remainingServers = AtomicInteger(targets.size)
            targets.forEachIndexed { index, target ->
                ProbeManager.executor.execute(ServerProbeTask(target, plans, index, groupId, serverCallback, remainingServers, timeoutRunnable))
            }
            // With no servers there is no probe task, so the timeout task is posted straight to
            // the handler. With three servers the counter starts at 3 and nothing is posted here.
            if (targets.isEmpty()) ProbeManager.mainHandler.post(ActionRunnable(22, timeoutRunnable))
        } else {
            // Without a refresh, a fresh adapter is bound. recyclerView must already be set, or
            // the !! throws.
            this.adapter = ServerListAdapter(serverList, this@HomeActivity, this@HomeActivity)
            recyclerView!!.setAdapter(this.adapter)
        }
        // Selection order is the saved serverid first, then the first entry whose default_select
        // equals yes in any case, then the first entry. An empty list selects nothing.
        val savedServerId =
            AppSettings.getPrefString(this.getApplicationContext(), "serverid")

        // Track if we found the server
        var serverFound = false

        // First pass - try to find configured server
        if (savedServerId != null && !savedServerId.isEmpty()) {
            for (server_info3 in serverList) {
                if (server_info3.getId() == savedServerId) {
                    saveServerInfo(server_info3)
                    serverFound = true
                    break
                }
            }
        }

        // Only process if server wasn't found
        if (!serverFound) {
            // Second pass - look for default server
            for (server_info3 in serverList) {
                if (server_info3.getDefaultSelect().equals("yes", ignoreCase = true)) {
                    saveServerInfo(server_info3)
                    serverFound = true
                    break
                }
            }

            // Final fallback - use first server
            if (!serverFound && !serverList.isEmpty()) {
                saveServerInfo(serverList.get(0))
            }
        }
    }

    /**
     * Returns 0 when there is no active config. Otherwise NodeSelector computes the time left from
     * the config's roundId as the start, the current elapsedRealtime (time since boot, including
     * sleep) and the given duration.
     */
    fun remainingMillis(durationMillis: Long): Long {
        val startTime = activeConfig?.roundId ?: return 0L
        val now = SystemClock.elapsedRealtime()
        return nodeSelector.remainingMillis(startTime, now, durationMillis)
    }

    /**
     * Repeats of the current state do nothing. State 2 hides the auto-selected server and shows
     * the location reprompt. Any other non-zero state only refreshes the adapter.
     */
    fun onConnectionStateChanged(state: Int) {
        if (lastVpnState != state) {
            lastVpnState = state
            if (state != 0) {
                if (state == 2) {
                    // Value is not used
                    getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0)
                        .getString("active_server_name", "")
                    hideAutoSelectedServer()
                    showLocationReprompt()
                }
            } else {
                // On state 0, retry and defer values are reset and the stored active server is
                // removed, in two separate edits.
                getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit()
                    .putInt("retry_count", 0).putLong("defer_until", 0L).apply()
                getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit()
                    .remove("active_server_id").remove("active_server_name").apply()
                // Both fields are cleared inside one lock, so a reader holding the same lock never
                // sees one cleared and the other still set.
                synchronized(ConnectionCache.lock) {
                    ConnectionCache.activeServer = null
                    ConnectionCache.activeLocation = null
                }
                // Blanks the two stored connected-response strings so no old response remains
                // after a disconnect.
                AppSettings.putPrefString(this, "", "ui_connected_response_automatic")
                AppSettings.putPrefString(this, "", "ui_connected_response_account")
                hideAutoSelectedServer()
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Calls getStatsRepository after every result, whatever the request or result code.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        statsRepository
    }

    /**
     * When the start drawer is open and not animating, the press is
     * handled by openDrawer and goes no further. A null drawerState counts as not animating.
     */
    final override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            val drawer = drawerState
            if (drawer == null || !drawer.layoutInProgress) {
                openDrawer()
                return
            }
        }
        // Status 2 keeps the task alive in the background. Any other status clears the last check
        // time and the connection_data_ap preferences, cancels a unique WorkManager job, and then
        // finishes.
        if (ICSOpenVPNApplication.connection_status == 2) {
            moveTaskToBack(true)
        } else {
            AppSettings.setLoadTime(getApplicationContext(), 0L)
            val prefs = getSharedPreferences("connection_data_ap", 0)
            val editor = prefs.edit()
            editor.clear()
            editor.apply()
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("tianxun_chat_check")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the layout is inflated and before any listener is registered, so
        // everything created later in onCreate sees this provider.
        VpnStateHolder.valueProvider = LazyProvider(16)
        setContentView(R.layout.activity_home)

        // Restore the per-app proxy list, stored as a JSON array of {"label", "pkg"} objects.
        val proxyAppsManager = ProxyAppsManager(19)
        // proxyApps below is the same list object as selectedApps, so filling it while parsing
        // fills the shared manager's selection directly.
        proxyAppsManager.allApps = ArrayList()
        val proxyApps = ArrayList<AppInfo>()
        proxyAppsManager.selectedApps = proxyApps
        proxyAppsManager.context = this
        ProxyAppsManager.instance = proxyAppsManager
        val prefs = getSharedPreferences("redgatev2rayopen", MODE_PRIVATE)
        // With the default "", a missing key skips the parse loop and leaves the selection empty.
        val proxyAppsJson = prefs.getString("PROXY_APPS", "")
        try {
            // Cleared first so the list holds only what this parse produces.
            proxyApps.clear()
            if (proxyAppsJson!!.isNotEmpty()) {
                val arr = JSONArray(proxyAppsJson)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val item = AppInfo()
                    item.appLabel = obj.getString("label")
                    item.pkgName = obj.getString("pkg")
                    proxyApps.add(item)
                }
            }
        } catch (e: Exception) {
            // A malformed array, or an object missing "label" or "pkg", throws here. Items added
            // before the bad entry stay: if the third object lacks "pkg", the first two remain
            // selected.
            e.printStackTrace()
        }

        // Gives the gomobile runtime an Android context before the first Libv2ray call below.
        Seq.setContext(this)

        // The core uses the directory from AppSettings.getAssetsDir, the same helper that locates the
        // bundled GEO files written later in onCreate.
        Libv2ray.initCoreEnv(AppSettings.getAssetsDir(this), "")

        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

        val serverListView = findViewById<View>(R.id.ll_server_list)
        ViewCompat.setOnApplyWindowInsetsListener(
            navigationView,
            app.callbacks.CallbackAdapter(17, serverListView)
        )
        // Forces an inset dispatch now, so the listener sizes the server list right away instead
        // of waiting for the next inset change.
        ViewCompat.requestApplyInsets(navigationView)

        drawerLayout.addDrawerListener(HomeDrawerListener(this))

        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView!!.setLayoutManager(LinearLayoutManager(applicationContext))
        recyclerView!!.setItemAnimator(DefaultItemAnimator())
        recyclerView!!.addItemDecoration(i2.i(this))

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        descriptionView = findViewById<View>(R.id.html_text) as HtmlTextView

        connectButton = findViewById(R.id.btn_connection)
        countryLabel = findViewById(R.id.tv_country_home)
        flagIcon = findViewById(R.id.iv_flag_home)
        menuButton = findViewById(R.id.ib_menu)

        btngetExtra = findViewById(R.id.btngetExtra)
        val minutes = AppSettings.getPrefString(applicationContext, "ad_reward_time")
        // The stored reward minutes are substituted into the str_extra_min format string.
        btngetExtra.text = getString(R.string.str_extra_min, minutes)
        animationView1 = findViewById(R.id.animation_view1)
        loadingAnimation = findViewById(R.id.animation_view2)
        animationView3 = findViewById(R.id.animation_view3)
        settingButton = findViewById(R.id.ib_setting)
        connectionLayout = findViewById(R.id.ll_connection)
        adContainer = findViewById(R.id.connection_button_container)

        autoSelectLoadingLayout = findViewById(R.id.auto_select_loading_content)
        statusText = findViewById(R.id.tv_status)
        autoSelectedServerText = findViewById(R.id.tv_auto_selected_server)
        bottomMessageText = findViewById(R.id.tv_message_bottom_text)
        currentConnectionTraffic = findViewById(R.id.current_connection_traffic)
        val txtStatus: TextView = findViewById(R.id.txt_status)

        houseAdView = findViewById(R.id.imgAd)
        // These views are looked up through navigationView because they live in the drawer, not in
        // the main content hierarchy.
        tv_expire = navigationView.findViewById(R.id.txtexp)
        emailText = navigationView.findViewById(R.id.txtEmail)
        emailText.setText(AppSettings.getPrefString(applicationContext, "username"))
        val accountDetails = navigationView.findViewById<View>(R.id.ll_accountDetails)
        accountDetails.setOnClickListener(HomeMenuClickListener(this, 0))
        accountDetails.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND))
        AccountProfiles.notifier.observe(this, ObserverAdapter(HomeObserverCallback(this, 2), 0))

        routingSwitch = navigationView.findViewById<SwitchCompat>(R.id.routingSwitch)
        handleToggleClickExtra()
        // Set before the GEO install block, whose final onGeoReady?.onReady() would see null and
        // do nothing if this ran later.
        GeoFileManager.onGeoReady = HomeGeoCallback(this, 1)

        floatingRatingButton = findViewById(R.id.floatingRatingButton)
        showRating()

        findViewById<View>(R.id.proxySharingButton).setOnClickListener(HomeMenuClickListener(this, 5))

        btnNetTest = findViewById<TextView>(R.id.btnNetTest)
        updateNetTestButton()
        btnNetTest.setOnClickListener(HomeMenuClickListener(this, 6))

        // The nullable String.equals extension returns false for null. Only a stored value of
        // exactly "1" replaces the expiry label text.
        if (AppSettings.getPrefString(applicationContext, "fee").equals("1", false)) {
            tv_expire.text =
                getString(R.string.expireon) + " " + AppSettings.getPrefString(applicationContext, "expiration")
        }

        // The stored notice uses literal "\n" sequences for line breaks.
        val notice = AppSettings.getPrefString(applicationContext, "notice")
        // For example, the stored text Line1\nLine2 (backslash then n) becomes Line1<br/>Line2
        // before it is rendered as HTML.
        val html = notice!!.replace("\\n", "<br/>")
        descriptionView!!.setHtmlFromString(html, false)
        // Posting defers HomeRunnable until onCreate has returned and the view's queue reaches it,
        // rather than running it during setup.
        descriptionView!!.post(HomeUpdateTask(this, 3))

        iv_server_refresh = navigationView.findViewById(R.id.iv_server_refresh)

        connectionLayout.setOnClickListener(HomeMenuClickListener(this, 7))
        menuButton.setOnClickListener(HomeMenuClickListener(this, 8))

        // Wrap the setting button in a FrameLayout so a count badge can sit on its top-end corner.
        val authMoreContainer = settingButton.parent as ViewGroup
        // Index and params are captured before removal, so the new host takes the button's exact
        // slot and sizing in the original parent.
        val authMoreIndex = authMoreContainer.indexOfChild(settingButton)
        val authMoreParams = settingButton.layoutParams
        // A view can have only one parent; adding it to the FrameLayout without removing it first
        // would throw IllegalStateException.
        authMoreContainer.removeView(settingButton)
        val authMoreHost = FrameLayout(this)
        authMoreHost.addView(
            settingButton,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        authMoreContainer.addView(authMoreHost, authMoreIndex, authMoreParams)
        val authBadge = createBadge(this, 0)
        // Converts 18 dp to pixels, truncating: at density 2.75 this is 49.5, stored as 49 px.
        val badgeHeightPx = (resources.displayMetrics.density * 18).toInt()
        val badgeSlot = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            badgeHeightPx,
            Gravity.TOP or Gravity.END
        )
        // Offsets the badge 4 dp in from the top and end edges of the wrapped button.
        badgeSlot.topMargin = (resources.displayMetrics.density * 4).toInt()
        badgeSlot.setMarginEnd((resources.displayMetrics.density * 4).toInt())
        authMoreHost.addView(authBadge, badgeSlot)

        // Tied to this activity as owner; updates from AccountStateCache.state are routed to
        // the badge.
        AccountStateCache.state.observe(this, ObserverAdapter(ResultHandler(6, this, authBadge), 0))

        // Replaces the layout's icon and accessibility label now that the button opens the auth
        // menu.
        settingButton.setImageResource(R.drawable.ic_auth_plus)
        settingButton.contentDescription = getString(R.string.auth_more)
        settingButton.setOnClickListener(HomeMenuClickListener(this, 9))

        val fab = findViewById<FloatingActionButton>(R.id.fab_chat)
        val fabBadge = findViewById<TextView>(R.id.fab_chat_badge)
        fab.setOnClickListener(HomeMenuClickListener(this, 1))

        // With a chat session present, schedule the periodic chat check and start polling.
        val chatSid = AppSettings.getPrefString(applicationContext, "chat_sid")
        // A null session id is treated as empty, so nothing is scheduled and no polling starts.
        if ((chatSid ?: "").length != 0) {
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
            val chatCheckRequest =
                PeriodicWorkRequest.Builder(ChatCheckWorker::class.java, 15L, TimeUnit.MINUTES).build()
            // With KEEP, an already-enqueued job under this name stays as it is, so each onCreate
            // does not restart its period.
            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
                "tianxun_chat_check",
                ExistingPeriodicWorkPolicy.KEEP,
                chatCheckRequest
            )
            ChatPollManager.startPolling(applicationContext)
        }

        // The notification permission is a runtime permission only from API 33; older releases
        // grant it at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.d("HomeActivity", "Requesting POST_NOTIFICATIONS permission")
            // 9002 is the request code handed back with the user's answer in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 9002)
        }

        iv_server_refresh.setOnClickListener(HomeMenuClickListener(this, 2))
        connectButton.setOnClickListener(HomeMenuClickListener(this, 3))
        btngetExtra.setOnClickListener(HomeMenuClickListener(this, 4))

        backgroundTask = BackgroundThread(1, this)
        backgroundTask.start()

        // Host the drawer inside a FrameLayout that the sidebar controller can draw into.
        val drawer = drawerLayout
        val nav = navigationView
        // The method reference lets the controller ask this activity to refresh the server
        // sidebar.
        val sidebarController = DrawerLayoutHelper(this, drawer, nav, this::refreshServerSidebar)
        // If the parent is not a ViewGroup, no wrapping happens and the controller keeps no
        // hostLayout, though it is still stored in drawerState.
        val drawerParent = drawer.parent as? ViewGroup
        if (drawerParent != null) {
            val drawerIndex = drawerParent.indexOfChild(drawer)
            val drawerParams = drawer.layoutParams
            val drawerHost = FrameLayout(this)
            // Same reparenting rule as the setting button: remove first, then reinsert the host at
            // the drawer's old index with its old params.
            drawerParent.removeView(drawer)
            drawerParent.addView(drawerHost, drawerIndex, drawerParams)
            drawerHost.addView(
                drawer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            sidebarController.sideContainer = drawerHost
            val sidebarEmail: TextView? = nav.findViewById(R.id.txtEmail)
            if (sidebarEmail != null) {
                // Long addresses stay on one line and end with an ellipsis instead of wrapping.
                sidebarEmail.setSingleLine(true)
                sidebarEmail.ellipsize = TextUtils.TruncateAt.END
            }
            // Layout listeners on both the drawer and the navigation view notify the controller
            // whenever either one changes bounds. The posted runnable gives it one more call after
            // onCreate finishes.
            drawer.addOnLayoutChangeListener(SidebarLayoutListener(sidebarController, 0))
            nav.addOnLayoutChangeListener(SidebarLayoutListener(sidebarController, 1))
            drawer.post(SidebarRunnable(sidebarController, 0))
        }
        drawerState = sidebarController

        val decorView = window.decorView
        // Runs once just before the first draw of the window, then removes itself.
        OneShotPreDrawListener.add(decorView, DecorViewRunnable(29, decorView, this))

        // Install the bundled GEO files when they are missing or older than the bundled revision;
        // each file must be at least 100000 bytes and match its SHA-256 digest from the manifest.
        val geoContext = applicationContext
        // Only one thread at a time can run this block while holding the GeoFileManager monitor.
        synchronized(GeoFileManager) {
            try {
                val manifest = geoContext.assets.open("BundledGeo/manifest.json")
                    .bufferedReader(Charsets.UTF_8)
                    .use { JSONObject(it.readText()) }
                // The manifest revision is scaled by 1000 before it is compared with both stored
                // values, so revision 5 becomes 5000.
                val revision = manifest.getLong("revision") * 1000L
                val geoPrefs = geoContext.getSharedPreferences("geo_file_prefs", 0)
                // The install is skipped only when the files exist and either stored value is at
                // least the revision. With bundled_revision 4000, last_update_time 6000 and
                // revision 5000, nothing is written.
                if (!(GeoFileManager.hasGeoFiles(geoContext) &&
                            (geoPrefs.getLong("bundled_revision", 0L) >= revision ||
                                    geoPrefs.getLong("last_update_time", 0L) >= revision))
                ) {
                    val assetPath = AppSettings.getAssetsDir(geoContext)
                    // An empty path throws IllegalStateException, which the outer catch logs
                    // without writing any file.
                    check(assetPath.length > 0)
                    val geoDir = File(assetPath)
                    geoDir.mkdirs()
                    val files = manifest.getJSONArray("files")
                    // Every file is read and verified before any is written, so one failed check
                    // aborts the install with no file replaced.
                    val verified = (0 until files.length()).map { index ->
                        val entry = files.getJSONObject(index)
                        val name = entry.getString("name")
                        val bytes = geoContext.assets.open("BundledGeo/" + name).use { it.readBytes() }
                        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
                        // Each digest byte is formatted by ValueFormatter(9) and joined with no
                        // separator. The result, prefixed with "sha256:", must equal the
                        // manifest's digest string.
                        val hash = digest.joinToString("") { ValueFormatter(9)(it) as String }
                        // The lazy message names the file. A file under 100000 bytes fails here
                        // even when its hash matches.
                        check(bytes.size >= 100000 && "sha256:" + hash == entry.getString("digest")) {
                            "Bundled GEO hash mismatch: " + name
                        }
                        name to bytes
                    }
                    for ((name, bytes) in verified) {
                        // AtomicFile keeps the previous file as a backup until finishWrite, so
                        // readers see either the old or the new content.
                        val atomicFile = AtomicFile(File(geoDir, name))
                        val out = atomicFile.startWrite()
                        try {
                            out.write(bytes)
                            atomicFile.finishWrite(out)
                        } catch (e: Exception) {
                            // failWrite discards the partial write. Rethrowing sends control to
                            // the outer catch, so the preferences below are not updated.
                            atomicFile.failWrite(out)
                            throw e
                        }
                    }
                    // commit writes synchronously and returns false on failure, which check turns
                    // into an exception. Setting both keys to the revision makes the next launch
                    // skip the install.
                    check(
                        geoPrefs.edit().putLong("bundled_revision", revision)
                            .putLong("last_update_time", revision).commit()
                    )
                    Log.i("GeoFileManager", "Verified bundled GEO installed revision=" + revision)
                }
            } catch (e: Exception) {
                // Any failure leaves whatever files were already on disk in place.
                Log.e("GeoFileManager", "Bundled GEO install failed; retaining existing files", e)
            }
        }
        // Outside the lock and independent of whether the install ran: the callback fires whenever
        // the files are present.
        if (GeoFileManager.hasGeoFiles(geoContext)) {
            GeoFileManager.onGeoReady?.onReady()
        }
        GeoFileManager.startBackgroundDownload(geoContext)

        loadServerList(false)

        // Only when checkUpdateGate returns false does onCreate send the ready request and
        // schedule HomeRunnable 600 ms later on the main thread.
        if (!checkUpdateGate()) {
            sendAppReadyRequest(1)
            mainHandler.postDelayed(HomeUpdateTask(this, 0), 600L)
        }
    }

    /**
     * Releases resources in order: house ad, update dialog, pending connection, receiver, handler
     * callbacks, ad loader and connect dialog, and only then calls super.
     */
    override fun onDestroy() {
        if (::houseAdView.isInitialized) {
            houseAdView.clear()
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
        // onResume passes getIntent() to NoticeManager.openIntent, so without this call it would
        // keep processing the first intent.
        setIntent(intent) // replace stale intent
        handleToggleClickExtra()
        // When the update gate applies, the new intent's notices are not handled.
        if (checkUpdateGate()) {
            return
        }
        NoticeManager.openIntent(this, intent)
        NoticeManager.refreshNotices(this)
    }

    override fun onPause() {
        // Stop house ad placements while home is not in the foreground.
        if (::houseAdView.isInitialized) {
            houseAdView.setForeground(false)
        }

        // The weak reference is cleared only if it still points to this instance, so a newer
        // registration is not lost.
        if (NoticeManager.activityRef.get() === this) {
            NoticeManager.activityRef.clear()
        }
        autoConnectEnabled = false

        if (activeConfig != null) {
            dismissConnectDialog()
        } else {
            resetConnectionState()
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

        if (::emailText.isInitialized) {
            refreshServerUsage(this)
        }

        if (::houseAdView.isInitialized) {
            houseAdView.setForeground(true)
        }

        val cachedUserId = SessionKey.cachedUserId
        // Starts the password-setup check only for a cached user with no auth id yet, not checked
        // yet, and a session key that still matches. cachedAuthId is set before the launch, so
        // repeated resumes do not start a second check.
        if (cachedUserId != null && SessionKey.cachedAuthId == null &&
            !SessionKey.pendingRequests.contains(cachedUserId) &&
            SessionKey.buildSessionKey(this) == cachedUserId && !isFinishing
        ) {
            SessionKey.cachedAuthId = cachedUserId
            lifecycleScope.launch(block = PasswordSetupCheck(this@HomeActivity, cachedUserId, 0))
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
        NoticeManager.activityRef = WeakReference(this)
        NoticeManager.openIntent(this, getIntent())
        NoticeManager.refreshNotices(this)
        AngApplication.appStarted = true
        if (::routingSwitch.isInitialized) {
            updateRoutingSwitchState()
            // The toggle counts as idle only when the status is 0, no result is awaited, and the
            // registry reports no running VPN.
            val idle = ICSOpenVPNApplication.connection_status == 0
                    && !awaitingResult
                    && !V2RayManager.coreController.getIsRunning()
            postToggleState(idle)
        }

        autoConnectEnabled = true

        handleToggleClickExtra()

        connectStartTime++

        if (activeConfig == null) {
            resetConnectionState()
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

        startLocationReport()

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
                val repository = statsRepository
                repository.fetchConfig()
                    .b(StatsCallback(repository, 1))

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
                        countryLabel.setText(getString(R.string.error_server))
                        connectButton.setVisibility(View.GONE)
                    } else {
                        connectButton.setVisibility(View.VISIBLE)
                        Data.currentserverName = currentServer!!.name
                        Data.currentFlag = currentServer!!.area
                        countryLabel.setText(currentServer!!.name)

                        // The server id is saved under serverid and, when not blank, also as
                        // manual_server_id for location reporting.
                        adUnitOwner = currentServer!!.id
                        AppSettings.putPrefString(applicationContext, adUnitOwner, "serverid")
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
                        flagIcon.setImageResource(CountryFlags.getFlagResource(currentServer!!.area))
                    }
                }
                // The home banner is recreated only when this account key changes.
                val adKey = AdConsentManager.getUserId(this) + ":" + AdsManager.accountScope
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

                if (AdConsentManager.loadAdConfig(this).isAdmob()) {
                    AdConsentManager.requestAds(this, HomeCallback2(this, 3))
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
                AppSettings.reloadPending = false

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
            val raw = AppSettings.getPrefString(
                applicationContext,
                "pending_vpn_notice"
            )
            val msg = raw?.let { it.trim().toString() } ?: ""
            if (msg.isNotEmpty()) {
                // The notice is cleared before it is shown, so it appears at most once. If the
                // activity is finishing, it is cleared without being shown.
                AppSettings.putPrefString(applicationContext, "", "pending_vpn_notice")
                if (!isFinishing) {
                    AuthUtils.showNotice(this, msg)
                }
            }
        }

        run {
            if (!::connectionLayout.isInitialized || !::connectButton.isInitialized) return@run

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
        serviceIntent = Intent(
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

    /** Builds the get_connect request for the given server and sends it. */
    fun connectToServer(targetServerId: Long, targetServerName: String, requestType: Int) {

        // Stop when the session check fails or the node budget is spent.
        if (!isSessionActive(targetServerId)) return
        // A result of zero or less ends this round through retryNextConnectRound, before any
        // connection state is touched.
        if (remainingMillis(15000L) <= 0L) {
            retryNextConnectRound("node budget exhausted")
            return
        }

        // A true result stops the connect before the reward gate or any state change.
        if (checkUpdateGate()) return

        // Until the reward is confirmed for the current account scope, the connect
        // request is handed to the reward gate instead.
        if (RewardGate.required) {
            // A confirmation only counts when it belongs to the current account scope; a
            // confirmation from another scope sends the request back through requestReward.
            val freshlyGranted = RewardGate.confirmed && RewardGate.adUnitId == AdsManager.accountScope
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
        if (requestType == 0) resetConnectionState()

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
        val baseUrl = AppSettings.getPrefString(this, "api_url") ?: ""
        // The two branches differ only in whether lei or serverid receives the server name. In
        // server-id mode, the name 42 gives lei=v2ray&serverid=42; otherwise it gives
        // lei=42&serverid=v2ray.
        var apiUrl = if (AppSettings.isV2rayEnabled(applicationContext)) {
            baseUrl + "/api/user.ashx?do=get_connect&ser=2523&ver=20.22.3&app=android_appvendor&ads_test_mode=0&source=web&imei=" + URLEncoder.encode(AppSettings.getDeviceId(this), "UTF-8") +
            "&userid=" + AppSettings.getPrefString(applicationContext, "userid") +
            "&lei=v2ray&serverid=" + targetServerName + "&phone=" + URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")
        } else {
            baseUrl + "/api/user.ashx?do=get_connect&ser=2523&ver=20.22.3&app=android_appvendor&ads_test_mode=0&source=web&imei=" + URLEncoder.encode(AppSettings.getDeviceId(this), "UTF-8") +
            "&userid=" + AppSettings.getPrefString(applicationContext, "userid") +
            "&lei=$targetServerName&serverid=v2ray&phone=" + URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")
        }

        // routing=1 is added only when geo files exist and routing is enabled.
        if (GeoFileManager.hasGeoFiles(applicationContext) && AppSettings.isRoutingSwitchOn(applicationContext)) apiUrl += "&routing=1"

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
                    params["exclude_serverids"] = nodeSelector.badServers.toList().takeLast(128).joinToString(",")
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
        adLoader2?.c(AppCallbacks(24))

        adLoader2?.e()
        adLoader2 = requestQueue
        // Handlers are tagged with the active round id, or 0 when no round token is set.
        val scope = activeConfig?.roundId ?: 0L

        val vpnName = AppSettings.getPrefString(this, "userid") ?: ""

        val connectionHandler = HomeActionHandler(this, scope, targetServerName, requestType, vpnName, baseUrl)
        val errorHandler = AuthFailureHandler(this, scope, targetServerName, requestType, baseUrl)
        val budgetRemain = remainingMillis(15000L)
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
            val poolRetry = remainingMillis(15000L)
            jsonRequest.retryPolicy = z0_2((if (poolRetry >= 1L) poolRetry else 1L).toInt(), 0)
            // Added to the new queue that adLoader2 now holds.
            requestQueue.a(jsonRequest)
        }
    }

    /** Close drawer. */
    fun closeDrawer() {
        // An active drawer state blocks closing; a null state does not.
        val state = drawerState
        if (state != null && state.appliedWideLayout) return
        val drawer = drawerLayout
        drawer.closeDrawer(GravityCompat.START)
    }

    /** Counts an app-open location report attempt and requests the location. */
    fun reportAppOpen(location: String, resetPermissionBootstrap: Boolean) {
        // Returns before counting while the activity is finishing or destroyed, so those calls do
        // not raise the attempt number.
        if (isFinishing || isDestroyed) return
        retryCount++
        Log.i("RG_LOCATION", "app-open location report attempt=$retryCount/10")
        val reportCallback = LocationReportCallback(this@HomeActivity, location, resetPermissionBootstrap, retryCount)
        LocationUtils.requestLocation(this, false) { reportCallback.w(it) }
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

    /** Shows or hides the house ad and points it at the campaign media. */
    fun updateHouseAd() {
        // When the config is disabled, the view is cleared and hidden instead; in both cases
        // updateMediaGravity runs at the end.
        if (AdConsentManager.loadAdConfig(this).hasValidImageUrl()) {
            houseAdView.visibility = View.VISIBLE
            val houseAdView = houseAdView
            val imgUrl = AppSettings.getPrefString(this, "img_url")
            val imgLink = AppSettings.getPrefString(this, "img_link")
            val apiUrl = AppSettings.getPrefString(this, "api_url")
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
                val sameProxy = proxyUri == houseAdView.cachedUri
                houseAdView.cachedUri = proxyUri
                if (!sameProxy && proxyUri != null && mediaUri != null && houseAdView.loadState == "ready") {
                    houseAdView.startFetch(mediaUri, houseAdView.currentAsset, houseAdView.loadToken)
                }
                houseAdView.updatePlayback()
            } else {
                // New media: the view is cleared before its fields are set, and load runs only
                // when the media URL parsed.
                houseAdView.clear()
                houseAdView.mediaKey = mediaKey
                houseAdView.mediaUri = mediaUri
                houseAdView.cachedUri = proxyUri
                houseAdView.readyUri = UriUtils.parseUri(imgLink, true)
                if (houseAdView.mediaUri != null) {
                    houseAdView.retry()
                }
            }
        } else {
            houseAdView.clear()
            houseAdView.visibility = View.GONE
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
        runOnUiThread(HomeStatusRunnable(this@HomeActivity, state, 1))
    }

    // Apply cached profile/account state without changing the authenticated account.
    fun updateProfileHeader() {
        // The cached profile takes priority over prefs for the name and expiry, and a guest
        // profile shows the guest label instead of any name.
        val cachedProfile = AccountProfiles.readCachedProfile(this)
        val guest = AccountProfiles.isGuestProfile(this)
        emailText.text = if (guest) getString(R.string.profile_guest_account)
            else if (cachedProfile != null) cachedProfile.optString("username") ?: AppSettings.getPrefString(this, "username")
            else AppSettings.getPrefString(this, "username")
        tv_expire.text = getString(R.string.expireon) + " " +
            (if (cachedProfile == null) AppSettings.getPrefString(this, "expiration")
            else cachedProfile.optString("expiration") ?: AppSettings.getPrefString(this, "expiration"))

        val nicknameTxt = navigationView.findViewById<TextView>(R.id.profile_header_nickname)
        val nickname = cachedProfile?.optString("nickname")
        nicknameTxt.text = nickname ?: ""
        // The nickname row is hidden whenever its text is empty.
        nicknameTxt.visibility = if (nicknameTxt.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        val avatarView = navigationView.findViewById<ImageView>(R.id.profile_header_avatar)
        // Light gray rounded placeholder behind the avatar
        avatarView.background = roundedBackground(
            Color.LTGRAY, dpToPx(avatarView, 10).toFloat()
        )
        // Clips the avatar image to the outline of the rounded background set above.
        avatarView.clipToOutline = true
        val avatarUrl = cachedProfile?.optString("avatar_url")
        AvatarCache.loadAvatar(avatarView, avatarUrl ?: "")
    }

    fun applyEncryptedConfig(encryptedConfig: String, stage: String) {
        decryptedConfig = encryptedConfig
        if (decryptedConfig.isNullOrEmpty()) return
        // The do=email reply, decrypted as the login reads the same reply.
        val decrypted = app.ads.AesDecrypter.decrypt(decryptedConfig)
        decryptedConfig = decrypted
        try {
            val jsonObj = JSONObject(decryptedConfig)
            val sysobj = jsonObj.getJSONArray("sys").getJSONObject(0)
            AppSettings.putPrefString(
                this@HomeActivity,
                sysobj.optString("rating_show"),
                "rating_show"
            )
            AppSettings.putPrefString(
                this@HomeActivity,
                sysobj.optString("rating_num"),
                "rating_num"
            )
            AppSettings.putPrefString(
                this@HomeActivity,
                sysobj.optString("rating_link"),
                "rating_link"
            )
            AppSettings.putPrefString(
                this@HomeActivity,
                sysobj.optString("rating_url"),
                "rating_url"
            )
            AppSettings.putPrefString(
                this@HomeActivity,
                sysobj.optString("net_test_url"),
                "net_test_url"
            )

            val ratingShow = sysobj.optString("rating_show")
            val ratingNum = sysobj.optString("rating_num")
            val appRatingLink = sysobj.optString("rating_link", "")
            if (ratingShow.equals("yes", true)) {
                AppSettings.setShowUserRating(this@HomeActivity, true)
                try {
                    val rating = ratingNum.toFloat()
                    val settings = getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = settings.edit()
                    editor.putFloat("user_rating", rating)
                    editor.commit()
                } catch (e: Exception) {
                }
                val settings = getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = settings.edit()
                editor.putString("rating_link", appRatingLink)
                editor.commit()
            } else if (ratingShow.equals("no", true)) {
                AppSettings.setShowUserRating(this@HomeActivity, false)
            }
            showRating()
            updateNetTestButton()

            if (sysobj.optString("username")
                    .equals("erro", ignoreCase = true)
            ) {
                if (stage == "" || stage == "imei"
                ) {
                    requestRefresh()
                } else {
                    AppSettings.clearUserSession(this@HomeActivity)
                    val i = Intent(this@HomeActivity, LoginActivity::class.java)
                    startActivity(i)
                    finish()
                    overridePendingTransition(
                        R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left
                    )
                }
            } else if (sysobj.optString("username")
                    .equals("User_erro", ignoreCase = true)
            ) {
                if (stage == "" || stage == "imei"
                ) {
                    requestRefresh()
                }
            } else {
                if (sysobj.optString("login") == "yes") {
                    AppSettings.putPrefString(
                        this@HomeActivity,
                        sysobj.optString("username"),
                        "email"
                    )
                } else {
                    AppSettings.putPrefString(this@HomeActivity, "", "email")
                }
                var thisStr = sysobj.optString("password")
                if (!thisStr.isBlank()) {
                    AppSettings.putPrefString(
                        this@HomeActivity,
                        sysobj.optString("password"),
                        "password"
                    )
                }
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("username"),
                    "username"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("userid"),
                    "userid"
                )

                NoticeManager.signIn(
                    this@HomeActivity,
                    sysobj.optString("notification_session"),
                    sysobj.optString("userid")
                )

                val guestProfileToken = sysobj.optString("guest_profile_token")
                val guestProfileUserId = sysobj.optString("userid")
                if (guestProfileToken.isNotEmpty() && guestProfileUserId.isNotEmpty()) {
                    runCatching {
                        DeviceCredentialStore(this@HomeActivity).saveGuestProfile(
                            guestProfileUserId,
                            guestProfileToken
                        )
                    }
                }
                AccountProfiles.INSTANCE.storeAccountUpdate(this@HomeActivity, sysobj)

                AdsManager.onLogin(this@HomeActivity, sysobj)

                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("login"), "login")
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("new_subscription"),
                    "new_subscription"
                )
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("uuid"), "uuid")
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("port"), "port")
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("username_open"),
                    "username_open"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("password_open"),
                    "password_open"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("expiration"),
                    "expiration"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("expiration"),
                    "expiration"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("invitcode"),
                    "invitcode"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("invitnumber"),
                    "invitnumber"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("show_invite", "0"),
                    "show_invite"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("invite_base_url", ""),
                    "invite_base_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("timestamp"),
                    "timestamp"
                )
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("limit"), "limit")
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("agent"), "agent")
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("linktime"),
                    "linktime"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("cn_fee"),
                    "cn_fee"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("encrypt"),
                    "encrypt"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("notice"),
                    "notice"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update"),
                    "update"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update_text"),
                    "update_text"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update_url"),
                    "update_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update_text"),
                    "notice_update_text"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update_button_text"),
                    "update_button_text"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("update_url_user"),
                    "update_url_user"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("recharge_url"),
                    "recharge_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("qiandao_url"),
                    "qiandao_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("share_url"),
                    "share_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("rating_url"),
                    "rating_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("rating"),
                    "rating"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("rating_google"),
                    "rating_google"
                )
                AppSettings.setStoreReviewInvite(
                    sysobj.optInt("store_review_invite"),
                    sysobj.optString("userid")
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("open_show"),
                    "open_show"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("v2ray_show"),
                    "v2ray_show"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("routing_show"),
                    "routing_show"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("routing"),
                    "routing"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_time"),
                    "ad_reward_time"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_one_time"),
                    "ad_one_time"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_url"),
                    "ad_reward_url"
                )
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("ad"), "ad")
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_inter_startconnect_show"),
                    "ad_inter_startconnect_show"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_inter_endconnect_show"),
                    "ad_inter_endconnect_show"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_max"),
                    "ad_reward_max"
                )
                AppSettings.putPrefString(this@HomeActivity, sysobj.optString("fee"), "fee")
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("googel_orderId"),
                    "googel_orderId"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("googel_purchaseToken"),
                    "googel_purchaseToken"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("img_url"),
                    "img_url"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("img_link"),
                    "img_link"
                )
                AppSettings.putPrefString(
                    this@HomeActivity,
                    sysobj.optString("kf_url", "/chat/widget/chat.html"),
                    "kf_url"
                )
                val openShow = sysobj.optString("open_show")
                val v2rayShow = sysobj.optString("v2ray_show")
                AppSettings.setLoadTime(
                    this@HomeActivity,
                    Date().time
                )
                if (openShow.equals("yes", ignoreCase = true) && v2rayShow.equals(
                        "no",
                        ignoreCase = true
                    )
                ) {
                    AppSettings.setV2rayEnabled(this@HomeActivity, false)
                } else if (openShow.equals("no", ignoreCase = true) && v2rayShow.equals(
                        "yes",
                        ignoreCase = true
                    )
                ) {
                    AppSettings.setV2rayEnabled(this@HomeActivity, true)
                }
                AppSettings.dataLoaded = true

                if (jsonObj.has("server")) {
                    val data = jsonObj.getJSONObject("server")
                    val serverlist = data.getJSONArray("serverList")
                    if (serverlist.length() > 10) {
                        AppSettings.deleteServerJson(this@HomeActivity)
                        val allservers = data.toString()
                        AppSettings.saveServerJson(this@HomeActivity, allservers)
                    }
                }
                val product = jsonObj.getJSONObject("product")
                run {
                    AppSettings.deleteProductJson()
                    val allproduct = product.toString()
                    AppSettings.saveProductJson(
                        this@HomeActivity, allproduct
                    )
                }

                if (!checkUpdateGate()) {
                    postToggleState(true)
                    updateHouseAd()
                    EmailBindManager.triggerIfNeeded(this@HomeActivity)
                }
            }
        } catch (e: Exception) {
            Log.w("RG_REFRESH", "bootstrap parse failed", e)
            runOnMainLooper("invalid bootstrap")
            throw e
        }
    }

    fun hideAutoSelectedServer() {
        if (this::autoSelectedServerText.isInitialized && this::connectionLayout.isInitialized && this::connectButton.isInitialized && this::adContainer.isInitialized && this::autoSelectLoadingLayout.isInitialized) {
            autoSelectedServerText.visibility = View.GONE
            autoSelectedServerText.text = ""
            updateConnectionUi()
        }
    }

    fun updateTrafficText() {
        if (!this::currentConnectionTraffic.isInitialized) return
        val show = isVpnReadyForUser() && !connectionReady
        currentConnectionTraffic.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            val totalBytes = maxOf(0L, V2RayManager.trafficTotal)
            val value = if (totalBytes >= 1_073_741_824L) totalBytes / 1_073_741_824.0 else totalBytes / 1_048_576.0
            val unit = if (totalBytes >= 1_073_741_824L) "GB" else "MB"
            currentConnectionTraffic.text = String.format(AppSettings.getAppLocale(this), "%.2f %s", value, unit)
        }
    }

    // True while the tunnel of the current mode runs; the same check as connectivityTpmStatus.
    fun logConnectEvent(message: String, error: Boolean) {
        if (error) Log.e("RG_CONNECT", message) else Log.i("RG_CONNECT", message)
    }

    /** Ends the round shared with nodeSelector: its pending deadline task, the token and the selector's session. */
    fun clearConnectionState() {
        currentState?.let(mainHandler::removeCallbacks)
        currentState = null
        nodeSelector.reset()
        activeConfig = null
    }

    /** Drops the connection test state of the attempt (open request, test session, ready flag). */
    fun releaseConnection(reason: String) {
        Log.i("RG_CONNECT", "release connection: $reason")
        resetConnectionState()
    }

    fun resetConnectionViews() = updateConnectionUi()

    /** The clock DomainProber measures round deadlines with (the rounds' elapsed-realtime base). */
    fun nowConnect(): Long = SystemClock.elapsedRealtime()

    /**
     * The running tunnel is this user's confirmed connection: in V2Ray mode VpnStateHolder's
     * confirmation is valid; an OpenVPN tunnel, of which VpnStateHolder holds no key, belongs to the
     * round under way or the one verified last (lastNetworkTime is its round id).
     */
    fun canConnectNow(): Boolean =
        if (AppSettings.isV2rayEnabled(this)) VpnStateHolder.instance.getValidState(AppSettings.getPrefString(this, "userid")) != null
        else isSessionActive(lastNetworkTime)

    /** Cancels the attempt's in-flight get_connect request queue and its domain prober. */
    fun closeConnection(reason: String) {
        Log.i("RG_CONNECT", "close connection: $reason")
        adLoader2?.c(AppCallbacks(24))
        adLoader2?.e()
        adLoader2 = null
        connectState?.cancelAll()
        connectState = null
    }

    /**
     * Tests one API base: the first base whose request answers with a body becomes api_url and the
     * refresh goes on; when every listed base has failed, startDomainFallbackTest takes over (the
     * domain fallback the first time, the fault dialog after it).
     */
    fun loadAd(url: String) {
        val queue = c_2.G(this)
        val request = BaseRequest(0, url + AppSettings.getApiUrlPath(), MainResultListener(this, 4)) {
            ipApiResults.add(url)
            if (domainApiResults.isNotEmpty() && ipApiResults.containsAll(domainApiResults)) startDomainFallbackTest()
        }
        request.retryPolicy = z0_2(9000, 1)
        queue.a(request)
        queue.b {
            if (!fallbackOwner.isNullOrEmpty() && domainApiResults.isNotEmpty()) {
                domainApiResults.clear()
                AppSettings.putPrefString(applicationContext, url, "api_url")
                requestRefresh()
            }
        }
    }

    /** Measures latency off the main thread, then hands it (-1 on failure) to verifyConnectivity. */
    suspend fun runNetworkTest(session: SessionToken) {
        val elapsed = withContext(Dispatchers.IO) { latencyProbe(this@HomeActivity) }
        verifyConnectivity(session, elapsed)
    }

    fun onNetworkTestTimeout(session: SessionToken) = verifyConnectivity(session, -1L)

    /**
     * Enrolled devices refresh through the signed client API: auth_bootstrap answers the same
     * encrypted bootstrap reply the e-mail refresh gets, applied the same way.
     */
    suspend fun sendEnrolledRefresh(startedAt: Long, payload: JSONObject) {
        val base = AppSettings.getPrefString(this, "api_url")
        val reply = runCatching {
            withContext(Dispatchers.IO) { AuthClient.getInstance(this@HomeActivity).loginAndBootstrap(base, payload, false, null) }
        }
        refreshInProgress = false
        Log.i("RG_REFRESH", "enrolled refresh done in ${SystemClock.elapsedRealtime() - startedAt} ms ok=${reply.isSuccess}")
        val applied = reply.mapCatching { applyEncryptedConfig(it, AppSettings.getPrefString(this, "email")) }
        if (applied.isFailure) runOnMainLooper("enrolled refresh failed")
    }

    /** Asked by the drawer helper when the navigation view moves: shows the profile and server list again. */
    fun refreshServerSidebar() {
        updateProfileHeader()
        adapter?.notifyDataSetChanged()
    }

    /** Tablets (smallest width 600 dp and up) may keep the drawer open beside the content. */
    val isLargeScreen: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    /**
     * The drawer's automatic link (null) picks the automatic entry "33333", or the first listed server,
     * and lets the round choose (REGION); a given server is picked as it is (MANUAL).
     */
    fun onServerClick(server: ServerInfo?) {
        val target = server ?: serverList.firstOrNull { it.id == "33333" } ?: serverList.firstOrNull() ?: return
        selectServer(target, if (server == null) RoundMode.REGION else RoundMode.MANUAL, null)
    }

    fun isVpnRunning(): Boolean = connectivityTpmStatus()

    // Drawer menu items only close the drawer, as in the earlier version of this screen.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        closeDrawer()
        return true
    }

    fun connectivityTpmStatus(): Boolean {
        val v2rayMode: Boolean = AppSettings.isV2rayEnabled(this)
        return if (v2rayMode) {
            V2RayManager.coreController.isRunning
        } else {
            VpnStatus.isVPNActive() && ICSOpenVPNApplication.isStart
        }
    }

    fun updateConnectionTimer() {
        updateTrafficText()

        if (!connectionReady && ICSOpenVPNApplication.connection_status == 2 && isVpnReadyForUser()) {
            val uptimeMillis = SystemClock.elapsedRealtime()
            val isFreeUser = applicationContext.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
                .getBoolean("IsFreeUser", true)
            // Paid users get the elapsed connection time in whole seconds
            val elapsedSeconds: Double? = if (!isFreeUser) {
                synchronized(V2RayManager.lock) {
                    val start = V2RayManager.startTime
                    val now = System.currentTimeMillis()
                    if (start > 0L && V2RayManager.coreController.isRunning && now >= start) {
                        ((now - start) / 1000).toDouble()
                    } else {
                        null
                    }
                }
            } else {
                null
            }
            val displayText = when {
                elapsedSeconds != null -> formatDuration(elapsedSeconds)
                lastAction != null && uptimeMillis - lastConnectTime in 0L..1500L -> lastAction
                else -> null
            }
            bottomMessageText.text = displayText.orEmpty()
            bottomMessageText.visibility = if (displayText == null) View.INVISIBLE else View.VISIBLE
        } else {
            bottomMessageText.visibility = View.INVISIBLE
        }
    }

    /**
     * Fetches the singleton and reassigns the lateinit field on each call, so profileManager is
     * initialized only after this has run; the list is saved before the single profile.
     */
    fun addAndSaveProfile(profile: VpnProfile) {
        profileManager = ProfileManager.getInstance(this)
        profileManager.addProfile(profile)
        profileManager.saveProfileList(this)
        profileManager.saveProfile(this, profile)
    }

    fun updateConnectionUi() {
        updateTrafficText()
        // The traffic text is always refreshed, but the rest returns early until every view it
        // touches is bound, so calling it before layout setup is harmless.
        if (!::connectionLayout.isInitialized || !::connectButton.isInitialized ||
            !::adContainer.isInitialized || !::autoSelectLoadingLayout.isInitialized
        ) return

        // Status codes: 0 = not connected, 1 = connecting, 2 = connected.
        val status = getConnectionStatus().status
        val autoSelectPermitted = LocationUtils.isAutoSelectEnabled(this) &&
            LocationUtils.hasConsent(this) &&
            LocationUtils.hasLocationPermission(this)
        // When adUnitOwner is "33333", availability also needs findFirstValidServerId to return a
        // server; other owners skip that check.
        val automaticAvailable = autoSelectPermitted &&
            LocationUtils.getReportAvailability(this) == AvailabilityState.AVAILABLE &&
            (adUnitOwner != "33333" ||
                findFirstValidServerId() != null)
        val now = SystemClock.elapsedRealtime()
        // The automatic selection expires when its deadline passes before it became available,
        // or when it becomes unavailable again after having been available.
        val deadline = autoSelectTimer.q as Long?
        val proThresholdPassed: Boolean
        // A null deadline means automatic selection never expires. Otherwise the expiry flag
        // latches true in two cases: automatic selection was seen available and has now dropped,
        // or it was never seen available and the deadline has passed. Once set, nothing here
        // clears it.
        if (deadline != null) {
            val availableSeen = autoSelectTimer.o
            if (availableSeen && !automaticAvailable) autoSelectTimer.p = true
            if (!availableSeen && now >= deadline) autoSelectTimer.p = true
            proThresholdPassed = autoSelectTimer.p
            if (!proThresholdPassed && automaticAvailable) autoSelectTimer.o = true
        } else {
            proThresholdPassed = false
        }
        // The expiry notice appears only while disconnected, with auto-connect on and selection
        // permitted.
        if (proThresholdPassed && !autoSelectTimedOut && autoConnectEnabled &&
            status == 0 && autoSelectPermitted
        ) {
            autoSelectTimedOut = true
            Log.i("RG_LOCATION", "automatic selection timed out after " +
                "10000ms; manual selection retained for this home session")
            showVpnNotice(getString(R.string.location_auto_timeout_manual))
        }

        // A connected session counts as an automatic one only when it was recorded as automatic
        // for the current userid.
        val connectedResponseThisSession =
            status == 2 &&
                AppSettings.getPrefString(this, "ui_connected_response_automatic") == "1" &&
                AppSettings.getPrefString(this, "ui_connected_response_account") ==
                AppSettings.getPrefString(this, "userid")
        // While connecting (status 1), the restorable layout follows connectionWanted.
        val showRestorable = when (status) {
            0 -> autoSelectPermitted && !cancelRequested && !proThresholdPassed
            2 -> connectedResponseThisSession
            else -> connectionWanted
        }
        val showAutoSelectLoading =
            status == 0 && showRestorable && !automaticAvailable

        connectionLayout.visibility = if (showRestorable) View.GONE else View.VISIBLE
        // The manual server row accepts taps only when shown, while no result is awaited and not
        // while connecting.
        connectionLayout.isClickable = !showRestorable && !awaitingResult && status != 1
        (adContainer.layoutParams as? LinearLayout.LayoutParams)?.let {
            // For example, the restorable layout gives the ad container weight 1, the manual one
            // 0.5; the params are reassigned only on a change, so no extra layout request is made.
            val targetWeight = if (showRestorable) 1f else 0.5f
            if (it.weight != targetWeight) {
                it.weight = targetWeight
                adContainer.layoutParams = it
            }
        }

        // The account check runs only once connected and ready; a missing userid is passed as an
        // empty string.
        val accountValid = status != 2 || !connectionReady ||
            accountChecker.f(
                VpnStateHolder.stateGeneration,
                AppSettings.getPrefString(this, "userid") ?: ""
            )

        autoSelectLoadingLayout.visibility =
            if (showAutoSelectLoading) View.VISIBLE else View.GONE
        autoSelectLoadingLayout.findViewById<TextView>(R.id.auto_select_loading_label)
            .setText(R.string.location_auto_select_button)
        // This only hides the bottom message; this method never makes it visible again.
        if (!accountValid) bottomMessageText.visibility = View.INVISIBLE
        // The order of cases matters: the waiting state blanks the text before any status label
        // applies.
        connectButton.text = when {
            showAutoSelectLoading -> ""
            status == 1 -> getString(R.string.str_Connecting)
            status == 2 && showRestorable -> getConnectionLabel(true)
            status == 2 -> getString(R.string.str_Disconnect)
            showRestorable -> getString(R.string.location_auto_select_button)
            else -> getString(R.string.str_Connect)
        }
        connectButton.background = getDrawable(
            when {
                showAutoSelectLoading -> R.drawable.button_auto_select_waiting
                status == 1 -> R.drawable.button_connecting
                status == 2 -> R.drawable.button_disconnect
                else -> R.drawable.button_connect
            }
        )
        // For example, status 0 in the restorable layout with automatic available and no result
        // awaited enables the button; the manual layout instead needs a chosen currentServer.
        val connectAllowed =
            if (showAutoSelectLoading || status == 1) false
            else if (status == 2) true
            else if (showRestorable) automaticAvailable && !awaitingResult
            else currentServer != null && !awaitingResult
        connectButton.isEnabled = connectAllowed && accountValid
        connectButton.isClickable = connectAllowed && accountValid
        // While connected, "Disconnect" is added to the description so the button's action is
        // announced along with its label.
        connectButton.contentDescription =
            if (status == 2) {
                "${connectButton.text}\n${getString(R.string.str_Disconnect)}"
            } else {
                connectButton.text
            }
        AppUtils.setTooltipText(
            connectButton, if (status == 2) getString(R.string.str_Disconnect) else null
        )

        // The label and flag are updated only in the manual layout; the restorable layout leaves
        // their previous values in place.
        if (!showRestorable) {
            countryLabel.text = when {
                status == 2 -> getConnectionLabel(false)
                currentServer != null -> currentServer!!.serverName ?: ""
                else -> ""
            }
            val homeServer = when {
                status == 2 -> {
                    val userId = AppSettings.getPrefString(this, "userid") ?: ""
                    // The connected server is matched by the id stored for this user; if the VPN
                    // isn't ready the result is null and the flag is hidden.
                    if (isVpnReadyForUser()) {
                        serverList.firstOrNull {
                            it.id == (VpnStateHolder.backupInstance.getValidState(userId)?.id ?: "")
                        }
                    } else {
                        null
                    }
                }
                else -> currentServer
            }
            // A resource of 0 means no flag; INVISIBLE keeps the icon's space so the row doesn't
            // shift.
            val cc = if (homeServer != null) CountryFlags.getFlagResource(homeServer.area) else 0
            flagIcon.visibility = if (cc == 0) View.INVISIBLE else View.VISIBLE
            if (cc != 0) flagIcon.setImageResource(cc)
        }
    }
}
