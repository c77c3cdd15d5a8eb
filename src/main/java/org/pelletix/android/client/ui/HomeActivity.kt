/*
 * Runs the app's home screen: it prepares the v2ray runtime, checks for in-app updates and review
 * info, loads the server list and shows live VPN status. In onCreate the views are found first,
 * then loaddata runs a chain of background jobs: it fetches an endpoint list, fetches again from
 * the first endpoint, parses servers into the shared companion list, shows them in the
 * RecyclerView and then pings some entries and refreshes the list. A broadcast receiver and the
 * VpnStatus byte-count callback both write to the same bottom text view, sharing the last elapsed
 * time kept in the time field. The companion lists are static, so every instance of the screen
 * shares them.
 */
package org.pelletix.android.client.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import go.Seq
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import libv2ray.Libv2ray
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.appupdate.AppUpdateInstallerListener
import org.pelletix.android.client.appupdate.AppUpdateInstallerManager
import org.pelletix.android.client.appupdate.InAppUpdateInstallerManager
import org.pelletix.android.client.billing.IapConnector
import org.pelletix.android.client.model.RealPingModel
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.model.serverList
import org.pelletix.android.client.util.AppProxyManager
import org.pelletix.android.client.util.ForceUpdate
import org.pelletix.android.client.util.Utils
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Implements navigation, server-click and VpnStatus listeners; updateByteCount is the VpnStatus
 * callback with a body here.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * The indefinite snackbar stays until the user taps its action or dismisses it; the action
     * asks the lazily created update manager to finish installing.
     */
    private fun popupSnackBarForCompleteUpdate() {
        Snackbar.make(
                findViewById(android.R.id.content),
                R.string.appupdate_msg,
                Snackbar.LENGTH_INDEFINITE
            ).apply {
                setAction(R.string.appupdate_btn) { appUpdateInstallerManager.completeUpdate() }
                setActionTextColor(ContextCompat.getColor(this@HomeActivity, R.color.colorPrimary))
                show()
            }
    }

    /**
     * Lazy so the manager, which takes the Activity, is built on first use in onCreate rather than
     * during construction.
     */
    private val appUpdateInstallerManager: AppUpdateInstallerManager by lazy {
        InAppUpdateInstallerManager(this)
    }

    private val appUpdateInstallerListener: AppUpdateInstallerListener by lazy {
        AppUpdateInstallerListenerImpl(this)
    }

    /**
     * Views must be looked up before loaddata runs, because loaddata dereferences recyclerView
     * with !! straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        AppProxyManager(this)
        MobileAds.initialize(this) {}
        // The gomobile context is set before the first Go library call on the next line.
        Seq.setContext(this)
        Libv2ray.initV2Env(Utils.userAssetPath(this))
        appUpdateInstallerManager.addAppUpdateListener(appUpdateInstallerListener)
        appUpdateInstallerManager.startCheckUpdate()
        // The check is case-sensitive: only the exact stored value "yes" shows the force-update
        // dialog, so "Yes" would not.
        val checkForUpdate = Utils.readStringbyKey(this, Utils.user_update)
        if (checkForUpdate.equals("yes", ignoreCase = false)) {
            val alert = ForceUpdate(this)
            alert.show()
        }
        drawer = this.findViewById(R.id.drawer_layout)
        navigationView = this.findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        recyclerView = findViewById(R.id.recycler_view)
        val mLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Starts an asynchronous request; reviewInfo is filled in later by its completion
        // listener.
        activateReviewInfo()
        initControl()
        loaddata(false)
    }

    lateinit var thread: Thread
    lateinit var serverid: String
    lateinit var realpin: RealPingModel
    var rewardVideoAds: RewardedAd? = null
    private var hud: KProgressHUD? = null
    private var iapConnector: IapConnector? = null
    lateinit var cp: ConfigParser
    private var bufferedReader: BufferedReader? = null
    private var inputStream: InputStream? = null
    private var currnetServer: RedServer? = null
    private var isfasterfound = false
    private var mInterstitialAd: InterstitialAd? = null
    private var serviceIntent: Intent? = null
    private var serrverinfo = ""
    private var edit_index = -1
    private var appinfo = ""

    private val tcpingTestScope by lazy { CoroutineScope(Dispatchers.IO) }

    val updateListAction: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val isRunning: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Read from the launching intent on first use; falls back to an empty string when the "guid"
     * extra is absent.
     */
    private val editGuid by lazy { intent.getStringExtra("guid") ?: "" }
    /**
     * Multi-process mode lets other processes of the app open the same "MAIN" and "SETTING"
     * stores.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }

    /**
     * registerForActivityResult has to be called before the Activity starts, which a field
     * initializer guarantees; any result other than RESULT_OK does nothing.
     */
    private val requestVpnPermission: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                startV2Ray()
            }
        }

    private val tapThreshold = 1.0f

    /**
     * Same contract and outcome as requestVpnPermission: only RESULT_OK goes on to startV2Ray.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                startV2Ray()
            }
        }

    lateinit var pm: ProfileManager


    private var caseServerRealod = 1
    private var caseVPNConnect = 2
    private var caseVPNConnectDisconnect = 3

    /**
     * The notice extra is applied whatever the connection state, and html_text must be set by then
     * or the !! throws. The other extras are handled only while connection_status is 2, and only
     * the first one present counts: timeExtra, then timeExtra_str, then anim.
     */
    private val updateTime: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("noticeExtra")) {
                val notice_str_extra = intent.getStringExtra("noticeExtra")
                html_text!!.setHtmlFromString(notice_str_extra!!, false)
            }
            if (ICSOpenVPNApplication.connection_status == 2) {
                if (intent.hasExtra("timeExtra")) {
                    // Kept in a field so updateByteCount can show the same elapsed time between
                    // broadcasts.
                    time = intent.getDoubleExtra("timeExtra", 0.0)
                    tv_message_bottom_text.visibility = View.VISIBLE
                    tv_message_bottom_text.text = getTimeStringFromDouble(time)
                } else if (intent.hasExtra("timeExtra_str")) {
                    val timeExtra_str: String? = intent.getStringExtra("timeExtra_str")
                    tv_message_bottom_text.visibility = View.VISIBLE
                    tv_message_bottom_text.text = timeExtra_str
                }else if (intent.hasExtra("anim")) {
                    playAnimations()
                }
            }
        }
    }

    /**
     * Picks one of three Lottie views and runs three animators together for 1.5 s. ofFloat spreads
     * four values evenly, so each of the three legs takes 500 ms: X goes 0 to off-screen left, to
     * off-screen right, and back to 0. Y does the same from top to bottom, and scale rises 0 to
     * 0.01 to 0.5, then falls back to 0.
     */
    fun playAnimations() {

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels // Get screen width in pixels
        val height = displayMetrics.heightPixels // Get screen height in pixels

        // For a screen 1080 pixels wide, X travels from -1080 to 1080, a full width beyond each
        // edge.
        val minXTranslation = -width * 1.0f // Start off-screen to the left
        val maxXTranslation = width * 1.0f // End off-screen to the right

        val minYTranslation = -height * 1.0f // Start off-screen at the top
        val maxYTranslation = height * 1.0f // End off-screen at the bottom


        val minscale = 0.01f
        val maxscale = 0.5f

        val translationXAnimator = ValueAnimator.ofFloat(0f, minXTranslation, maxXTranslation, 0f).apply {
            duration = 1500L // Set the animation duration as needed
        }
        val translationYAnimator = ValueAnimator.ofFloat(0f, minYTranslation , maxYTranslation , 0f).apply {
            duration =1500L // Set the animation duration as needed

        }

        var traget : LottieAnimationView? = null
        // Pick one of the three animation views at random
        val pick = Utils.getRandomNumberBetween(1,3)
        if (pick==1){
            traget = animationView1 ;
        }else if (pick==2){
            traget = animationView2 ;
        }else {
            traget = animationView3 ;
        }

       // Scale ends at 0, so the view has already shrunk to nothing before the end listener hides
       // it.
       val scaleDown = ValueAnimator.ofFloat(0f, minscale, maxscale, 0f).apply {
           duration =1500L // Set the animation duration as needed
       }

        translationXAnimator.addUpdateListener { traget!!.translationX = it.animatedValue as Float }
        translationYAnimator.addUpdateListener { traget!!.translationY = it.animatedValue as Float }
        scaleDown.addUpdateListener {
            traget!!.scaleX = it.animatedValue as Float
            traget!!.scaleY = it.animatedValue as Float
        }

        // Read from animators that have not started yet, then written to the target before the set
        // starts.
        val xvalue =  translationXAnimator.animatedValue as Float
        val yvalue =  translationYAnimator.animatedValue as Float

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationXAnimator, translationYAnimator ,scaleDown)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                traget!!.visibility = View.VISIBLE // Show the Lottie animation when the animation starts
            }

            // Hiding the view at the end means a later broadcast starts from a GONE view, which
            // onAnimationStart makes visible again.
            override fun onAnimationEnd(animation: Animator) {
                traget!!.visibility = View.GONE // Hide the Lottie animation when the animation ends

            }
        })

        traget!!.translationX= xvalue
        traget!!.translationY= yvalue


        animatorSet.start()
    }


    private var nativeAdClass: NativeAd? = null
    private var reviewInfo: ReviewInfo? = null
    private var manager: ReviewManager? = null

    /**
     * Stores the ReviewInfo on success so a review flow can be launched later with manager; on
     * failure reviewInfo stays null.
     */
    fun activateReviewInfo() {
        manager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = manager!!.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewInfo = request.result
            } else {
                Util.Error(".")

            }
        }
    }

    lateinit var drawer: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var ll_connection: LinearLayout
    lateinit var tv_status: TextView
    lateinit var tv_country: TextView
    lateinit var txt_status: TextView
    private var html_text: HtmlTextView? = null
    lateinit var imgAd: ImageView
    lateinit var iv_flag: ImageView
    lateinit var iv_server_refresh: ImageView
    lateinit var ib_refresh: ImageButton
    lateinit var tv_email: TextView
    lateinit var tv_expire: TextView
    lateinit var ib_setting: ImageButton
    lateinit var ib_menu: ImageButton
    lateinit var routingSwitch: SwitchCompat
    lateinit var floatingRatingButton: TextView
    lateinit var btngetExtra: Button
    lateinit var tv_message_bottom_text: TextView
    lateinit var animationView1: LottieAnimationView
    lateinit var animationView2: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    lateinit var btn_connection: AppCompatButton

    private var time = 0.0
    /**
     * Rounds to whole seconds, and the % 86400 drops whole days. For example, 90061.6 rounds to
     * 90062, leaving 3662, which gives hours 1, minutes 1 and seconds 2. roundToInt throws on NaN.
     */
    private fun getTimeStringFromDouble(time: Double): String {
        val resultInt = time.roundToInt()
        val hours = resultInt % 86400 / 3600
        val minutes = resultInt % 86400 % 3600 / 60
        val seconds = resultInt % 86400 % 3600 % 60
        return makeTimeString(hours, minutes, seconds)
    }

    private var mService: IOpenVPNServiceInternal? = null

    /**
     * Called by mConnection with the bound service interface, or with null when it disconnects.
     */
    fun setMService(m: IOpenVPNServiceInternal?) {
        mService = m
    }

    // receiver
    private var mMsgReceive: BroadcastReceiver? = null


    /**
     * Holds the endpoint URLs; the contents are replaced after each successful response, never
     * merged.
     */
    private var lstEndpointTier = ArrayList<String> ()
    private var lstEndpointTierTemp = ArrayList<String> ()
    private var mAdapter: ServerAdapter? = null
    private val pinvlaue = ArrayList<Int>()
    private var recyclerView: RecyclerView? = null
    /**
     * Clears the shared serverlistmodel and attaches an adapter over it, so the list shows empty
     * while loading. Without internet it returns there and the list stays empty. Otherwise it
     * fetches endpoints, then parses servers, then pings, each step on the io scheduler with
     * results handled on the main thread.
     */
    private fun loaddata(fromRelaod : Boolean)
    {


        serverlistmodel.clear()



        mAdapter = ServerAdapter(this, serverlistmodel, onItemClick = this)
        recyclerView!!.adapter = mAdapter

        if (!Utils.HasInternet(this))
        {
            return
        }

        // First request: the URL stored under user_endpoints, whose JSON array replaces
        // lstEndpointTier. Second request: lstEndpointTier[0]. If the list is empty, that index
        // throws IndexOutOfBoundsException. Any exception in this callable goes to the onError
        // handler, which takes no action, so no spinner is shown and no servers load.
        Observable.fromCallable {

            // Builds a new client on each call, with 2-second connect and read timeouts so an
            // unreachable host fails fast.
            val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS) //set connect timeout
                .readTimeout(2, TimeUnit.SECONDS) //set read timeout
                .build()

            var builder =  Request.Builder().url(Utils.readStringbyKey(this,Utils.user_endpoints))
            builder.headers(Utils.GetBaseWebApiHeader(this).toHeaders())

            val request = builder.build()
            var response = client.newCall(request).execute()


            if (response!!.isSuccessful) {
                response.body?.let {
                    val end = it.string()
                    // Gson parses into a raw ArrayList; the cast to ArrayList<String> is
                    // unchecked, so the element types are not verified here.
                    lstEndpointTierTemp =  Gson().fromJson(end, ArrayList::class.java) as ArrayList<String>
                    lstEndpointTier.clear()
                    lstEndpointTier.addAll(lstEndpointTierTemp)
                    // The !! throws if getApiModel returns null or has no api_version, and toInt
                    // throws on a non-numeric value; either one ends in onError.
                    Utils.builds = getApiModel(this)?.api_version!!.toInt()
                }
            }

            // Closing frees the first response's connection before the variable is reused for the
            // second call.
            response.close()
            builder =  Request.Builder().url(lstEndpointTier[0])
            builder.headers(Utils.GetBaseWebApiHeader(this).toHeaders())

            response = client.newCall(builder.build()).execute()
            if (response!!.isSuccessful) {
                response.body?.let {
                    val end = it.string()
                    lstEndpointTierTemp =  Gson().fromJson(end, ArrayList::class.java) as ArrayList<String>
                    lstEndpointTier.clear()
                    lstEndpointTier.addAll(lstEndpointTierTemp)
                    Utils.builds = getApiModel(this)?.api_version!!.toInt()
                }
            }
            response.close()
            // No cache is configured on this builder, so client.cache is null and the safe call
            // skips evictAll.
            client.cache?.evictAll()

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                // onNext
                {
                    // Created on the main thread after both fetches succeed; the user can cancel
                    // it.
                    hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Loading Server list ....")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show()

                    // parseJsonServer runs on an io thread and its result replaces the static
                    // servermodel.
                    Observable.fromCallable {
                        servermodel = parseJsonServer(this)
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {

                                // Replaces the empty serverListModel adapter with one over the
                                // parsed servers.
                                mAdapter = ServerAdapter(this, servermodel, onItemClick = this)
                                recyclerView!!.adapter = mAdapter


                                            // Dismissed before pinging starts, so pings run
                                            // without the spinner; the later dismiss calls act on
                                            // an already dismissed HUD.
                                            hud!!.dismiss()

                                            Observable.fromCallable {

                                                // Only items whose name is exactly "TURKEY" are
                                                // pinged, using their first "vmess" entry. If none
                                                // exists, first throws NoSuchElementException and
                                                // only the error branch's dismiss runs.
                                                for (item in servermodel)
                                                {

                                                    if (item.name=="TURKEY")
                                                        item.ping =  checkconnection(item.serverList.first { y -> y.servertype=="vmess" }).toInt()

                                                }
                                            }.subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                    {
                                                        hud!!.dismiss()
                                                        // Redraws every row so the new ping values show.
                                                        mAdapter?.notifyDataSetChanged()

                                                    },
                                                    {

                                                        hud!!.dismiss()
                                                    }
                                                )






                            },
                            {
                                // Safe call, because hud is null if this error comes before any
                                // HUD was created.
                                hud?.dismiss()
                            }
                        )
                },
                // onError
                {



                }
            )
    }

    /**
     * Locked closed, so the drawer cannot be opened by swiping.
     */
    private fun initControl() {

        drawer_layout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }


    /**
     * Turns the raw binder into the service interface on connect and clears it on disconnect.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            setMService(IOpenVPNServiceInternal.Stub.asInterface(service))
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            setMService(null)
        }
    }

    /**
     * Static, so these lists outlive any one screen and are shared by every HomeActivity; loaddata
     * clears serverlistmodel each time it runs.
     */
    companion object {
        private const val REQUEST_CODE_VPN_PREPARE = 0
        var servermodel = ArrayList<RedServer>()
        val serverlistmodel = ArrayList<serverList>()
    }


    /**
     * Views are updated through runOnUiThread so they are only touched on the main thread. The
     * duration shown is the last timeExtra value, or 0.0 before any arrives; the speeds come from
     * the per-interval deltas diffIn and diffOut, not from the running totals.
     */
    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {
        runOnUiThread {
            val downloadSpeed = getSpeed(diffIn)
            val uploadSpeed = getSpeed(diffOut)
            val sDuration = time
            tv_message_bottom_text.text = getString(
                R.string.duration_speed,
                sDuration,
                downloadSpeed,
                uploadSpeed)

            tv_message_bottom_text.left
        }
    }

    override fun setConnectedVPN(uuid: String) {}

    private var dX_floating_btn = 0f

    private var dY_floating_btn = 0f

    private var startRawX = 0f
    private var startRawY = 0f

    /**
     * Request code 123 checks for a granted first permission, but neither outcome takes further
     * action here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            123 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    private val isBillingClientConnected = MutableLiveData<Boolean>()
    /**
     * Returning false means NavigationView does not mark the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = false

    override fun setConnectionStatus(state: String?) {}
}

/**
 * Holds an IP address and a country as two plain strings.
 */
data class GeoResponse(
    val ip: String,
    val country: String
)
