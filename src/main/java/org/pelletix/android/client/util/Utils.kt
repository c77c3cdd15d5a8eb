/*
 * Gathers process-wide helpers for the client in one Kotlin object: base64 and URL codecs, address
 * and DNS-list checks fed by MMKV settings, QR bitmap rendering, clipboard access, JSON caching in
 * files, typed SharedPreferences accessors and blocking network probes. Every SharedPreferences
 * helper opens the file named by PrefName on each call and commits synchronously, so PrefName must
 * hold its final value before the first read or write. The key_, user_ and api_ fields are mutable
 * strings used as preference keys and query fragments, and clreaUserData blanks many of those keys
 * at logout. TCP probes register in-flight sockets in tcpTestingSockets under the object's
 * monitor, so closeAllTcpSockets can abort them from another thread.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.webkit.URLUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.pelletix.android.client.AngApplication
import org.pelletix.android.client.AppConfig
import org.pelletix.android.client.R
import org.pelletix.android.client.extension.getResponseLength
import org.pelletix.android.client.extension.toast
import org.pelletix.android.client.service.V2RayServiceManager

/**
 * As a Kotlin object there is exactly one instance per process, so every var below is shared
 * mutable state seen by all callers; only tcpTestingSockets is guarded, by synchronized(this) in
 * the socket helpers.
 */
object Utils {

    var ip: String? = null
    var isApicalled: Boolean = false
    var VERSION_NAME: String = "18.0.3"
    var VERSION_CODE: Int = 903
    var isPlayStoreVersion: Boolean = true
    /**
     * Directory for server.json and product.json in writejson, readJson, deletejson,
     * isServerCached and the product variants. The filesDir-based helpers further down use
     * context.filesDir instead, so the two sets see the same file only if BASE resolves to that
     * same directory.
     */
    var BASE: String = "/data/data/org.pelletix.android.client"
    var PrefName: String = ""
    var serverUrlInApp: String = "https://app.example/google/app.ashx"
    var keyBash: String = ""
    var isConnectionAllowfromAds: Boolean = false


    var isActivityRunning: Boolean = false

    var inappIdMonth: String = "org.speedtest.ios.month"
    var inappIdSub: String = "subscribe.org.pelletix.ios.monthly"
    var price_sub: String = "$2.99"
    var price_month: String = "$3.99"

    var isAllowToshowRating: Boolean = false
    var isSubscripClick: Boolean = false
    /**
     * Created on first access with the id AppConfig.MMKV_ID; startVServiceFromToggle reads the
     * selected-server entry from it.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID(AppConfig.MMKV_ID) }
    /**
     * Opened in MMKV multi-process mode, so the same values can be read from more than one process
     * of the app; the DNS and locale helpers read their pref_ entries from it.
     */
    private val settingsStorage by lazy { MMKV.mmkvWithID("", MMKV.MULTI_PROCESS_MODE) }



    var ad_open: String = ""
    var ad_Native: String = ""
    var ad_Rewarded: String = ""
    var ad_Interstitial: String = ""

    var serverAskUrl: String = "https://support.example"
    var testapi: String = "/api/user.ashx?do=url&ser=70&phone=windows"
    var forgetPaassword: String = "https://support.example/portal/zh/kb/articles/password"
    var contactSupport: String = "https://support.example/portal/zh/home"
    var privacyPolicy: String = "https://site.example/help/privacy.html"
  

    //-----------设置---------
    var baseUrl: String = "/api/user.ashx?"
    /**
     * Value key used for the connection-check entry; like the other key_ fields, it is a string
     * constant stored in a var, so any caller can reassign it for the whole process.
     */
    var key_check_connect: String = "check_connect"
    //api拼接
    var api_id: String = ""
    /**
     * Each parameter fragment ends in "=" and api_an is the separator, so concatenation builds a
     * query directly: api_username + "bob" + api_an + api_page + "2" gives "username=bob&page=2".
     */
    var api_an: String = "&"
    var api_result: String = "result="
    var api_do: String = ""
    var api_lang: String = "lang="
    var api_vercode: String = "vercode_sms"
    var api_register: String = "reg"
    var api_username: String = "username="
    var api_mobile: String = "mobile="
    var api_email: String = "email="
    var api_password: String = "password="
    var api_psw: String = ""
    var api_phone: String = "phone="
    var api_routing: String = "routing="
    var api_ip: String = ""
    var api_imei: String = "imei="
    var api_user: String = "user="
    var api_port: String = "port="
    var api_lei: String = ""
    var api_serverid: String = "serverid="
    var api_code: String = "code="
    var api_userid: String = "userid="
    var api_v2ray: String = ""
    var api_ver: String = ""
    var api_ser: String = ""
    var api_page: String = "page="
    var api_timestamp: String = "timestamp="
    var api_googleframe: String = "googleframe="
    var api_app: String = "app="
    var api_source: String = "source="
    var api_timezone: String = "timezone="

    //设置
    var key_serverid: String = "serverid"
    /**
     * Preference keys passed to saveStringbyKey and readStringbyKey. Several share text with user_
     * fields (key_username and user_username are both "username", key_port and user_port both
     * "port", key_password and user_password both "password"), so writing through either name
     * replaces the same entry.
     */
    var key_android_pelletix: String = "android_pelletix"


    var key_qiandao: String = ""


    /**
     * clreaUserData writes an empty string under many of these keys, so a later readStringbyKey
     * returns "" for them just as it does for keys never written.
     */
    var key_userid: String = "userid"
    var key_user: String = "user"
    var key_ip: String = ""
    var key_email: String = "email"
    var key_emailreg: String = "emailreg"
    var key_password: String = "password"
    var key_username: String = "username"
    var key_logout: String = "logout"
    var key_source: String = "web"
    var key_password_open: String = "password_open"
    var key_username_open: String = "username_open"
    var key_v2ray_config: String = "v2ray_config"
    var key_url: String = "url"
    var key_forget_url: String = "forget_url"
    var key_register_url: String = "register_url"
    var key_api_url: String = "api_url"
    var key_help_url: String = "help_url"
    var key_openAPI: String = "open"
    var key_v2rayAPI: String = ""
    var key_server: String = "server"
    var key_id: String = ""
    var key_record: String = "recharge_record"
    var key_notice: String = "notice"
    var key_update_text: String = "update_text"
    var key_update_url: String = "update_url"
    var key_notice_update_text: String = "notice_update_text"
    var update_button_text: String = "update_button_text"
    var key_notice_update_url: String = "notice_update_url"
    var key_port: String = "port"
    var key_expiration: String = "expiration"
    var key_invitcode: String = "invitcode"
    var key_invitnumber: String = "invitnumber"
    var key_timestamp: String = "timestamp"
    var key_encrypt: String = "encrypt"
    var key_uuid: String = "uuid"
    var key_imei: String = "imei"

    var key_text: String = "text"
    var key_login: String = "login"
    var key_new_subscription: String = "new_subscription"
    var key_limit: String = "limit"
    var key_get_connect: String = "get_connect"
    var key_linktime: String = "linktime"
    var key_cn_fee: String = ""
    var key_rating: String = "rating"
    var key_rating_google: String = "rating_google"

    //------ userid中返回的参数
    var user_username: String = "username"
    /**
     * Keys for values the user record carries. user_notice matches key_notice and user_update_text
     * matches key_update_text, whereas user_update_url ("update_url_user") and key_update_url
     * ("update_url") are distinct entries.
     */
    var user_port: String = "port"
    var user_password: String = "password"
    var user_expiration: String = "expiration"
    var user_recharge_url: String = "recharge_url"
    var user_rating_url: String = "rating_url"
    var user_agent_url: String = "agent"
    var user_qiandao_url: String = ""
    var user_share_url: String = "share_url"
    var user_update_url: String = "update_url_user"
    var open_show: String = "open_show"
    var v2ray_show: String = ""
    var cn_routing: String = "routing_show"
    var routing: String = "routing"
    var rating_show: String = "rating_show"
    var rating_num: String = "rating_num"
    var rating_link: String = "rating_link"
    var ad_reward_time: String = "ad_reward_time"
    var ad_one_time: String = "ad_one_time"
    var ad_reward_url: String = "ad_reward_url"
    var ad_reward_max: String = "ad_reward_max"
    var ad_inter_startconnect_show: String = "ad_inter_startconnect_show"
    var ad_inter_endconnect_show: String = "ad_inter_endconnect_show"

    var ad: String = ""
    var fee: String = ""
    //开屏广告
    var img_url: String = "img_url"
    /**
     * The purchase and splash-image keys below are also blanked by clreaUserData, so purchase data
     * saved under them does not survive a logout.
     */
    var img_link: String = "img_link"
    var googel_orderId: String = "googel_orderId"
    var googel_purchaseToken: String = "googel_purchaseToken"

    var user_notice: String = "notice"
    var user_update: String = "update"
    var user_update_text: String = "update_text"
    var key_from_setting: String = "from_setting"
    var timestemp: String = "timestemp"


    /**
     * Holds sockets whose connect is in progress. socketConnectTime adds before the blocking
     * connect and removes after it succeeds; closeAllTcpSockets closes and clears the list. Both
     * go through synchronized(this) because ArrayList is not thread-safe and probes run
     * concurrently.
     */
    val tcpTestingSockets = ArrayList<Socket?>()

    /**
     * Convert string to editable for kotlin
     */

    fun getEditable(text: String): Editable {
        // Wraps the text in a new Editable from the platform factory, so it can be set straight
        // into an EditText.
        return Editable.Factory.getInstance().newEditable(text)
    }


    /**
     * Find the first index of the value
     */
    fun arrayFind(array: Array<String>, value: String): Int {
        // Returns -1 when the value is absent; matching uses String equality, so case differs,
        // e.g. "a" does not find "A".
        return array.indexOf(value)
    }

    fun parseInt(str: String): Int {
        // Shorthand with default 0: "12" gives 12, "abc" gives 0.
        return parseInt(str, 0)
    }

    /**
     * A null argument returns the default at once without logging; other failures are logged by
     * the catch below.
     */
    fun parseInt(str: String?, default: Int): Int {
        str ?: return default
        var ret = default
        // toInt throws NumberFormatException for non-digits, surrounding spaces or values outside
        // Int range, e.g. "3000000000", and the default is kept in each case.
        try {
            ret = str.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * get text from clipboard
     */
    fun getClipboard(context: Context): String {
        // With no clip, or a first item without text, the safe-call chain yields null and
        // toString() turns it into the four-character string "null", not "". The final "" is
        // reached only when something throws, e.g. getItemAt(0) on a clip with zero items.
        try {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            return cmb.primaryClip?.getItemAt(0)?.text.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * set text to clipboard
     */
    fun setClipboard(context: Context, content: String) {
        // Replaces the current clip with an unlabelled plain-text clip; any failure is printed and
        // swallowed, so callers get no signal that the copy did not happen.
        try {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, content))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * decode base64 text to string
     */
    fun decode(text: String): String {
        // try decode base64 directly
        val content = tryDecodeBase64(text)
        // A successful first attempt, standard or URL-safe alphabet, returns here; the
        // padded-input retry below only runs when the text ends with "=".
        if (content != null) {
            return content
        }

        // may be content lost = at end
        val padding = "="
        if (text.endsWith(padding)) {
            val content = tryDecodeBase64(text.trimEnd(*charArrayOf()))
            if (content != null) {
                return content
            }
        }

        // An empty result covers both total decode failure and valid input that encodes nothing,
        // so callers cannot tell the two apart.
        return ""
    }

    /**
     * Tries the standard alphabet first, then the URL-safe one ("-" and "_" instead of "+" and
     * "/"); Base64.decode signals bad input with IllegalArgumentException. Decoded bytes are read
     * as UTF-8, and malformed sequences become replacement characters instead of failing.
     */
    fun tryDecodeBase64(text: String): String? {
        try {
            return String(Base64.decode(text, Base64.NO_WRAP), Charset.forName("UTF-8"))
        } catch (e: Exception) {
            Log.i("TAG", "Parse base64 standard failed $e")
            try {
                return String(Base64.decode(text, Base64.NO_WRAP or Base64.URL_SAFE), Charset.forName("UTF-8"))
            } catch (e: Exception) {
                Log.i("TAG", "Parse base64 url safe failed $e")
            }
        }
        return null
    }

    /**
     * Counterpart of the first decode branch: UTF-8 bytes, standard alphabet, no line breaks. For
     * example "ab" becomes "YWI=", and tryDecodeBase64("YWI=") returns "ab" again.
     */
    fun encode(text: String): String {
        try {
            return Base64.encodeToString(text.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getRemoteDnsServers(): List<String> {
        val remoteDns = settingsStorage?.decodeString("pref_remote_dns") ?: "1.1.1.1"
        val servers = remoteDns
            .split(",")
            .filter { isPureIpAddress(it) || isCoreDNSAddress(it) }
        if (servers.isEmpty()) {
            return listOf("1.1.1.1")
        }
        return servers
    }

    fun getVpnDnsServers(): List<String> {
        // Falls back first to pref_vpn_dns, then pref_remote_dns, then 1.1.1.1. Only plain IP
        // entries pass, so URL-style servers kept by getRemoteDnsServers are dropped here, and
        // unlike that method the result can be an empty list.
        val hosts = settingsStorage?.decodeString("pref_vpn_dns")
            ?: settingsStorage?.decodeString("pref_remote_dns") ?: "1.1.1.1"
        val servers = hosts
            .split(",")
            .filter { isPureIpAddress(it) }
        return servers
    }

    fun getDomesticDnsServers(): List<String> {
        // Unset preference becomes an empty string, which split turns into one empty element.
        val domesticDns = settingsStorage?.decodeString("pref_domestic_dns") ?: ""
        val servers = domesticDns
            .split(",")
            .filter { isPureIpAddress(it) || isCoreDNSAddress(it) }
        // The fallback is a one-element list holding an empty string, never an empty list, so a
        // caller testing isEmpty() on the result will not detect the missing setting.
        if (servers.isEmpty()) {
            return listOf("")
        }
        return servers
    }

    /**
     * Renders a square QR code of size by size pixels, 800 by default; with 800 the pixel array
     * holds 640,000 ints and the ARGB_8888 bitmap takes 2,560,000 bytes. Only WriterException is
     * caught, so other exceptions from the encoder reach the caller.
     */
    fun createQRCode(text: String, size: Int = 800): Bitmap? {
        try {
            val hints = HashMap<EncodeHintType, String?>()
            // The UTF-8 character-set hint lets non-ASCII text be encoded byte-exact.
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, size, size, hints as Map<EncodeHintType?, Any?>?)
            val pixels = IntArray(size * size)
            // Pixels are filled row-major at y * size + x, the layout setPixels expects when
            // stride equals size.
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (bitMatrix[x, y]) {
                        // -0x1000000 is 0xFF000000, opaque black in ARGB, for set modules; -0x1
                        // below is 0xFFFFFFFF, opaque white.
                        pixels[y * size + x] = -0x1000000
                    } else {
                        pixels[y * size + x] = -0x1
                    }
                }
            }

            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    fun isIpAddress(value: String): Boolean {
        try {
            var addr = value
            // Empty or blank input is rejected before any parsing.
            if (addr.isEmpty() || addr.isBlank()) {
                return false
            }
            // CIDR
            if (addr.indexOf("/") > 0) {
                val arr = addr.split("/")
                if (arr.count() == 2 && arr[1].toInt() > 0) {
                    addr = arr[0]
                }
            }

            if (addr.startsWith("") && addr.contains('.')) {
                addr = addr.drop(7)
            } else if (addr.startsWith("") && addr.contains('.')) {
                addr = addr.drop(8).replace("]", "")
            }

            val arr = addr.split(*charArrayOf()).toTypedArray()
            if (arr.size == 4) {
                if (arr[3].indexOf(":") > 0) {
                    val index = addr.indexOf(":")
                    addr = addr.substring(0, index)
                }

                return isIpv4Address(addr)
            }

            return isIpv6Address(addr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isPureIpAddress(value: String): Boolean {
        return (isIpv4Address(value) || isIpv6Address(value))
    }

    fun isIpv4Address(value: String): Boolean {
        val regV4 = Regex("")
        return regV4.matches(value)
    }

    fun isIpv6Address(value: String): Boolean {
        var addr = value
        // Bracketed form is unwrapped before matching: "[::1]" drops the first char to "::1]",
        // then dropLast(4 - 3) removes one char giving "::1". For "[::1]:443" the string
        // "::1]:443" has length 8 and "]" at 3, so dropLast(5) again yields "::1", discarding the
        // port.
        if (value.indexOf("[") == 0 && value.lastIndexOf("]") > 0) {
            addr = value.drop(1)
            addr = addr.dropLast(addr.length - addr.lastIndexOf("]"))
        }
        val regV6 = Regex("")
        return regV6.matches(addr)
    }

    private fun isCoreDNSAddress(s: String): Boolean {
        return s.startsWith("https") || s.startsWith("tcp") || s.startsWith("quic")
    }

    fun isValidUrl(value: String?): Boolean {
        try {
            // Either matcher passing is enough; a null value skips the pattern and goes straight
            // to URLUtil.isValidUrl.
            return ((value != null && Patterns.WEB_URL.matcher(value).matches()) || URLUtil.isValidUrl(value))
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return false
    }



    /**
     * startup vService
     */
    fun startVServiceFromToggle(context: Context): Boolean {
        // A missing or empty SELECTED_SERVER entry shows the first-use toast and returns false
        // without touching the service.
        if (mainStorage?.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            context.toast(R.string.app_tile_first_use)
            return false
        }
        // Returns true as soon as the start call returns; it does not report whether the
        // connection came up.
        V2RayServiceManager.startV2Ray(context)
        return true
    }

    /**
     * stop vService
     */
    fun stopVService(context: Context) {
        // Stopping goes through MessageUtil.sendMsg2Service with an empty payload rather than
        // through the service manager that startVServiceFromToggle calls.
        MessageUtil.sendMsg2Service(context, 4, "")
    }

    /**
     * Open URI in browser
     */
    fun openUri(context: Context, uriString: String) {
        val uri = Uri.parse(uriString)
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun getUuid(): String {
        try {
            // Produces 32 lowercase hex characters: a random UUID with its four dashes removed.
            return UUID.randomUUID().toString().replace("-", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun urlDecode(url: String): String {
        try {
            // Decodes twice: the inner single-argument call uses the platform default charset, the
            // outer uses UTF-8. "a%2520b" becomes "a%20b" and then "a b"; any "+" turns into a
            // space, and text with a stray "%" throws and returns the input unchanged.
            return URLDecoder.decode(URLDecoder.decode(url), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }
    fun urlEncode(url: String): String {
        try {
            // Form encoding, not path encoding: "a b" becomes "a+b" and "/" becomes "%2F". On
            // failure the input comes back unencoded.
            return URLEncoder.encode(url,"UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }
    /**
     * Convert text file in assets to string
     */
    @Throws(IOException::class)
    fun readTextFromAssets(context: Context, fileName: String): String {
        // Both the asset stream and the reader are closed by use; a missing asset raises
        // IOException to the caller.
        return context.assets.open(fileName).use { inputStream ->
            InputStreamReader(inputStream, Charsets.UTF_8).buffered().use { it.readText() }
        }
    }

    /**
     * Get the user assets directory path
     */
    fun userAssetPath(context: Context?): String {
        // Prefers the app-specific external "assets" directory; getExternalFilesDir returns null
        // when shared storage is unavailable, and the fallback getDir creates a private internal
        // directory whose name gets the "app_" prefix.
        if (context == null) return ""

        val extDir = context.getExternalFilesDir("assets")
        return extDir?.absolutePath ?: context.getDir("assets", 0).absolutePath
    }

    /**
     * Get the content of the URL
     */
    fun getUrlContext(url: String, timeout: Int): String {
        // The timeout in milliseconds applies to both connect and read. Every failure, including a
        // 4xx or 5xx status that makes getInputStream throw, is swallowed and yields "", so an
        // empty body and an error look the same.
        var conn: HttpURLConnection? = null
        var context = ""
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = timeout
            conn.readTimeout = timeout
            conn.setRequestProperty("Connection", "close")
            // Redirects are not followed, so a 3xx response is not chased to its target location.
            conn.instanceFollowRedirects = false
            conn.useCaches = false
            context = conn.inputStream.bufferedReader().readText()
        } catch (e: Exception) {
        } finally {
            conn?.disconnect()
        }
        return context
    }

    /**
     * Get the content of the URL
     */
    @Throws(IOException::class)
    fun getUrlContentWithCustomUserAgent(urlStr: String?): String {
        // Unlike getUrlContext, no timeouts are set here and errors propagate as exceptions.
        // Userinfo in the URL becomes Basic auth: "a%40b:pw" is URL-decoded to "a@b:pw" and
        // base64-encoded to "YUBiOnB3".
        val url = URL(urlStr)
        val conn = url.openConnection()
        conn.setRequestProperty("Connection", "close")
        conn.setRequestProperty("User-agent", "")
        val userAuthInfo = url.userInfo
        if (userAuthInfo != null) {
            val authEncoded = encode(urlDecode(userAuthInfo))
            conn.setRequestProperty("Authorization", "Basic $authEncoded")
        }
        conn.useCaches = false
        return conn.getInputStream().use { it.bufferedReader().readText() }
    }

    fun getDarkModeStatus(context: Context): Boolean {
        // Masks uiMode to the night bits; if any link in the chain is null the comparison is
        // false, i.e. light mode.
        val mode = context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    fun getIpv6Address(address: String): String {
        if (isIpv6Address(address)) {
            return String.format("", address)
        }
        return address
    }

    fun getLocale(context: Context): Locale {
        // A missing preference counts as "auto", and values not listed also fall through to the
        // system locale.
        val pref = settingsStorage?.decodeString("pref_language") ?: "auto"
        return when (pref) {
            "auto" -> getSysLocale()
            "" -> Locale("", "")
            "" -> Locale("", "")
            "" -> Locale("")
            "" -> Locale("")
            "" -> Locale("")
            "" -> Locale("")
            else -> getSysLocale()
        }
    }

    private fun getSysLocale(): Locale {
        // On API 24 and later the first entry of the user's locale list wins; older releases use
        // the JVM default locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    fun fixIllegalUrl(str: String): String {
        // Only spaces are percent-encoded and "|" characters are removed: "a b|c" becomes
        // "a%20bc". Other reserved characters pass through unchanged.
        return str
            .replace(" ", "%20")
            .replace("|", "")
    }

    fun removeWhiteSpace(str: String?): String? {
        // Removes the ASCII space only; tabs and newlines stay, and null is passed through.
        return str?.replace(" ", "")
    }

    fun getDeviceName(): String {
        // Avoids repeating the maker when the model already starts with it (case-insensitive):
        // maker "maker" with model "maker Z1" gives "Maker Z1", while maker "maker" with model
        // "Z1" gives "Maker Z1" built from both parts.
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork needs API 23 and may be null, in which case getNetworkCapabilities returns
        // null and the result is false.
        val network = connectivityManager.activeNetwork
        val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)

        return if (capabilities != null) {
            // Only the transport type is checked, not whether the network was validated, so Wi-Fi
            // without working internet still counts as connected, while a network whose only
            // transport is, say, Bluetooth counts as not connected.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else false
    }
    /**
     * 检测是否安装Google Play Services框架
     *
     * @return true: 已安装,false: 未安装
     */
    fun isGooglePlayServicesAvailable(context: Context?): Boolean {
        // Requires a non-null context despite the nullable parameter; the !! turns null into
        // NullPointerException. Any result other than SUCCESS, such as an update being required,
        // counts as unavailable.
        val availability = GoogleApiAvailabilityLight.getInstance()
        return availability.isGooglePlayServicesAvailable(context!!) == ConnectionResult.SUCCESS
    }

    fun writejson(context: Context, sBody: String) {
        try {
            // FileWriter opens without the append flag, so any earlier server.json under BASE is
            // truncated and replaced by sBody.
            val file = File(BASE, "server.json")
            val writer = FileWriter(file)
            writer.append(sBody)
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Existence is the only test: an empty or partly written server.json still counts as cached.
     */
    fun isServerCached(): Boolean {
        val file = File(BASE, "server.json")
        try {
            if (file.exists()) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Returns "" when server.json is absent or unreadable. readLines drops line terminators, so
     * lines are concatenated: "{\n\"a\":1\n}" comes back as "{\"a\":1}".
     */
    fun readJson(): String {
        val builder = StringBuilder()
        val file = File(BASE, "server.json")
        try {
            if (file.exists()) {
                val inputStream = FileInputStream(file)
                val reader = inputStream.reader()
                for (line in reader.readLines()) {
                    builder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    /**
     * filePath is resolved relative to context.filesDir. Returns null when the file is missing or
     * reading fails; both cases print a message to standard output instead of logging through Log.
     */
    fun readFromServerJson(filePath: String, context: Context): String? {
        var fileContent: String? = null

        try {
            // Access the file in the files directory
            val file = File(context.filesDir, filePath)

            if (file.exists()) {
                // Read the file content
                fileContent = file.readText(StandardCharsets.UTF_8)
            } else {
                println("File not found: $filePath")
            }
        } catch (e: Exception) {
            println("Error reading JSON file: ${e.message}")
        }

        return fileContent
    }

    /**
     * Deletes only the BASE copy of server.json; the boolean from delete is ignored, so a failed
     * deletion is silent.
     */
    fun deletejson() {
        try {
            val file = File(BASE, "server.json")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works on the filesDir copy of server.json, a separate path from deletejson, and reports the
     * outcome only to logcat; exceptions from delete are not caught here.
     */
    fun deleteServerJson(context: Context) {
        val fileName = "server.json"
        val file = File(context.filesDir, fileName)

        if (file.exists()) {
            val success = file.delete()
            if (success) {
                Log.d("FileDeletion", "server.json deleted successfully.")
            } else {
                Log.d("FileDeletion", "Failed to delete server.json.")
            }
        } else {
            Log.d("FileDeletion", "file not exist.")
        }
    }

    fun writeToServerJson(context: Context, data: String) {
        val fileName = "server.json"

        try {
            // writeText replaces the whole file with the UTF-8 data; an IOException is printed and
            // the old content may be lost.
            File(context.filesDir, fileName).writeText(data, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun clreaUserData(activity: Activity) {
        // Logs out by writing "" under each listed key rather than removing entries. Each of the
        // 52 saveStringbyKey calls opens the preferences and commits synchronously on the calling
        // thread. Mixing activity and applicationContext is harmless because both resolve the same
        // named file.
        Utils.saveStringbyKey(activity.applicationContext, "", Utils.key_email)
        Utils.saveStringbyKey(activity.applicationContext, "", Utils.key_password)
        Utils.saveStringbyKey(activity, "", Utils.key_username)
        Utils.saveStringbyKey(activity, "", Utils.key_userid)
        Utils.saveStringbyKey(activity, "", Utils.key_login)
        Utils.saveStringbyKey(activity, "", Utils.key_new_subscription)
        Utils.saveStringbyKey(activity, "", Utils.key_uuid)
        Utils.saveStringbyKey(activity, "", Utils.key_port)
        Utils.saveStringbyKey(activity, "", Utils.key_username_open)
        Utils.saveStringbyKey(activity, "", Utils.key_password_open)
        Utils.saveStringbyKey(activity, "", Utils.user_expiration)
        Utils.saveStringbyKey(activity, "", Utils.key_expiration)
        Utils.saveStringbyKey(activity, "", Utils.key_invitcode)
        Utils.saveStringbyKey(activity, "", Utils.key_invitnumber)
        Utils.saveStringbyKey(activity, "", Utils.key_timestamp)
        Utils.saveStringbyKey(activity, "", Utils.key_limit)
        Utils.saveStringbyKey(activity, "", Utils.user_agent_url)
        Utils.saveStringbyKey(activity, "", Utils.key_linktime)
        Utils.saveStringbyKey(activity, "", Utils.key_cn_fee)
        Utils.saveStringbyKey(activity, "", Utils.key_encrypt)
        Utils.saveStringbyKey(activity, "", Utils.key_notice)
        Utils.saveStringbyKey(activity, "", Utils.user_update)
        Utils.saveStringbyKey(activity, "", Utils.key_update_text)
        Utils.saveStringbyKey(activity, "", Utils.key_update_url)
        Utils.saveStringbyKey(activity, "", Utils.key_notice_update_text)
        Utils.saveStringbyKey(activity, "", Utils.update_button_text)
        Utils.saveStringbyKey(activity, "", Utils.user_update_url)
        Utils.saveStringbyKey(activity, "", Utils.user_recharge_url)
        Utils.saveStringbyKey(activity, "", Utils.user_qiandao_url)
        Utils.saveStringbyKey(activity, "", Utils.user_share_url)
        Utils.saveStringbyKey(activity, "", Utils.user_rating_url)
        Utils.saveStringbyKey(activity, "", Utils.key_rating)
        Utils.saveStringbyKey(activity, "", Utils.key_rating_google)
        Utils.saveStringbyKey(activity, "", Utils.open_show)
        Utils.saveStringbyKey(activity, "", Utils.v2ray_show)
        Utils.saveStringbyKey(activity, "", Utils.cn_routing)
        Utils.saveStringbyKey(activity, "", Utils.routing)
        Utils.saveStringbyKey(activity, "", Utils.rating_show)
        Utils.saveStringbyKey(activity, "", Utils.rating_num)
        Utils.saveStringbyKey(activity, "", Utils.rating_link)
        Utils.saveStringbyKey(activity, "", Utils.ad_reward_time)
        Utils.saveStringbyKey(activity, "", Utils.ad_one_time)
        Utils.saveStringbyKey(activity, "", Utils.ad_reward_url)
        Utils.saveStringbyKey(activity, "", Utils.ad)
        Utils.saveStringbyKey(activity, "", Utils.ad_inter_startconnect_show)
        Utils.saveStringbyKey(activity, "", Utils.ad_inter_endconnect_show)
        Utils.saveStringbyKey(activity, "", Utils.ad_reward_max)
        Utils.saveStringbyKey(activity, "", Utils.fee)
        Utils.saveStringbyKey(activity, "", Utils.googel_orderId)
        Utils.saveStringbyKey(activity, "", Utils.googel_purchaseToken)
        Utils.saveStringbyKey(activity, "", Utils.img_url)
        Utils.saveStringbyKey(activity, "", Utils.img_link)


        // After these two commits readislogin returns false, and a loadTime of 0 makes
        // wasLoadTimeLessThanNHoursAgo(0, n) false for any realistic n, since the difference is
        // the full current epoch milliseconds.
        Utils.saveislogin(activity.applicationContext, false)
        Utils.saveloadTime(activity, 0)

    }

    fun getTime(): String // 获取当前时间
    { // 特定格式的时间
        // Formats the current instant as "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai time regardless of
        // the device zone. A new SimpleDateFormat is built per call, so no formatter instance is
        // shared between threads.
        var strDate = ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val date = Date()
        strDate = format.format(date)
        return strDate
    }

    fun savevpnall(context: Context, vpnall: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("vpnall", vpnall)
        //Submit data
        editor.commit()
    }

    fun readvpnall(context: Context): Boolean {
        // Defaults to true, so before the first save the "vpnall" flag reads as enabled.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("vpnall", true)
    }

    fun savevpnallow(context: Context, vpnallow: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("vpnallow", vpnallow)
        //Submit data
        editor.commit()
    }

    fun readvpnallow(context: Context): Boolean {
        // Defaults to false until savevpnallow has stored a value.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("vpnallow", false)
    }

    fun savevpndisallow(context: Context, disvpnallow: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("vpndisallow", disvpnallow)
        //Submit data
        editor.commit()
    }

    fun readvpndisallow(context: Context): Boolean {
        // Defaults to false until savevpndisallow has stored a value.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("vpndisallow", false)
    }

    fun saveallowtelegram(context: Context, disvpnallow: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("allowtelegram", disvpnallow)
        //Submit data
        editor.commit()
    }

    fun readallowtelegram(context: Context): Boolean {
        // Defaults to false until saveallowtelegram has stored a value.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("allowtelegram", false)
    }

    fun saveislogin(context: Context, str: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("islogin", str)
        //Submit data
        editor.commit()
    }

    fun readislogin(context: Context): Boolean {
        // Defaults to false; saveislogin and clreaUserData are the writers in this object.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("islogin", false)
    }

    fun saveRemember(context: Context, str: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("remember", str)
        //Submit data
        editor.commit()
    }

    fun readRemember(context: Context): Boolean {
        // Defaults to true, so remembering is on before anything is saved.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("remember", true)
    }

    fun readIsFreeUser(context: Context): Boolean {
        // Defaults to true, so a user with no saved value is treated as free.
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("IsFreeUser", true)
    }

    fun saveIsFreeUser(context: Context, isv2ray: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("IsFreeUser", isv2ray)
        //Submit data
        editor.commit()
    }

    fun saveisv2ray(context: Context, isv2ray: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putBoolean("", isv2ray)
        //Submit data
        editor.commit()
    }

    fun readisv2ray(context: Context): Boolean {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("", true)
    }

    fun saveisCnRouting(context: Context, isCnRouting: Boolean) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()

        // Kept under "isCnRouting", separate from the "routing_switch_state" entry of
        // saveRoutingSwitchState, so the two flags can disagree.
        editor.putBoolean("isCnRouting", isCnRouting)
        //Submit data
        editor.commit()
    }
    fun readisCnRouting(context: Context): Boolean {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getBoolean("isCnRouting", false)
    }

    fun saveRoutingSwitchState(context: Context, routingSwitchState: Boolean) {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("routing_switch_state", routingSwitchState)
        editor.commit()
    }

    fun readRoutingSwitchState(context: Context): Boolean {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        // Defaults to false until saveRoutingSwitchState stores a value.
        return sp.getBoolean("routing_switch_state", false)
    }

    fun saveShowUserRating(context: Context, showUserRating: Boolean) {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("showUserRating", showUserRating)
        editor.commit()
    }

    fun readShowUserRating(context: Context): Boolean {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        // Defaults to false until saveShowUserRating stores a value.
        return sp.getBoolean("showUserRating", false)
    }

    fun saveUserRating(context: Context, userRating: Float) {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Stored as a Float; reading this key with getInt or getString would throw
        // ClassCastException.
        editor.putFloat("user_rating", userRating)
        editor.commit()
    }

    //-1 means did't rate yet;
    fun readUserRating(context: Context): Float {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getFloat("user_rating", -1f)
    }

    fun saveUserRatingLink(context: Context, userRatingLink: String) {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("user_rating_link", userRatingLink)
        editor.commit()
    }

    fun readUserRatingLink(context: Context): String? {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        // Returns "" when unset; the nullable type comes from the platform getString signature.
        return sp.getString("user_rating_link", "")
    }

    fun saveStringbyKey(context: Context, str: String, key: String) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putString(key, str)
        //Submit data
        editor.commit()
    }

    //getSharedPreferences to obtain the file to read, PrefName is the name of the file, [create] is to create a
    // private write mode, the file can only be read by this program. Of course, other modes can be selected
    fun readStringbyKey(context: Context, key: String): String? {
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        // Returns "" for both a missing key and a blanked one. If the key holds a non-string, e.g.
        // "loadTime" written by saveloadTime as a Long, getString throws ClassCastException.
        return sp.getString(key, "")
    }

    fun saveloadTime(context: Context, loadTime: Long) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putLong("loadTime", loadTime)
        //Submit data
        editor.commit()
    }

    fun readloadTime(context: Context): Long {
        //getSharedPreferences to obtain the file to read, PrefName is the name of the file, [create] is to create a
        // private write mode, the file can only be read by this program. Of course, other modes can be selected
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        // Defaults to 0, which wasLoadTimeLessThanNHoursAgo treats as long ago.
        return sp.getLong("loadTime", 0)
    }

    fun saveCurrentTick(context: Context, currentTick: Int) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putInt("CurrentTick", currentTick)
        //Submit data
        editor.commit()
    }

    fun readCurrentTick(context: Context): Int {
        //getSharedPreferences to obtain the file to read, PrefName is the name of the file, [create] is to create a
        // private write mode, the file can only be read by this program. Of course, other modes can be selected
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getInt("CurrentTick", 0)
    }

    fun savelastKnownAdTime(context: Context, lastKnownAdTime: Int) {
        //PrefNamePersistence File Name
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        //Get the editor, and the file can be edited after getting the editor
        val editor = sp.edit()
        //Use editor to save the entered data to the file
        editor.putInt("lastKnownAdTime", lastKnownAdTime)
        //Submit data
        editor.commit()
    }

    fun readlastKnownAdTime(context: Context): Int {
        //getSharedPreferences to obtain the file to read, PrefName is the name of the file, [create] is to create a
        // private write mode, the file can only be read by this program. Of course, other modes can be selected
        val sp = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE)
        return sp.getInt("lastKnownAdTime", 0)
    }

    fun wasLoadTimeLessThanNHoursAgo(loadTime: Long, numHours: Long): Boolean {
        val currentTime = Date()
        // loadTime must be epoch milliseconds. With loadTime two hours ago and numHours 4, diff is
        // 7,200,000 against 14,400,000, so true; a loadTime in the future makes diff negative,
        // which also returns true.
        val diff = currentTime.time - loadTime
        val hoursInMilli = numHours * 60 * 60 * 1000
        return diff < hoursInMilli
    }

    fun randomUUID(con: Context): String {
        // Returns the platform ANDROID_ID, not a random value: it is stable for the app on a given
        // device and user and changes only on factory reset or, from API 26, with a different
        // signing key.
        val myAndroidDeviceId: String = Settings.Secure.getString(con.contentResolver, Settings.Secure.ANDROID_ID)
        return myAndroidDeviceId
    }

    fun isValidEmail(target: CharSequence): Boolean {
        // Empty input is rejected first, then the whole sequence must match the platform e-mail
        // pattern.
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    fun capitalize(str: String?): String {
        // null and "" both return "". Only the first character is changed, e.g. "abc def" becomes
        // "Abc def".
        if (str == null || str.isEmpty()) {
            return str ?: ""
        }
        val first = str[0]
        return if (first.isUpperCase()) {
            str
        } else {
            first.uppercaseChar().toString() + str.substring(1)
        }
    }

    //Get application root directory
    fun packagePath(context: Context): String // 获取应用程序路径
    { // /data/data/com.my.app/files
        // Strips "files" from the files directory path, so "/data/user/0/app/files" becomes
        // "/data/user/0/app/" with the trailing slash kept.
        val fileDir = context.filesDir.toString()
        // 应用程序根目录 /data/data/com.my.app
        return fileDir.replace("files", "")
    }

    @Throws(IOException::class)
    fun readTextFromAssets(app: AngApplication, fileName: String): String {
        // Reads the asset the same way as the Context overload, closing both the stream and the
        // reader.
        return app.assets.open(fileName).use { inputStream ->
            InputStreamReader(inputStream, Charsets.UTF_8).buffered().use { it.readText() }
        }
    }

    //SysApi:Android系统接口
    fun ping(url: String): String {
        // Runs the system ping with three probes and blocks until it exits, so it must stay off
        // the main thread.
        var result: String
        var p: Process? = null
        try {
            //Android system interface
            p = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "3", url))
            //Get the result stream and read it as text
            val inputStream = p.inputStream
            // The whole output is read first; a summary line looks like "rtt min/avg/max/mdev =
            // 10.1/12.3/15.0/1.2 ms".
            result = inputStream.bufferedReader().use { it.readText() }

            if (!TextUtils.isEmpty(result)) {
                // Skips the 16-character marker plus 3 for " = ", so the rest starts at
                // "10.1/12.3/...". If the marker is absent, indexOf gives -1 and parsing starts at
                // offset 18 of the raw output instead.
                result = result.substring(result.indexOf("min/avg/max/mdev") + "min/avg/max/mdev".count() + 3)
                val arr = result.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The first field is the minimum round trip, not the average; the length guard
                // rejects text that is clearly not a number before toFloat is tried.
                if (arr.size > 0 && arr[0].count() < 10) {
                    val strRet = arr[0]
                    // The float is truncated, not rounded: "10.9" returns "10".
                    return strRet.toFloat().toInt().toString() + "" //ms
                }
            }
            // An empty output or a first field failing the checks returns "".
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    //suspend means suspend func:suspendableFunc
    suspend fun tcping(url: String, port: Int): String
    {
        // Runs two probes and keeps the smallest success: 45 and 38 give "38", -1 and 50 give
        // "50", two failures give "-1". Each socketConnectTime call blocks the current thread, and
        // cancellation is only checked between probes.
        var time = -1L
        for (i in 0 until 2) {
            val currentTime = socketConnectTime(url, port)
            if (!coroutineContext.isActive) {
                break
            }
            // time == -1 accepts the first success; later successes replace it only when faster.
            if (currentTime != -1L && (currentTime < time || time == -1L)) {
                time = currentTime
            }
        }
        return time.toString() + ""
    }

    fun socketConnectTime(url: String, port: Int): Long {
        try {
            // The host name is resolved when InetSocketAddress is built, before start is taken, so
            // DNS time is excluded; an unresolved address makes connect throw
            // UnknownHostException.
            val socket = Socket()
            synchronized(this) {
                // Registered before connect so closeAllTcpSockets can close it mid-connect; that
                // makes connect throw an IOException and the probe returns -1.
                tcpTestingSockets.add(socket)
            }
            val start = System.currentTimeMillis()
            // No timeout is passed, so a silent host blocks until the operating system gives up or
            // the socket is closed from another thread.
            socket.connect(InetSocketAddress(url, port)) // 此行代码会阻塞
            val time = System.currentTimeMillis() - start
            synchronized(this) {
                tcpTestingSockets.remove(socket)
            }
            socket.close()
            return time
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: IOException) {
            Log.d("TAG", "socketConnectTime IOException: $e")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    @Throws(IOException::class)
    fun closeAllTcpSockets() {
        synchronized(this) {
            for (socket in tcpTestingSockets) {
                socket?.close()
            }
            tcpTestingSockets.clear()
        }
    }

    fun writeproductjson(context: Context, sBody: String) {
        try {
            // Same overwrite semantics as writejson, but for product.json under BASE.
            val file = File(BASE, "product.json")
            val writer = FileWriter(file)
            writer.append(sBody)
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun readproductJson(): String {
        // Same line-joining read as readJson: returns "" when product.json is missing, and line
        // breaks are dropped.
        val builder = StringBuilder()
        val file = File(BASE, "product.json")
        try {
            if (file.exists()) {
                val inputStream = FileInputStream(file)
                val reader = inputStream.reader()
                for (line in reader.readLines()) {
                    builder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    fun deleteproductjson() {
        try {
            // Deletes the BASE copy of product.json; the result of delete is ignored.
            val file = File(BASE, "product.json")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDeviceTimeZone(): String { // Get the default device time zone
        // Returns the device's IANA zone id, e.g. "Europe/Berlin", unlike getTime which always
        // formats in Asia/Shanghai.
        val timeZone = TimeZone.getDefault()
        return timeZone.id
    }

    fun isInternetAvailable(): Boolean {
        return try {
            // A blocking DNS lookup, so it must not run on the main thread; any failure, such as
            // no network, gives false, and success only shows that a name resolved, possibly from
            // cache.
            val address = InetAddress.getByName("google.com")
            !address.equals("")
        } catch (e: Exception) {
            false
        }
    }

    fun testConnection(context: Context, port: Int): Boolean {
        var connection: HttpURLConnection? = null
        try {
            // The request goes through an HTTP proxy on port + 1, e.g. 10808 uses proxy port
            // 10809, with 10-second connect and read timeouts.
            connection = URL("https", "", "/generate_204")
                .openConnection(Proxy(Proxy.Type.HTTP, InetSocketAddress("", port + 1))) as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("Connection", "close")
            connection.instanceFollowRedirects = false
            connection.useCaches = false

            val start = SystemClock.elapsedRealtime()
            val code = connection.responseCode
            val elapsed = SystemClock.elapsedRealtime() - start

            // && binds tighter than ||, so success is 204, or 200 with a zero-length body; any
            // other code throws an IOException that the catch below turns into false, discarding
            // the formatted message.
            if (code == 204 || code == 200 && connection.getResponseLength() == 0L) {
                return true
            } else {
                throw IOException(context.getString(R.string.connection_test_error_status_code, code))
            }
        } catch (e: IOException) {
            return false
        } finally {
            connection?.disconnect()
        }
    }

    // Gets the public IP off the currently active network connection
    suspend fun getPublicIp(): String {
        // Endpoints are tried in order on the IO dispatcher; the first non-empty trimmed body
        // wins, an exception moves on to the next endpoint, and "" comes back if all fail. The
        // body is not checked to be an IP address.
        val endpoints = listOf(
            "https://ip.example/api/GetIP.ashx",
            "https://ip.3322.net/"
        )
        return withContext(Dispatchers.IO) {
            for (endpoint in endpoints) {
                try {
                    val result = getUrlContentWithCustomUserAgent(endpoint).trim()
                    if (result.isNotEmpty()) {
                        return@withContext result
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ""
        }
    }
}
