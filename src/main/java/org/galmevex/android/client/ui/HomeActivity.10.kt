package org.galmevex.android.client.ui

import app.account.AccountProfiles
import app.account.AuthStore
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import app.ui.BaseActivity
import callbacks.ConnectionCallbacks
import com.google.android.gms.internal.ads.gu
import app.ads.AdsManager
import app.ads.AppPrefs
import app.ads.EmailBindManager
import app.ads.VpnStateHolder
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.VpnStatus
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import notification.NoticeLoader
import org.json.JSONObject
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R
import org.sufficientlysecure.htmltextview.HtmlTextView
import servers.ServerListAdapter
import vpn.VpnServiceRegistry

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
open class HomeActivity : BaseActivity(), ConnectionCallbacks, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    var logoImage: ImageView? = null
    var menuButton: ImageButton? = null
    var vpnSwitch: SwitchCompat? = null
    var floatingRatingButton: TextView? = null
    var connectStatusText: TextView? = null
    var countryLabel: TextView? = null
    var descriptionView: HtmlTextView? = null
    lateinit var adContainer: FrameLayout
    lateinit var autoSelectLoadingLayout: LinearLayout
    lateinit var tvAutoSelectedServer: TextView

    val handler = Handler(Looper.getMainLooper())
    var lastAction: String? = null
    var lastConnectTime = 0L
    var connectionWanted = false

    lateinit var currentConnectionTraffic: TextView

    lateinit var connectionLayout: LinearLayout

    lateinit var qrLoadingView: QrDotsLoadingView

    lateinit var connectButton: AppCompatButton

    lateinit var adapter: ServerListAdapter
    var adLoader3: gu? = null
    @Volatile
    var connectionReady = false

    @Volatile
    var activeConnection: HttpURLConnection? = null
    var configStream: ByteArrayInputStream? = null
    var decryptedConfig: String? = null

    fun applyEncryptedConfig(encryptedConfig: String, stage: String) {
        decryptedConfig = encryptedConfig
        if (decryptedConfig.isNullOrEmpty()) return
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keySpec = SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8), "AES")
        cipher.init(
            Cipher.DECRYPT_MODE,
            keySpec,
            IvParameterSpec("YOUR_AES_IV_16B_".toByteArray(Charsets.UTF_8))
        )
        val decrypted = String(cipher.doFinal(Base64.decode(decryptedConfig, Base64.DEFAULT)), Charsets.UTF_8)
        decryptedConfig = decrypted
        try {
            val jsonObj = JSONObject(decryptedConfig)
            val sysobj = jsonObj.getJSONArray("sys").getJSONObject(0)
            AppPrefs.saveString(
                this@HomeActivity,
                sysobj.optString("rating_show"),
                "rating_show"
            )
            AppPrefs.saveString(
                this@HomeActivity,
                sysobj.optString("rating_num"),
                "rating_num"
            )
            AppPrefs.saveString(
                this@HomeActivity,
                sysobj.optString("rating_link"),
                "rating_link"
            )
            AppPrefs.saveString(
                this@HomeActivity,
                sysobj.optString("rating_url"),
                "rating_url"
            )
            AppPrefs.saveString(
                this@HomeActivity,
                sysobj.optString("net_test_url"),
                "net_test_url"
            )

            val ratingShow = sysobj.optString("rating_show")
            val ratingNum = sysobj.optString("rating_num")
            val appRatingLink = sysobj.optString("rating_link", "")
            if (ratingShow.equals("yes", true)) {
                AppPrefs.setRatingShow(this@HomeActivity, true)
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
                AppPrefs.setRatingShow(this@HomeActivity, false)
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
                    AppPrefs.clearLogin(this@HomeActivity)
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
                    AppPrefs.saveString(
                        this@HomeActivity,
                        sysobj.optString("username"),
                        "email"
                    )
                } else {
                    AppPrefs.saveString(this@HomeActivity, "", "email")
                }
                var thisStr = sysobj.optString("password")
                if (!thisStr.isBlank()) {
                    AppPrefs.saveString(
                        this@HomeActivity,
                        sysobj.optString("password"),
                        "password"
                    )
                }
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("username"),
                    "username"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("userid"),
                    "userid"
                )

                NoticeLoader.register(
                    this@HomeActivity,
                    sysobj.optString("notification_session"),
                    sysobj.optString("userid")
                )

                val guestProfileToken = sysobj.optString("guest_profile_token")
                val guestProfileUserId = sysobj.optString("userid")
                if (guestProfileToken.isNotEmpty() && guestProfileUserId.isNotEmpty()) {
                    runCatching {
                        AuthStore(this@HomeActivity).saveGuestProfile(
                            guestProfileUserId,
                            guestProfileToken
                        )
                    }
                }
                AccountProfiles.storeAccountUpdate(this@HomeActivity, sysobj)

                AdsManager.onLogin(this@HomeActivity, sysobj)

                AppPrefs.saveString(this@HomeActivity, sysobj.optString("login"), "login")
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("new_subscription"),
                    "new_subscription"
                )
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("uuid"), "uuid")
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("port"), "port")
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("username_open"),
                    "username_open"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("password_open"),
                    "password_open"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("expiration"),
                    "expiration"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("expiration"),
                    "expiration"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("invitcode"),
                    "invitcode"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("invitnumber"),
                    "invitnumber"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("show_invite", "0"),
                    "show_invite"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("invite_base_url", ""),
                    "invite_base_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("timestamp"),
                    "timestamp"
                )
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("limit"), "limit")
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("agent"), "agent")
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("linktime"),
                    "linktime"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("cn_fee"),
                    "cn_fee"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("encrypt"),
                    "encrypt"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("notice"),
                    "notice"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update"),
                    "update"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update_text"),
                    "update_text"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update_url"),
                    "update_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update_text"),
                    "notice_update_text"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update_button_text"),
                    "update_button_text"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("update_url_user"),
                    "update_url_user"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("recharge_url"),
                    "recharge_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("qiandao_url"),
                    "qiandao_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("share_url"),
                    "share_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("rating_url"),
                    "rating_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("rating"),
                    "rating"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("rating_google"),
                    "rating_google"
                )
                AppPrefs.setStoreReviewInvite(
                    sysobj.optInt("store_review_invite"),
                    sysobj.optString("userid")
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("open_show"),
                    "open_show"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("v2ray_show"),
                    "v2ray_show"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("routing_show"),
                    "routing_show"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("routing"),
                    "routing"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_time"),
                    "ad_reward_time"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_one_time"),
                    "ad_one_time"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_url"),
                    "ad_reward_url"
                )
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("ad"), "ad")
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_inter_startconnect_show"),
                    "ad_inter_startconnect_show"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_inter_endconnect_show"),
                    "ad_inter_endconnect_show"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("ad_reward_max"),
                    "ad_reward_max"
                )
                AppPrefs.saveString(this@HomeActivity, sysobj.optString("fee"), "fee")
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("googel_orderId"),
                    "googel_orderId"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("googel_purchaseToken"),
                    "googel_purchaseToken"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("img_url"),
                    "img_url"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("img_link"),
                    "img_link"
                )
                AppPrefs.saveString(
                    this@HomeActivity,
                    sysobj.optString("kf_url", "/chat/widget/chat.html"),
                    "kf_url"
                )
                val openShow = sysobj.optString("open_show")
                val v2rayShow = sysobj.optString("v2ray_show")
                AppPrefs.setLastUpdateTime(
                    this@HomeActivity,
                    Date().time
                )
                if (openShow.equals("yes", ignoreCase = true) && v2rayShow.equals(
                        "no",
                        ignoreCase = true
                    )
                ) {
                    AppPrefs.setV2rayMode(this@HomeActivity, false)
                } else if (openShow.equals("no", ignoreCase = true) && v2rayShow.equals(
                        "yes",
                        ignoreCase = true
                    )
                ) {
                    AppPrefs.setV2rayMode(this@HomeActivity, true)
                }
                AppPrefs.dataLoaded = true

                if (jsonObj.has("server")) {
                    val data = jsonObj.getJSONObject("server")
                    val serverlist = data.getJSONArray("serverList")
                    if (serverlist.length() > 10) {
                        AppPrefs.clearServers(this@HomeActivity)
                        val allservers = data.toString()
                        AppPrefs.saveServers(this@HomeActivity, allservers)
                    }
                }
                val product = jsonObj.getJSONObject("product")
                run {
                    AppPrefs.clearProducts()
                    val allproduct = product.toString()
                    AppPrefs.saveProducts(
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
        if (this::tvAutoSelectedServer.isInitialized && this::connectionLayout.isInitialized && this::connectButton.isInitialized && this::adContainer.isInitialized && this::autoSelectLoadingLayout.isInitialized) {
            tvAutoSelectedServer.visibility = View.GONE
            tvAutoSelectedServer.text = ""
            updateConnectionUi()
        }
    }

    fun updateTrafficText() {
        if (!this::currentConnectionTraffic.isInitialized) return
        val show = isVpnReadyForUser() && !connectionReady
        currentConnectionTraffic.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            val totalBytes = maxOf(0L, VpnServiceRegistry.trafficBytes)
            val value = if (totalBytes >= 1_073_741_824L) totalBytes / 1_073_741_824.0 else totalBytes / 1_048_576.0
            val unit = if (totalBytes >= 1_073_741_824L) "GB" else "MB"
            currentConnectionTraffic.text = String.format(AppPrefs.getLocale(this), "%.2f %s", value, unit)
        }
    }

    fun connectivityTpmStatus(): Boolean {
        val v2rayMode: Boolean = AppPrefs.isV2rayMode(this)
        return if (v2rayMode) {
            VpnServiceRegistry.controller.isRunning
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
                synchronized(VpnStateHolder.lock) {
                    val start = VpnStateHolder.connectedAt
                    if (start != null && VpnStateHolder.isConnected && uptimeMillis >= start) {
                        ((uptimeMillis - start) / 1000).toDouble()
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
            getBottomMessageText().text = displayText.orEmpty()
            getBottomMessageText().visibility = if (displayText == null) View.INVISIBLE else View.VISIBLE
        } else {
            getBottomMessageText().visibility = View.INVISIBLE
        }
    }
}
