package org.galmevex.android.client.ui

import android.app.Dialog
import android.os.Handler
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.d_2
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.manager.a_2
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.z0_2
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

import callbacks.ActivityCallback

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.launch

import app.account.AuthClient
import app.account.AuthUtils
import app.account.QrRequestBudget

import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.AngApplication
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R

import network.BaseRequest

import routing.RouteInjector

import servers.ServerInfo

import app.ui.BaseActivity
import app.ui.HomeActivityRunnable
import app.ui.HomeClickListener
import app.ui.MainResultListener
import home.NoticeRunnable
import home.RefreshFinishedListener
import app.ads.AdSessionState
import app.ads.AdsManager
import app.ads.AppPrefs
import app.ads.Confirmation
import app.ads.RoundMode
import app.ads.Token
import app.ads.VpnStateHolder

//主页
open class HomeActivity :
    BaseActivity(), ActivityCallback, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    companion object {
        @JvmField
        val serverList = ArrayList<ServerInfo>()
    }

    val statusView: TextView
        get() = tv_status

    lateinit var btnNetTest: TextView
    lateinit var btngetExtra: Button
    var loadingAnimation: LottieAnimationView? = null
    var autoConnectEnabled = false
    var refreshInProgress = false
    @Volatile
    var busy = false
    var activeConfig: Token? = null
    var activeWatchTask: QrRequestBudget? = null
    @Volatile
    var activeGetConnectConnection: HttpURLConnection? = null
    var progressDialog: Dialog? = null
    var progressText: TextView? = null
    var activityFetchAttempts = 0
    var qrDotsView: QrDotsLoadingView? = null
    @Volatile
    var activityFetchToken = 0
    var logoImage: ImageView? = null
    var connectRequested = false
    @Volatile
    var cancelRequested = false
    var previewStream: ByteArrayInputStream? = null
    lateinit var tv_status: TextView
    var vpnProfile: ProfileManager? = null
    var selectedServer: ServerInfo? = null
    var googleAd: gu? = null
    val latencyTask = a_2(0)
    val mainHandler: Handler
    val preferences: AdSessionState
    val configStore: Lazy<MMKV>
    val settingsStore: Lazy<MMKV>
    val vpnPermissionLauncher: d_2

    fun showLoadingStatus(
        message: String?,
        visible: Boolean
    ) {

        progressText?.text = message

        qrDotsView?.visibility =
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

        val enrolled = AuthClient.getInstance(this).storage.prefs.getBoolean("enrolled", false)
        if (enrolled) {
            val payload = JSONObject()
                .put("app", "android_galmevex")
                .put("source", "web")
                .put("lang", AppPrefs.locale(this).language)
                .put("ver", "20.22.3")
                .put("ser", 2523)
                .put("phone", AppPrefs.phone())
                .put("ip", AppPrefs.ip ?: "")
                .put("imei", AppPrefs.imei(this))
                .put("timezone", TimeZone.getDefault().id)
                .put("lei", "v2ray")
                .put("ads_test_mode", "0")
            lifecycleScope.launch { sendEnrolledRefresh(startedAt, payload) }
            return
        }

        refreshInProgress = false
        val languageCode = AppPrefs.locale(this).language
        var resolvedEmail = AppPrefs.getString(this, "email")
        var resolvedPassword = AppPrefs.getString(this, "password")
        // Without stored credentials the device identifier is used for both fields.
        if (resolvedEmail.equals("", ignoreCase = false) || resolvedPassword.equals("", ignoreCase = false)) {
            resolvedEmail = "imei"
            resolvedPassword = "imei"
        }
        val activeHost = AppPrefs.getString(this, "api_url")

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"))
        val currentTime = sdf.format(Date())
        val requestUrl = activeHost +
            "/api/user.ashx?do=email&app=android_galmevex&ads_test_mode=0&source=web" +
            "&lang=$languageCode&ver=20.22.3&ser=2523" +
            "&email=${URLEncoder.encode(resolvedEmail, "UTF-8")}" +
            "&psw=${URLEncoder.encode(resolvedPassword, "UTF-8")}" +
            "&phone=${URLEncoder.encode(AppPrefs.phone(), "UTF-8")}" +
            "&ip=${URLEncoder.encode(AppPrefs.ip ?: "", "UTF-8")}" +
            "&imei=${URLEncoder.encode(AppPrefs.imei(this), "UTF-8")}" +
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
        queue.b(RefreshFinishedListener(this, resolvedEmail, resolvedPassword))
    }

    fun updateNetTestButton() {
        if (AppPrefs.getString(applicationContext, "net_test_url").isNullOrEmpty()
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
                val currentMode = synchronized(preferences) {
                    preferences.config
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
                    if (preferences.acceptsServer(activeConfig?.id ?: 0L, serverid)) {
                        var selectedServerName = itemObj.optString("selected_server_name")
                        if (selectedServerName.isBlank()) {
                            selectedServerName = selectedServer?.displayName() ?: ""
                        }

                        if (connectRequested && serverid == "33333") {
                            Log.e("RG_CONNECT", "automatic selection rejected free server response")
                            clearActiveTests()
                            runOnUiThread(HomeActivityRunnable(this, 5))
                            return
                        }

                        val traffic = itemObj.optString("traffic_limit")
                        Log.d("RG_CONNECT", "traffic_limit='$traffic'")
                        if (traffic == "yes") {
                            clearActiveTests()
                            val trafficText = itemObj.optString("traffic_limit_text")
                            Log.d("RG_CONNECT", "traffic_limit=yes, showing dialog: $trafficText")
                            onConnectionFailed("traffic limit", false)
                            runOnUiThread(NoticeRunnable(this, trafficText, 2))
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
                            runOnUiThread(NoticeRunnable(this, noticeText, 3))
                            return
                        }

                        val ctx = applicationContext
                        ctx.getSharedPreferences("galmevex_location_reporting", 0).edit()
                            .putString("active_server_id", serverid)
                            .putString("active_server_name", selectedServerName)
                            .apply()

                        val autoRoundActive = synchronized(preferences) {
                            preferences.config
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
                            serverList.associate { it.serverId() to it.displayName() },
                        )
                        // The free server and non-positive ids are not recorded as the actual node.
                        val actualServerId = VpnStateHolder.normalizeServerId(selected)
                            .toLongOrNull()
                            ?.takeIf { !(it <= 0L || autoRoundActive && it == 33333L) }
                            ?.toString() ?: ""
                        synchronized(VpnStateHolder) {
                            VpnStateHolder.pendingState =
                                Confirmation(username, requestedId, actualServerId, null, null, null)
                        }
                        AppPrefs.putString(this, username, "ui_connected_response_account")
                        AppPrefs.putString(this, if (autoRoundActive) "1" else "0", "ui_connected_response_automatic")

                        if (itemObj.has("username")) {
                            AppPrefs.putString(this, itemObj.getString("uuid"), "uuid")
                            AppPrefs.putString(this, itemObj.getString("username_open"), "username_open")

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

                            AppPrefs.putString(this, finalConfig, "v2ray_config")
                            synchronized(VpnStateHolder) {
                                val p = VpnStateHolder.pendingState
                                VpnStateHolder.pendingState =
                                    if (p != null && p.username == username) p.copy(
                                        fingerprint = if (finalConfig.isBlank()) ""
                                        else MessageDigest.getInstance("SHA-256")
                                            .digest(finalConfig.toByteArray())
                                            .joinToString("") { "%02x".format(it) },
                                    ) else null
                            }
                            Log.i("TAG", "v2ray 配置已保存")
                        }

                        configStore.value.clearAll()
                        settingsStore.value.clearAll()
                        updateServerConfig()
                        runOnUiThread(HomeActivityRunnable(this, 6))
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
            rb.setOnClickListener(HomeClickListener(this, 10))
        }
    }

    fun showVpnNotice(rawMessage: String) {
        val message = rawMessage.trim().ifEmpty {
            getString(R.string.error_server)
        }
        AppPrefs.putString(applicationContext, "", "pending_vpn_notice")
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
            VpnStateHolder.confirmationFor(AppPrefs.getString(this, "userid") ?: "") != null
    }

}
