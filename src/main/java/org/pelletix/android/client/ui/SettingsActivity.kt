/*
 * Shows the settings screen and handles logout. The toolbar shows the app name and version. The
 * cards open other activities, or URLs read from stored preferences. Logout sends a GET built from
 * the stored email, password and device id, then AES-decrypts the reply and parses it as a JSON
 * array. A success result clears local data and starts a fresh login through LoginReuse. If the
 * request fails, initTest probes every endpoint in the stored list. The first endpoint that
 * answers is saved as the API base, and logout is retried against it. The shared fields
 * logoutinfo, appinfo, isfasterfound and the two endpoint lists carry state between these
 * callbacks.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import io.github.rupinderjeet.kprogresshud.KProgressHUD

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.pelletix.android.client.R
import org.pelletix.android.client.util.AESUtil
import org.pelletix.android.client.util.ApiListManager
import org.pelletix.android.client.util.ContactDialog
import org.pelletix.android.client.util.LoginReuse
import org.pelletix.android.client.util.Utils
import org.pelletix.android.client.util.Warning_dialog

class SettingsActivity : AppCompatActivity() {

    private var txtVersion: TextView? = null

    lateinit var btn_logout: Button
    var hud: KProgressHUD? = null
    lateinit var cardLogin: CardView
    lateinit var cardUpdate: CardView
    lateinit var cardShare: CardView
    lateinit var cardProtocol: CardView
    lateinit var cardAppmanager: CardView
    lateinit var cardReview: CardView
    lateinit var cardAgent: CardView
    lateinit var cardRecharge: CardView
    lateinit var cardRecord: CardView

    /**
     * Holds the raw reply and then its decrypted text; it is reset to empty before each logout
     * request, so an empty value means no reply arrived.
     */
    internal var logoutinfo = ""
    /**
     * Reset at the start of each probe round and set by the first endpoint whose test reply
     * arrives, so only one endpoint is saved and only one logout retry starts.
     */
    internal var isfasterfound: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        txtVersion = findViewById(R.id.txtversion)
        // 获取版本号并设置到TextView
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            // Produces text such as "AppName 2.1"; if the package lookup fails, the layout's
            // default text stays.
            txtVersion!!.text = getString(R.string.app_name) + " " + versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        btn_logout = findViewById(R.id.btnLogout)
        // The match ignores case, so any value other than "no", including empty, keeps the button
        // visible; with neither "yes" nor "no" stored, both logout and login are shown.
        if (Utils.readStringbyKey(this, Utils.key_login).equals("no", true)) {
            btn_logout.visibility = View.GONE
        }
        btn_logout.setOnClickListener {
            // When offline, a warning dialog is shown and no request is made.
            if (Utils.hasInternetConnection(applicationContext)) {
                getDoLOgout()
            } else {
                Warning_dialog(this, false).show()
            }
        }

        cardLogin = findViewById<CardView>(R.id.card_login)
        if (Utils.readStringbyKey(this, Utils.key_login).equals("yes", true)) {
            cardLogin.visibility  = View.GONE

        }
        cardLogin.setOnClickListener {
            openLoginActivity()
        }

        cardUpdate = findViewById<CardView>(R.id.card_update)
        cardUpdate.setOnClickListener { openWebPage(Utils.readStringbyKey(applicationContext, Utils.user_update_url)) }

        cardShare = findViewById<CardView>(R.id.card_share)
        cardShare.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            // The stored share URL is sent as plain text through ACTION_SEND.
            shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.readStringbyKey(applicationContext, Utils.user_share_url))
            shareIntent.setType("text/plain")
            startActivity(shareIntent)
        }

        cardProtocol = findViewById<CardView>(R.id.card_protocol)
        // The card is made visible only when both flags are "yes"; otherwise it keeps the
        // visibility set in the layout.
        if(Utils.readStringbyKey(this, Utils.open_show).equals("yes", true) && Utils.readStringbyKey(this, Utils.v2ray_show).equals("yes", true)){
            cardProtocol.visibility = View.VISIBLE
        }
        cardProtocol.setOnClickListener {
            val intent = Intent(this@SettingsActivity, ProtocolActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        }

        cardAppmanager = findViewById<CardView>(R.id.card_appmanager)
        cardAppmanager.setOnClickListener {
            val intent = Intent(this@SettingsActivity, AppManager::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        }

        cardReview = findViewById<CardView>(R.id.card_review)
        cardReview.setOnClickListener { openWebPage(Utils.readStringbyKey(applicationContext, Utils.user_rating_url))}

        cardAgent = findViewById<CardView>(R.id.card_agent)
        cardAgent.setOnClickListener { openWebPage(Utils.readStringbyKey(applicationContext, Utils.user_agent_url)) }

        cardRecharge = findViewById<CardView>(R.id.card_recharge)
        cardRecharge.setOnClickListener {
            // This comparison is case-sensitive, unlike the login checks; any value but exactly
            // "yes" opens InAppActivity.
            if(Utils.readStringbyKey(applicationContext, Utils.key_cn_fee).equals("yes")){
                val intent = Intent(this@SettingsActivity, SubscriptionActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
            }else {
                val intent = Intent(this@SettingsActivity, InAppActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
            }
        }

        cardRecord = findViewById<CardView>(R.id.card_record)
        cardRecord.setOnClickListener {
            // Sets the key_from_setting flag to "yes" before RecordActivity starts.
            Utils.saveStringbyKey(applicationContext, "yes", Utils.key_from_setting)
            val intent = Intent(this@SettingsActivity, RecordActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Closes the screen with the reverse of the slide used to open child screens.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    fun openWebPage(url: String) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // The page opens only if some app can handle the URI; otherwise the tap silently does
        // nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Returns null when the other collection is null, otherwise true when the sizes match and this
     * contains every element of the other. Counts are not compared, so [a,a,b] against [a,b,b]
     * gives true.
     */
    fun <T> Collection<T>.sameContentWith(collection: Collection<T>?): Boolean? {
        return collection?.let { this.size == collection.size && this.containsAll(collection) }
    }

    /**
     *
     *  test all urls
     *  and get the response info
     */
    internal var lstEndpointTier = ArrayList<String>()

    /**
     * Collects endpoints whose probe failed; once it matches the full list, every endpoint has
     * failed.
     */
    internal var lstEndpointTierTemp = ArrayList<String>()

    /**
     * Reloads the endpoint list and updates the stored public IP when one is returned. It then
     * starts one probe per endpoint without waiting for any of them, so replies arrive in any
     * order.
     */
    private fun initTest() {
        Log.i("TAG","into tests")
        isfasterfound = false
        lstEndpointTier.clear()
        lstEndpointTier.addAll(ApiListManager.loadApiListFromFile(this))
        CoroutineScope(Dispatchers.Main).launch {
            val ip = Utils.getPublicIp()
            if (!ip.isNullOrEmpty()) {
                Utils.setIp(ip)
                Log.i("TAG", "公网 IP 获取成功: $ip")
            } else {
                Log.w("TAG", "未能获取公网 IP")
            }
            for(i in lstEndpointTier.indices) {
                testCall(lstEndpointTier.get(i))
            }
        }

    }

    /**
     * Shared by all probes; a non-empty value means at least one test reply arrived.
     */
    private var appinfo: String = ""
    private fun testCall(url: String) {

        if (Utils.hasInternetConnection(applicationContext)) {
            // Each probe has its own queue, which its finished listener stops after the single
            // request.
            val queue = Volley.newRequestQueue(this@SettingsActivity)
            val request = StringRequest(
                Request.Method.GET, url + Utils.testapi,
                Response.Listener {
                        res ->
                    appinfo = res
                },
                Response.ErrorListener {
                    lstEndpointTierTemp.add(url)
                    // With three endpoints, the third failure makes the list sizes match, so the
                    // contact dialog is shown once and the failure list is emptied for the next
                    // round.
                    if (lstEndpointTier.sameContentWith(lstEndpointTierTemp)!!) {
                        lstEndpointTierTemp.clear()
                        val tsdialog = ContactDialog(this@SettingsActivity)
                        tsdialog.show()
                    }
                })
            // A 9000 ms timeout with one retry and multiplier 1, so both attempts wait 9 s, up to
            // about 18 s per request.
            request.retryPolicy = DefaultRetryPolicy(9000, 1, 1f)
            queue.add(request)
            // This runs after success or error; only a non-empty appinfo counts, and isfasterfound
            // lets just the first finisher win.
            queue.addRequestFinishedListener<String> {
                queue.stop()
                if (!appinfo.equals("", true)) {
                    if (!isfasterfound) {
                        isfasterfound = true
                        Utils.saveStringbyKey(
                                applicationContext,
                                url,
                                Utils.key_api_url
                        )
                        // Retries logout against the newly saved API base.
                        getDoLOgout()
                    }
                }
            }
        }
    }

    private fun getDoLOgout() {
        try {
            // A failure to show the loading dialog is logged and does not stop the request.
            showLoadingDialog("")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        logoutinfo = ""
        val key_email = Utils.readStringbyKey(this, Utils.key_email)
        val key_password = Utils.readStringbyKey(this, Utils.key_password)


        // The URL is the stored API base plus fixed path pieces. The email, password and device
        // UUID are each URL-encoded as UTF-8, so characters such as "@" or "&" cannot break the
        // query.
        val url: String = Utils.readStringbyKey(
                this,
                Utils.key_api_url
        ) + Utils.baseUrl + Utils.api_do + Utils.key_logout + Utils.api_an + Utils.api_app + Utils.key_android_pelletix + Utils.api_an + Utils.api_email + URLEncoder.encode(
                key_email,
                "UTF-8"
        ) + Utils.api_an + Utils.api_psw + URLEncoder.encode(
                key_password,
                "UTF-8"
        ) + Utils.api_an + Utils.api_imei + URLEncoder.encode(
                Utils.randomUUID(this),
                "UTF-8"
        )

        val queue = Volley.newRequestQueue(this@SettingsActivity)
        val request = StringRequest(
                Request.Method.GET, url,
                Response.Listener { response ->
                    logoutinfo = response
                },
                Response.ErrorListener {
                    // A network error hides the loader and probes all endpoints; a working one
                    // triggers this method again.
                    scheduleDismiss()
                    initTest()
                })
        request.retryPolicy = DefaultRetryPolicy(9000, 1, 1f)
        queue.add(request)
        queue.addRequestFinishedListener<String> {
            queue.stop()
            // The reply must decrypt to a JSON array. Every object whose result is exactly
            // "success" calls logoutLocal. If none matches, or decryption or parsing throws, the
            // loader is dismissed.
            if (!logoutinfo.equals("", true)) {
                try {
                    logoutinfo = AESUtil.decrypt(logoutinfo)
                    val array = JSONArray(logoutinfo)
                    var succeeded = false
                    for (j in 0 until array.length()) {
                        val obj = array.getJSONObject(j)
                        val status: String = obj.getString("result")
                        if (status.equals("success")) {
                            succeeded = true
                            logoutLocal()
                        }
                    }
                    if (!succeeded) {
                        scheduleDismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    scheduleDismiss()
                }
            }
        }

    }

    fun logoutLocal() {
        Utils.clreaUserData(this)
        Utils.saveislogin(applicationContext, false)
        // Requires hud to be set by showLoadingDialog beforehand; it is passed on to LoginReuse,
        // so the loader is not dismissed here.
        LoginReuse(this, "", "", hud!!, true).getlogin()
    }

    fun showLoadingDialog(content: String) {
        // Each call replaces hud with a new spinner that has a 50% dim and a transparent window;
        // logout passes an empty label.
        hud = KProgressHUD.create(this@SettingsActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setWindowColor(Color.TRANSPARENT)
                .setLabel(content)
                .show()

    }

    fun scheduleDismiss() {
        hud?.dismiss()
    }

    fun openLoginActivity() {
        val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
        startActivity(intent)
        // Finishes this screen, so returning from the login page does not come back to settings.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }
}
