/*
 * Home screen of a VPN client that connects to in-app billing, forwards restored purchases to a
 * server, tracks VPN connection state from broadcasts, and can wipe cached server data.
 * initBilling builds the IapConnector and feeds its connection result into a LiveData, and each
 * value that LiveData delivers registers the subscription and purchase listeners. Both restore
 * callbacks take the same path: check the stored order id, add the stored user id to the purchase
 * JSON, set the shared Utils.isApicalled flag, show the loading dialog, then call postData.
 * postData sends the JSON with Volley and, on a reply whose state is true, zeroes the saved load
 * time and calls loadconfigagain.
 */
package org.pelletix.android.client.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.io.BufferedReader
import java.io.InputStream
import java.lang.ref.SoftReference
import org.json.JSONObject
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.billing.BillingClientConnectionListener
import org.pelletix.android.client.billing.DataWrappers
import org.pelletix.android.client.billing.IapConnector
import org.pelletix.android.client.billing.PurchaseServiceListener
import org.pelletix.android.client.billing.SubscriptionServiceListener
import org.pelletix.android.client.model.RealPingModel
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.model.serverList
import org.pelletix.android.client.util.Utils

/**
 * setConnectedVPN and updateByteCount have empty bodies, so the VPN status and byte-count
 * callbacks do nothing in this class.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    lateinit var drawer: DrawerLayout
    lateinit var btngetExtra: Button
    lateinit var navigationView: NavigationView
    lateinit var animationView1: LottieAnimationView
    lateinit var animationView2: LottieAnimationView
    lateinit var animationView3: LottieAnimationView
    lateinit var routingSwitch: SwitchCompat
    lateinit var btn_connection: AppCompatButton
    lateinit var floatingRatingButton: TextView
    lateinit var ib_menu: ImageButton
    lateinit var ib_refresh: ImageButton
    lateinit var ib_setting: ImageButton
    lateinit var imgAd: ImageView
    lateinit var iv_flag: ImageView
    lateinit var iv_server_refresh: ImageView
    lateinit var ll_connection: LinearLayout
    lateinit var realpin: RealPingModel
    lateinit var serverid: String
    lateinit var tv_country: TextView
    lateinit var tv_email: TextView
    lateinit var tv_expire: TextView
    lateinit var tv_message_bottom_text: TextView
    lateinit var tv_status: TextView
    lateinit var txt_status: TextView
    var inputStream: InputStream? = null
    var bufferedReader: BufferedReader? = null
    var mService: IOpenVPNServiceInternal? = null
    internal var serrverinfo = ""
    var hud: KProgressHUD?=null
    var currnetServer : RedServer ?= null
    val pinvlaue = ArrayList<Int>()
    lateinit var thread: Thread
    lateinit var pm:ProfileManager
    lateinit var cp:ConfigParser
    internal var isfasterfound = false

    companion object{
        /**
         * Companion lists are shared by every HomeActivity instance and stay alive for the whole
         * process, not just one activity.
         */
        var servermodel: ArrayList<RedServer> = ArrayList()
        val serverlistmodel = ArrayList<serverList>()
    }
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    internal lateinit var lstEndpointTier: ArrayList<String>
    internal lateinit var lstEndpointTierTemp: ArrayList<String>

    private lateinit var iapConnector: IapConnector
    /**
     * Starts false; only the billing connection listener below changes it afterwards.
     */
    val isBillingClientConnected = MutableLiveData(false)
    private fun initBilling(){
        isBillingClientConnected.value = false
        val consumableList:List<String> = listOf("")
        val nonConsumableList:List<String> = listOf(Utils.inappIdMonth)
        val subList = listOf(Utils.inappIdSub)
        // The list named consumableList goes to nonConsumableKeys and nonConsumableList goes to
        // consumableKeys, so the variable names do not match the parameter each list fills.
        iapConnector = IapConnector(
            context = this,
            nonConsumableKeys = consumableList,
            consumableKeys = nonConsumableList,
            subscriptionKeys = subList,
            key = Utils.keyBash,
            enableLogging = true)
        // Passes the connector's status straight into the LiveData, so the observer below runs on
        // the main thread with the new value.
        iapConnector.addBillingClientConnectionListener(object : BillingClientConnectionListener{
            override fun onConnected(status: Boolean, billingResponseCode: Int) {
                isBillingClientConnected.value = status
            }
        })
        // Runs for the current value when the activity becomes active and again for each later
        // value, so the listener setup is not tied only to a successful connection.
        isBillingClientConnected.observe(this) {
            setupSubscriptionListener()
            setupPurchaseListener()
        }
    }

    private fun setupSubscriptionListener() {
        iapConnector.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {

            }

            override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {

            }

            override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
                // A restore is only sent when the saved order id equals the literal text NULL,
                // which skips purchases that already have a stored order id.
                if (Utils.readStringbyKey(applicationContext, Utils.googel_orderId).equals("NULL")) {
                    // Starts from the store's raw purchase JSON and adds the stored user id, so
                    // the server gets both in one body.
                    val jr = JSONObject(purchaseInfo.originalJson)
                    jr.put("userid", Utils.readStringbyKey(applicationContext, Utils.key_userid))
                    // The flag is set before the request, so the subscription and product restore
                    // paths together send at most one post while it stays true.
                    if (!Utils.isApicalled) {
                        Utils.isApicalled = true
                        showLoadingDialog(getString(R.string.str_wait))
                        postData(jr, Utils.serverUrlInApp, false)
                    }
                }
            }
        })
    }
    private fun setupPurchaseListener() {

        iapConnector.addPurchaseListener(object : PurchaseServiceListener {
            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {

            }

            override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {

            }

            // Same flow as onSubscriptionRestored, but for one-time products; both share the
            // Utils.isApicalled guard.
            override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
                if (Utils.readStringbyKey(applicationContext, Utils.googel_orderId).equals("NULL")) {
                    val jr = JSONObject(purchaseInfo.originalJson)
                    jr.put("userid", Utils.readStringbyKey(applicationContext, Utils.key_userid))
                    if (!Utils.isApicalled) {
                        Utils.isApicalled = true
                        showLoadingDialog(getString(R.string.str_wait))
                        postData(jr, Utils.serverUrlInApp, false)
                    }
                }
            }
        })
    }

    /**
     * When isResulttest is true the reply is only logged and the loading dialog is closed. When it
     * is false the reply is read as JSON and may trigger a config reload.
     */
    fun postData(jsonBody: JSONObject, url: String, isResulttest:Boolean) {
        // A new Volley queue is made on each call rather than reused.
        val queue = Volley.newRequestQueue(this)
        val mStringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                if (!response.equals("",true)) {
                    if(isResulttest){
                        Log.i("HERE","======="+response)
                        if (hud!=null) {
                            if (hud!!.isShowing) {
                                hud!!.dismiss()
                            }
                        }
                    }else{
                        // JSONObject throws JSONException if the reply is not valid JSON, and
                        // getString throws if there is no state key.
                        val jro = JSONObject(response)
                        // Example: a reply of {"state":"TRUE"} matches because case is ignored, so
                        // the load time becomes 0 before loadconfigagain runs.
                        if (jro.getString("state").equals("true",true)){
                            Utils.saveloadTime(applicationContext, 0L)
                            loadconfigagain()
                        }

                    }
                }
            }, Response.ErrorListener { if(isResulttest){
                Log.i("HERE","======= on error")
                if (hud!=null) {
                    if (hud!!.isShowing) {
                        hud!!.dismiss()
                    }
                }} }) {
            // Sends the purchase data as a JSON body
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Volley sends these UTF-8 bytes as the request body, with the JSON content type
            // declared above.
            override fun getBody(): ByteArray {
                return jsonBody.toString().toByteArray(Charsets.UTF_8)
            }
        }

        queue.add(mStringRequest)
    }


    /**
     * Keeps the activity only through a SoftReference, so the receiver does not hold a strong
     * reference to it.
     */
    private class ReceiveMessageHandler(activity: HomeActivity) : BroadcastReceiver() {
        internal var mReference: SoftReference<HomeActivity>
        init {
            mReference = SoftReference(activity)
        }

        override fun onReceive(ctx: Context?, intent: Intent?) {
            val h: HomeActivity? = mReference.get()
            // A missing extra defaults to 0, which matches no branch, so connection_status is left
            // unchanged.
            val status = intent?.getIntExtra("key", 0)
            if (status != null) {
                // Codes 11 and 31 set connection_status to 2; codes 12, 32 and 41 set it to 0; any
                // other code leaves it as it was.
                if (status == 11) {
                    ICSOpenVPNApplication.connection_status = 2
                } else if (status == 12) {
                    ICSOpenVPNApplication.connection_status = 0
                } else if (status == 31) {
                    ICSOpenVPNApplication.connection_status = 2
                } else if (status == 32) {
                    ICSOpenVPNApplication.connection_status = 0
                } else if (status == 41) {
                    ICSOpenVPNApplication.connection_status = 0
                }
            }
        }
    }

    /**
     * Zeroes the saved load time, then empties the whole connection_data_ap preferences file in
     * private mode. apply writes the change to disk in the background.
     */
    fun clearServer() {
        Utils.saveloadTime(applicationContext, 0L)
        val mPrefs = getSharedPreferences("connection_data_ap", 0)
        val editor = mPrefs.edit()
        editor.clear()
        editor.apply()
    }

    override fun setConnectedVPN(uuid: String?) {
    }

    override fun updateByteCount(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
    }
}
