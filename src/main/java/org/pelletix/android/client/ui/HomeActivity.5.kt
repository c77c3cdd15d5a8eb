/*
 * Home screen of a VPN client that runs two tunnel paths: a V2Ray path started through
 * V2RayServiceManager once VPN permission is granted, and an OpenVPN path whose state arrives
 * through VpnStatus callbacks. The chosen server is saved field by field in the
 * "connection_data_ap" preferences by setServer and rebuilt from them by setupServer on each
 * resume. That server's ip, port, net and tls are written into a VMESS config saved under editGuid
 * by setServervmass, saveStreamSettings and saveVnext. ICSOpenVPNApplication.connection_status is
 * shared state: startV2Ray sets 1, updateState sets 2 on CONNECTED and 0 on NOPROCESS, and
 * onRequestStartv2ray reads it to choose between stop and start.
 */
package org.pelletix.android.client.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.navigation.NavigationView

import de.blinkt.openvpn.Data
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus

import io.github.rupinderjeet.kprogresshud.KProgressHUD
import org.pelletix.android.client.AngApplication
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.dto.EConfigType
import org.pelletix.android.client.dto.ServerConfig
import org.pelletix.android.client.dto.V2rayConfig
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.service.TimerService
import org.pelletix.android.client.service.V2RayServiceManager
import org.pelletix.android.client.util.MessageUtil
import org.pelletix.android.client.util.MmkvManager
import org.pelletix.android.client.util.Utils

/**
 * Serves as its own listener for navigation, server list clicks and OpenVPN state and byte counts;
 * the VpnStatus listeners are added in setupServer and removed in onStop.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ServerAdapter.OnItemClickListener, VpnStatus.StateListener,
    VpnStatus.ByteCountListener {

    /**
     * Null until setupServer finds a non-empty stored name or setServer is called; setServervmass,
     * saveStreamSettings and saveVnext dereference it with !!, so they must run only after one of
     * those has set it.
     */
    private var currnetServer: RedServer? = null
    lateinit var iv_flag: ImageView
    lateinit var tv_country: TextView
    private var mMsgReceive: BroadcastReceiver? = null
    private var serviceIntent: Intent? = null
    /**
     * Passed to showInterstitial at the end of setServer.
     */
    private var caseVPNConnect = 2

    /**
     * Both callbacks are empty; the binding made in setupServer with BIND_AUTO_CREATE creates
     * OpenVPNService and keeps it running while bound, and onPause releases it.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
        }
    }

    /**
     * Registered in onStart for "timerUpdated" broadcasts and unregistered in onStop, so countdown
     * updates only arrive while the activity is visible.
     */
    private val updateTime = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val timeLeft = intent.getLongExtra("timeLeft", 0L)
            // Example: timeLeft 3725000 ms gives 3725 s, so hours 1, minutes 125 / 60 = 2, seconds
            // 5; any timeLeft below 1000 ms truncates to 0 s and counts as expired.
            val totalSeconds = (timeLeft / 1000).toInt()
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60

            // Once the timer runs out, stop it after a short grace period
            if (hours == 0 && minutes == 0 && seconds == 0) {
                // Posted to the main looper, so stopTimer runs on the UI thread 30000 ms after the
                // zero reading arrives.
                Handler(Looper.getMainLooper()).postDelayed({
                    stopTimer()
                }, 30000)
            }
        }
    }

    /**
     * Skipped while the activity is finishing, because showing a dialog on a window that is going
     * away raises a window token error.
     */
    internal fun showCError(vpnok: String) {
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Error")
            builder.setMessage(vpnok)
            builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            builder.setOnCancelListener { dialog -> dialog.dismiss() }
            builder.show()
        }
    }

    /**
     * Toggle: status 2 means connected, so it stops. VpnService.prepare returns null once the user
     * has already granted VPN consent, allowing a direct start; otherwise the consent Intent goes
     * to resultLauncher, which must be initialised before this runs.
     */
    fun onRequestStartv2ray() {
        if (ICSOpenVPNApplication.connection_status == 2) {
            stopV2ray()
        } else {
            val intent = VpnService.prepare(this)
            if (intent == null) {
                startV2Ray()
            } else
                resultLauncher.launch(intent)
        }
    }

    fun startV2Ray() {
        // Status 1 is set before starting; only updateState moves it to 2, so a second tap before
        // that starts again rather than stopping.
        ICSOpenVPNApplication.connection_status = 1

        // Only serverid "33333" stores true; every other id stores false, so the flag always
        // matches the latest start.
        if (serverid == "33333") {
            Log.i("TAG", "on home screen")
            Utils.saveallowtelegram(applicationContext, true)
        } else {
            Utils.saveallowtelegram(applicationContext, false)
        }

        // With no SELECTED_SERVER stored, both stores are wiped and the VMESS config is rebuilt
        // from currnetServer, which must therefore already be set.
        if (mainStorage?.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            mainStorage.clearAll()
            settingsStorage.clearAll()
            setServervmass()
        }
        V2RayServiceManager.startV2Ray(this)
    }


    /**
     * The timer is stopped only when the stored link time parses to more than 999 and TimerService
     * is running; the stored value must exist and be an integer string, or the !! and toInt throw.
     */
    fun stopV2ray() {
        Utils.stopVService(this)
        val timerDuration = Utils.readStringbyKey(applicationContext, Utils.key_linktime)
        if ((timerDuration!!.toInt()) > 999) {
            if (TimerService.isServiceRunning()) {
                stopTimer()
            }
        }
    }

    /**
     * Called from onResume only when the config is under an hour old; it attaches OpenVPN
     * listeners, restores the saved server into the UI, then sets up ads and the image banner.
     */
    private fun setupServer() {
        getAppUpdateInstallerManager().resumeCheckUpdate(0)
        try {
            // Listeners are added on every qualifying resume and removed in onStop; any exception
            // here is logged so the server restore below still runs.
            VpnStatus.addStateListener(this)
            VpnStatus.addByteCountListener(this)
            val ovpnintent = Intent(this, OpenVPNService::class.java)
            ovpnintent.action = "de.blinkt.openvpn.START_SERVICE"
            bindService(ovpnintent, mConnection, BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (Utils.readStringbyKey(this, Utils.ad).equals("admob")) {
            refreshAd()
        }

        // Reads the same keys setServer writes; missing keys default to "", except port_v2ray,
        // which defaults to "443" so saveVnext's toInt gets a number.
        val sharedPreferences = getSharedPreferences("connection_data_ap", Context.MODE_PRIVATE)
        val server = RedServer()
        server.setId(sharedPreferences.getString("id", ""))
        server.setXu(sharedPreferences.getString("xu", ""))
        server.setArea(sharedPreferences.getString("area", ""))
        server.setDefault_select(sharedPreferences.getString("default_select", ""))
        server.setName(sharedPreferences.getString("name", ""))
        server.setServer_name(sharedPreferences.getString("server_name", ""))
        server.setServer_burden(sharedPreferences.getString("server_burden", ""))
        server.setIp(sharedPreferences.getString("ip", ""))
        server.setIp_address(sharedPreferences.getString("ip_address", ""))
        server.setProtocol(sharedPreferences.getString("protocol", ""))
        server.setOnline(sharedPreferences.getString("online", ""))
        server.setOvpn_timestamp(sharedPreferences.getString("ovpn_timestamp", ""))
        server.setOvpn(sharedPreferences.getString("ovpn", ""))
        server.setWork(sharedPreferences.getString("work", ""))
        server.setPing(sharedPreferences.getString("ping", ""))
        server.setPort_v2ray(sharedPreferences.getString("port_v2ray", "443"))
        server.setConfig_test(sharedPreferences.getString("config_test", ""))
        server.setServer_test(sharedPreferences.getString("server_test", ""))
        server.setNet(sharedPreferences.getString("net", ""))
        server.setTls(sharedPreferences.getString("tls", ""))

        // Only a non-empty stored name counts as a saved selection; otherwise currnetServer keeps
        // any value already set in this instance.
        if (sharedPreferences.getString("name", "") != "") {
            currnetServer = server
        }

        // With no server the connect button is hidden, so no start can be attempted without a
        // server to configure.
        if (currnetServer == null) {
            tv_country.text = getString(R.string.error_server)
            btn_connection.visibility = View.GONE
        } else {
            btn_connection.visibility = View.VISIBLE
            Data.currentserverName = currnetServer!!.server_name
            Data.currentFlag = currnetServer!!.area
            tv_country.text = currnetServer!!.server_name
            // serverid is also stored under key_serverid so it survives a restart.
            serverid = currnetServer!!.id
            Utils.saveStringbyKey(applicationContext, serverid, Utils.key_serverid)

            // The area value is looked up as a drawable name in this package, so flag images
            // depend on drawables named exactly like the stored area.
            iv_flag.setImageResource(
                resources.getIdentifier(
                    currnetServer!!.area,
                    "drawable",
                    packageName
                )
            )
        }

        // The flag is cleared before the wait dialog and getdoAds, so this ad step runs once per
        // time the flag is set.
        if (Utils.isConnectionAllowfromAds) {
            Utils.isConnectionAllowfromAds = false
            showLoadingDialog(getString(R.string.str_wait))
            getdoAds()
        }

        // With "admob" all ad types load; with any other value the native ad is destroyed and all
        // three ad references are dropped.
        if (Utils.readStringbyKey(this, Utils.ad).equals("admob")) {
            loadOpenAd()
            loadrewardVideoAds()
            startInterstitial()
            refreshAd()
        } else {
            if (nativeAdClass != null) {
                nativeAdClass!!.destroy()
                nativeAdClass = null
            }

            if (mInterstitialAd != null) {
                mInterstitialAd = null
            }

            if (rewardVideoAds != null) {
                rewardVideoAds = null
            }
        }

        // The value "no" hides the banner; any other value is treated as an image URL and loaded
        // by Glide.
        if (Utils.readStringbyKey(this, Utils.img_url).equals("no")) {
            imgAd.setVisibility(View.GONE)
        } else {
            imgAd.setVisibility(View.VISIBLE)
            Glide.with(this).load(Utils.readStringbyKey(this, Utils.img_url)).into(imgAd)
        }

    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onStart() {
        super.onStart()
        // Status resets to 0 on every start unless LaunchVPN.isOpenCreate is set.
        if (!LaunchVPN.isOpenCreate)
            ICSOpenVPNApplication.connection_status = 0
        // The receiver is registered before sendMsg2Service, so a reply broadcast from the service
        // already has a listener; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        mMsgReceive = ReceiveMessageHandler(this)
        ContextCompat.registerReceiver(
            this,
            mMsgReceive,
            IntentFilter("org.pelletix.android.client.action.activity"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        MessageUtil.sendMsg2Service(this, 1, "")
        serviceIntent = Intent(applicationContext, TimerService::class.java)
        ContextCompat.registerReceiver(
            this,
            updateTime,
            IntentFilter("timerUpdated"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

    }

    /**
     * Undoes what onStart registered; mMsgReceive is nulled so the next onStart creates a fresh
     * handler.
     */
    override fun onStop() {
        super.onStop()
        mMsgReceive?.let {
            unregisterReceiver(it)
            mMsgReceive = null
        }

        updateTime?.let {
            unregisterReceiver(it)
        }

        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)


    }

    /**
     * unbindService throws IllegalArgumentException when nothing is bound, which happens when
     * setupServer was skipped or its bind failed, hence the try/catch.
     */
    override fun onPause() {
        super.onPause()
        try {
            unbindService(mConnection)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        AngApplication.activityPaused()
    }

    /**
     * Dismisses any loading dialog, then restarts SplashActivity in a cleared task so the whole
     * stack is rebuilt.
     */
    private fun loadconfigagain() {
        if (hud != null && hud != null) {
            hud!!.dismiss()
        }
        val i = Intent(this@HomeActivity, SplashActivity::class.java)
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }

    /**
     * Example: a load 30 minutes ago passes the 1-hour check and restores the server; a load 2
     * hours ago sends the user back through SplashActivity instead.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        AngApplication.activityResumed()

        val oldTime = Utils.readloadTime(applicationContext)
        if (Utils.wasLoadTimeLessThanNHoursAgo(oldTime, 1)) {
            setupServer()
            initBilling()
            Utils.apicalled = false
        } else {
            loadconfigagain()
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the update installer so a pending in-app update flow can
        // complete.
        getAppUpdateInstallerManager().onActivityResult(requestCode, resultCode, data)
    }

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Saves the chosen server, updates the UI, rebuilds the VMESS config and then shows an
     * interstitial; currnetServer is set before setServervmass because that method reads it.
     */
    fun setServer(server: RedServer) {

        val sharedPreferences = getSharedPreferences("connection_data_ap", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putString("id", server.getId())
        editor.putString("xu", server.getXu())
        editor.putString("area", server.getArea())
        editor.putString("default_select", server.getDefault_select())
        editor.putString("name", server.getName())
        editor.putString("server_name", server.getServer_name())
        editor.putString("server_burden", server.getServer_burden())
        editor.putString("ip", server.getIp())
        editor.putString("ip_address", server.getIp_address())
        editor.putString("protocol", server.getProtocol())
        editor.putString("online", server.getOnline())
        editor.putString("ovpn_timestamp", server.getOvpn_timestamp())
        editor.putString("ovpn", server.getOvpn())
        editor.putString("work", server.getWork())
        editor.putString("ping", server.getPing())
        editor.putString("port_v2ray", server.getPort_v2ray())
        editor.putString("config_test", server.getConfig_test())
        editor.putString("server_test", server.getServer_test())
        editor.putString("net", server.getNet())
        editor.putString("tls", server.getTls())

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later setupServer reads the new values.
        editor.apply()
        currnetServer = server
        btn_connection.visibility = View.VISIBLE
        Data.currentserverName = server.server_name
        Data.currentFlag = server.area

        iv_flag.setImageResource(
            resources.getIdentifier(
                server.area,
                "drawable",
                packageName
            )
        )
        tv_country.text = server.server_name
        serverid = server.id
        // Both stores are cleared before the config is rebuilt, so no stale server settings
        // remain.
        mainStorage.clearAll()
        settingsStorage.clearAll()
        setServervmass()
        showInterstitial(caseVPNConnect)
    }


    /**
     * Loads the config stored under editGuid or creates a new VMESS one; it is saved only inside
     * saveVnext, so a config without a vnext entry is never saved.
     */
    private fun setServervmass() {
        var config = MmkvManager.decodeServerConfig(editGuid)
        if (config == null) {
            config = ServerConfig.create(EConfigType.VMESS)
        }

        config.remarks = currnetServer!!.server_name
        config.outboundBean?.streamSettings?.let { streamSetting ->
            saveStreamSettings(streamSetting)
        }

        config.outboundBean?.settings?.vnext?.get(0)?.let { vnext ->
            saveVnext(vnext, config)
        }
    }

    /**
     * Only network and TLS mode come from the server; host and path are always empty.
     */
    private fun saveStreamSettings(streamSetting: V2rayConfig.OutboundBean.StreamSettingsBean) {
        val network = currnetServer!!.net
        val streamSecurity = currnetServer!!.tls
        val host = ""
        val path = ""

        // The network name doubles as the SNI candidate
        val sni = streamSetting.populateTransportSettings(
            network!!,
            host,
            host,
            path,
            host,
            "",
            "",
            network,
            host
        )
        streamSetting.populateTlsSettings(
            streamSecurity!!,
            true,
            if (host.isNotBlank()) host else sni,
            null,
            null
        )
    }

    /**
     * Fills address, user id, port, alterId 0 and security "auto" on the first user, then saves
     * the config; the stored uuid must exist and port_v2ray must parse as an Int, or this throws.
     */
    private fun saveVnext(vnext: V2rayConfig.OutboundBean.OutSettingsBean.VnextBean, config: ServerConfig) {
        val uuid = Utils.readStringbyKey(applicationContext, Utils.key_uuid)
        Log.i("TAG", "set on server")
        vnext.address = currnetServer!!.ip
        (vnext.users[0] as V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean).id =
            uuid!!
        vnext.port = currnetServer!!.port_v2ray.toInt()
        (vnext.users[0] as V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean).alterId =
            0
        (vnext.users[0] as V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean).security =
            "auto"
        MmkvManager.encodeServerConfig(editGuid, config)
    }

    /**
     * Status callbacks may arrive off the UI thread, so the state change is posted to it; states
     * other than CONNECTED and NOPROCESS leave the shared flags untouched.
     */
    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {

        runOnUiThread(Runnable {

            if (state == "CONNECTED") {
                ICSOpenVPNApplication.isStart = true
                ICSOpenVPNApplication.connection_status = 2

            } else if (state == "NOPROCESS") {
                ICSOpenVPNApplication.isStart = false
                ICSOpenVPNApplication.connection_status = 0
            }
        })

    }

    /**
     * Toggle on isStart. The profile is cached under the server's ovpn_timestamp key; an empty
     * cache triggers getOvpnFile, and isStart turns true only when startOpenvpn reports success.
     */
    private fun onRequestStartOpenVPN(server: RedServer?) {
        if (server == null) return

        if (!ICSOpenVPNApplication.isStart) {
            val file = Utils.readStringbyKey(applicationContext, server.ovpn_timestamp)
            if (file.equals("")) {
                getOvpnFile(server.id, server.ovpn_timestamp)
            } else {
                if (startOpenvpn(file)) ICSOpenVPNApplication.isStart = true
            }
        } else {
            try {
                stopOpenvpn()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            ICSOpenVPNApplication.isStart = false
        }
    }

    /**
     * Holds the latest loading dialog so loadconfigagain can dismiss it.
     */
    private var hud: KProgressHUD? = null

    @SuppressLint("SuspiciousIndentation", "InvalidWakeLockTag")
    fun showLoadingDialog(content: String?) {
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setDimAmount(0.5f)
            .setWindowColor(Color.TRANSPARENT).setLabel(content).show()
    }

    /**
     * Cleared in setupServer whenever the ad network is not "admob".
     */
    private var mInterstitialAd: InterstitialAd? = null

    private var nativeAdClass: NativeAd? = null

    private var rewardVideoAds: RewardedAd? = null

}
