/*
 * Builds the main screen of a VPN client. onCreate inflates the layout, restores the saved per-app
 * proxy selection, starts the Go/v2ray core and binds the views. It then wires click, drawer,
 * inset and observer callbacks and installs the verified bundled GEO files before refreshing the
 * home state. Most behavior lives in small callback objects that get this activity plus an integer
 * selector, so one listener class can serve several buttons. State is shared with other code
 * through singletons such as ProxyAppsManager.instance, VpnStateHolder.valueProvider and
 * GeoFileManager.onGeoReady, so the order of assignments in onCreate matters.
 */
package org.galmevex.android.client.ui

import app.actions.ViewCallbacks
import app.actions.ViewInsetsCallbacks
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AtomicFile
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.PointerIcon
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import go.Seq
import i6.BackgroundThread
import java.io.ByteArrayInputStream
import java.io.File
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import libv2ray.Libv2ray
import o4.DecorViewRunnable
import app.account.AccountProfiles
import app.account.BadgeViews
import app.account.CredentialSync
import app.account.LazyProvider
import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.util.ChatCheckWorker
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import p0.ProxyAppsManager
import sh.AppItem
import app.ui.BaseActivity
import app.ui.ByteFormatter
import app.ui.HomeClickListener
import app.ui.HomeDrawerListener
import app.ui.HomeGeoCallback
import app.ui.HomeObserverCallback
import app.ui.HomeRunnable
import app.ui.ObserverAdapter
import app.ui.SidebarController
import app.ui.SidebarLayoutListener
import app.ui.SidebarRunnable
import app.ads.AppPrefs
import app.ads.ChatPollManager
import app.ads.GeoFileManager
import app.ads.VpnStateHolder

/**
 * Implements the navigation-item, VPN state and byte-count listener interfaces. onCreate registers
 * it directly only as the NavigationView item listener.
 */
class HomeActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    VpnStatus.StateListener,
    VpnStatus.ByteCountListener {

    private lateinit var btnNetTest: TextView
    lateinit var settingButton: ImageButton
    private lateinit var btngetExtra: Button
    private lateinit var houseAdView: HouseAdMediaView
    lateinit var animationView1: LottieAnimationView
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    lateinit var navigationView: NavigationView

    private lateinit var drawerState: SidebarController

    lateinit var drawerLayout: DrawerLayout

    private var recyclerView: RecyclerView? = null

    private var descriptionView: HtmlTextView? = null

    lateinit var connectionButton: AppCompatButton

    @Volatile
    private var busy = false

    private var lastMessage: String? = null

    private var adLoaded = false

    private var retryCount = 0

    private var autoSelectPending = false

    private var endTime: Long? = null

    private var autoSelectTimedOut = false

    /**
     * Volatile for the same reason as busy: another thread may read the reference while a request
     * is in flight.
     */
    @Volatile
    private var activeConnection: HttpURLConnection? = null

    private lateinit var extraInfoText: TextView
    private lateinit var qrLoadingView: QrDotsLoadingView
    private lateinit var iv_server_refresh: ImageView

    /**
     * A cross-thread flag that needs the same visibility guarantee as busy.
     */
    @Volatile
    private var cancelRequested = false

    private lateinit var countryLabel: TextView

    private lateinit var config: ByteArrayInputStream

    private lateinit var statusText: TextView
    private lateinit var autoSelectedServerText: TextView

    private lateinit var profileManager: ProfileManager

    private lateinit var currentConnectionTraffic: TextView

    private lateinit var backgroundTask: BackgroundThread

    private lateinit var bottomMessageText: TextView
    private lateinit var emailText: TextView
    private lateinit var tv_expire: TextView
    private lateinit var flagIcon: ImageView
    private lateinit var ll_connection: LinearLayout
    private lateinit var adContainer: FrameLayout
    private lateinit var autoSelectLoadingLayout: LinearLayout
    private lateinit var ib_menu: ImageButton
    private lateinit var vpnSwitch: SwitchCompat
    private lateinit var floatingRatingButton: TextView

    /**
     * Starts at -1, which is outside every valid list index.
     */
    private var selectedIndex = -1

    /**
     * LinkedHashSet keeps insertion order and ignores a second add of an equal element.
     */
    private val activeTests = LinkedHashSet<Any>()

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, such as the 600 ms
     * delayed HomeRunnable at the end of onCreate.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var adUnitOwner: String? = null

    private var lastStatusText: String? = null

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
        val proxyApps = ArrayList<AppItem>()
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
                    val item = AppItem()
                    item.label = obj.getString("label")
                    item.pkg = obj.getString("pkg")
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

        // The core uses the directory from AppPrefs.getAssetPath, the same helper that locates the
        // bundled GEO files written later in onCreate.
        Libv2ray.initCoreEnv(AppPrefs.getAssetPath(this), "")

        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

        val serverListView = findViewById<View>(R.id.ll_server_list)
        ViewCompat.setOnApplyWindowInsetsListener(
            navigationView,
            ViewInsetsCallbacks(17, serverListView)
        )
        // Forces an inset dispatch now, so the listener sizes the server list right away instead
        // of waiting for the next inset change.
        ViewCompat.requestApplyInsets(navigationView)

        drawerLayout.addDrawerListener(HomeDrawerListener(this))

        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView!!.setLayoutManager(LinearLayoutManager(applicationContext))
        recyclerView!!.setItemAnimator(DefaultItemAnimator())
        recyclerView!!.g(i2.i(this))

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        descriptionView = findViewById<View>(R.id.html_text) as HtmlTextView

        connectionButton = findViewById(R.id.btn_connection)
        countryLabel = findViewById(R.id.tv_country_home)
        flagIcon = findViewById(R.id.iv_flag_home)
        ib_menu = findViewById(R.id.ib_menu)

        btngetExtra = findViewById(R.id.btngetExtra)
        val minutes = AppPrefs.getPrefString(applicationContext, "ad_reward_time")
        // The stored reward minutes are substituted into the str_extra_min format string.
        btngetExtra.text = getString(R.string.str_extra_min, minutes)
        animationView1 = findViewById(R.id.animation_view1)
        loadingAnimation = findViewById(R.id.animation_view2)
        animationView3 = findViewById(R.id.animation_view3)
        settingButton = findViewById(R.id.ib_setting)
        ll_connection = findViewById(R.id.ll_connection)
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
        emailText.setText(AppPrefs.getPrefString(applicationContext, "username"))
        val accountDetails = navigationView.findViewById<View>(R.id.ll_accountDetails)
        accountDetails.setOnClickListener(HomeClickListener(this, 0))
        accountDetails.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_HAND))
        AccountProfiles.profile.observe(this, ObserverAdapter(HomeObserverCallback(this, 2), 0))

        vpnSwitch = navigationView.findViewById<SwitchCompat>(R.id.routingSwitch)
        handleToggleClickExtra()
        // Set before the GEO install block, whose final onGeoReady?.onReady() would see null and
        // do nothing if this ran later.
        GeoFileManager.onGeoReady = HomeGeoCallback(this, 1)

        floatingRatingButton = findViewById(R.id.floatingRatingButton)
        showRating()

        findViewById<View>(R.id.proxySharingButton).setOnClickListener(HomeClickListener(this, 5))

        btnNetTest = findViewById<TextView>(R.id.btnNetTest)
        updateNetTestButton()
        btnNetTest.setOnClickListener(HomeClickListener(this, 6))

        // The nullable String.equals extension returns false for null. Only a stored value of
        // exactly "1" replaces the expiry label text.
        if (AppPrefs.getPrefString(applicationContext, "fee").equals("1", false)) {
            tv_expire.text =
                getString(R.string.expireon) + " " + AppPrefs.getPrefString(applicationContext, "expiration")
        }

        // The stored notice uses literal "\n" sequences for line breaks.
        val notice = AppPrefs.getPrefString(applicationContext, "notice")
        // For example, the stored text Line1\nLine2 (backslash then n) becomes Line1<br/>Line2
        // before it is rendered as HTML.
        val html = notice!!.replace("\\n", "<br/>")
        descriptionView!!.setHtmlFromString(html, false)
        // Posting defers HomeRunnable until onCreate has returned and the view's queue reaches it,
        // rather than running it during setup.
        descriptionView!!.post(HomeRunnable(this, 3))

        iv_server_refresh = navigationView.findViewById(R.id.iv_server_refresh)

        ll_connection.setOnClickListener(HomeClickListener(this, 7))
        ib_menu.setOnClickListener(HomeClickListener(this, 8))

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
        val authBadge = BadgeViews.createBadge(this, 0)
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

        // Tied to this activity as owner; updates from CredentialSync.sessionCache are routed to
        // the badge.
        CredentialSync.sessionCache.observe(this, ObserverAdapter(ViewCallbacks(5, this, authBadge), 0))

        // Replaces the layout's icon and accessibility label now that the button opens the auth
        // menu.
        settingButton.setImageResource(R.drawable.ic_auth_plus)
        settingButton.contentDescription = getString(R.string.auth_more)
        settingButton.setOnClickListener(HomeClickListener(this, 9))

        val fab = findViewById<FloatingActionButton>(R.id.fab_chat)
        val fabBadge = findViewById<TextView>(R.id.fab_chat_badge)
        fab.setOnClickListener(HomeClickListener(this, 1))

        // With a chat session present, schedule the periodic chat check and start polling.
        val chatSid = AppPrefs.getPrefString(applicationContext, "chat_sid")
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

        iv_server_refresh.setOnClickListener(HomeClickListener(this, 2))
        connectionButton.setOnClickListener(HomeClickListener(this, 3))
        btngetExtra.setOnClickListener(HomeClickListener(this, 4))

        backgroundTask = BackgroundThread(1, this)
        backgroundTask.start()

        // Host the drawer inside a FrameLayout that the sidebar controller can draw into.
        val drawer = drawerLayout
        val nav = navigationView
        // The method reference lets the controller ask this activity to refresh the server
        // sidebar.
        val sidebarController = SidebarController(this, drawer, nav, this::refreshServerSidebar)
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
            sidebarController.hostLayout = drawerHost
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
                    val assetPath = AppPrefs.getAssetPath(geoContext)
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
                        // Each digest byte is formatted by ByteFormatter and joined with no
                        // separator. The result, prefixed with "sha256:", must equal the
                        // manifest's digest string.
                        val hash = digest.joinToString("", transform = ByteFormatter(9))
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
        GeoFileManager.checkForUpdates(geoContext)

        refreshHomeState(false)

        // Only when checkUpdateGate returns false does onCreate send the ready request and
        // schedule HomeRunnable 600 ms later on the main thread.
        if (!checkUpdateGate()) {
            sendAppReadyRequest(1)
            mainHandler.postDelayed(HomeRunnable(this, 0), 600L)
        }
    }

}
