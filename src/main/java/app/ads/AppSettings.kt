/*
 * Holds process-wide flags and small helpers that the app's screens share: device identity and
 * model name, locale choice, address checks, network presence, and reads and writes of one private
 * shared-preferences file plus a few JSON files on disk. Most getters and setters open that same
 * preferences file on each call and write with commit(), so the value is on disk before the setter
 * returns. Tunnel state is read from and written to ICSOpenVPNApplication.connection_status.
 * Stopping sends one broadcast to the activity side and one to the service. Sign-out runs through
 * clearUserSession, and clearSession wraps it to keep a pending notice open request.
 */
package app.ads

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.Writer
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import app.locale.LocaleWrapper
import app.notice.NoticeManager
import app.relay.ProxyState

object AppSettings {
    @JvmField
    var enabled = true

    @JvmField
    var active = false

    @JvmField
    var pending = false

    @JvmField
    var busy = false

    @JvmField
    var dirty = false

    // Process-wide state the screens share through this store.
    @JvmField
    var ipAddress: String? = null

    @JvmField
    var purchaseInProgress = false

    /**
     * The only flag in this group that starts as true.
     */
    @JvmField
    var ratingPromptPending = true

    @JvmField
    var requestInProgress = false

    @JvmField
    var loadingDialogEnabled = false

    @JvmField
    var inAppVisible = false

    @JvmField
    var loggedIn = false

    @JvmField
    var dataLoaded = false

    @JvmField
    var reloadPending = false

    @JvmField
    var flagD = false

    @JvmField
    var flagE = false

    /**
     * The Play review invite of the last login reply: (user id, invite id). Home asks for a review
     * only while the connected user is the one invited; a reply without an invite (0) clears it.
     */
    @JvmField
    var reviewContext: Pair<String, Int>? = null

    @JvmStatic
    fun setStoreReviewInvite(invite: Int, userId: String) {
        // An invite of 3 for user "u7" stores ("u7", 3). An invite of 0 or any negative invite
        // clears the pair, so an invite from an earlier reply is not kept.
        reviewContext = if (invite > 0) Pair(userId, invite) else null
    }

    /** The tunnel is up (either engine; connection_status 2 is the shared "connected" state). */
    @JvmStatic
    fun isConnected(context: Context): Boolean = ICSOpenVPNApplication.connection_status == 2

    /** The API server the signed-in account belongs to (the api_url preference). */
    @JvmStatic
    fun server(context: Context): String = getPrefString(context, "api_url")

    /**
     * Takes the first usable id in this order: the hardware serial, then the secure ANDROID_ID,
     * then a random id kept in its own preferences file. A null or blank result from one source
     * moves on to the next, so the method never returns an empty string.
     */
    @JvmStatic
    fun getDeviceId(con: Context): String {
        val deviceId: String? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, Build.getSerial needs READ_PHONE_STATE. Without that
                // permission, the placeholder "unknown" sends the code to ANDROID_ID below.
                val perm = if (con.checkPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        Process.myPid(),
                        Process.myUid()
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Build.getSerial()
                } else {
                    "unknown"
                }

                if (perm != "unknown") {
                    // Even with the permission granted, the serial can come back blank, and that
                    // case also falls back to ANDROID_ID.
                    if (perm.isBlank()) {
                        Settings.Secure.getString(con.contentResolver, Settings.Secure.ANDROID_ID)
                    } else {
                        perm
                    }
                } else {
                    Settings.Secure.getString(con.contentResolver, Settings.Secure.ANDROID_ID)
                }
            } else {
                // Before O the serial is a plain field, and the platform reports "unknown" when it
                // has none, so that value is treated the same as a blank one.
                @Suppress("DEPRECATION")
                val serial = Build.SERIAL

                if (serial.isBlank() || serial == "unknown") {
                    Settings.Secure.getString(con.contentResolver, Settings.Secure.ANDROID_ID)
                } else {
                    serial
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a SecurityException from getSerial, also ends on ANDROID_ID.
            Settings.Secure.getString(con.contentResolver, Settings.Secure.ANDROID_ID)
        }
        // ANDROID_ID itself can be null or blank, so the result is checked again before it is
        // returned.
        if (deviceId != null && !deviceId.isBlank()) {
            return deviceId
        }

        // Fall back to a generated id that is kept across launches
        val prefs = con.getSharedPreferences("rs_device", Context.MODE_PRIVATE)
        // This id lives in the rs_device file, not the main preferences file. Because of that,
        // clearUserSession blanking its own "uuid" key leaves this id in place.
        val stored = prefs.getString("uuid", null)
        if (!stored.isNullOrBlank()) {
            return stored
        }

        // Yields 32 hex characters, which is a random UUID with its four dashes removed. apply()
        // saves it in the background while the same value is returned at once.
        val generated = UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString("uuid", generated).apply()
        return generated
    }


    @JvmStatic
    fun getDeviceModelName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val m = model.lowercase(Locale.ROOT)
        val m1 = manufacturer.lowercase(Locale.ROOT)
        // The check ignores case and avoids doubling the maker. With manufacturer "maker", model
        // "Maker X1" gives "Maker X1", and model "X1" gives "Maker X1" by putting the capitalized
        // manufacturer in front.
        if (m.startsWith(m1)) {
            return capitalize(model)
        }
        return capitalize(manufacturer) + " " + model
    }

    @JvmStatic
    fun capitalize(str: String): String {
        // Only the first character can change: "abc" becomes "Abc" and "aBC" becomes "ABC". Empty
        // input returns early instead of failing on get(0).
        if (str.isEmpty()) {
            return ""
        }
        val first = str.get(0)
        if (Character.isUpperCase(first)) {
            return str
        }
        return Character.toUpperCase(first) + str.substring(1)
    }


    @JvmStatic
    fun getAppLocale(context: Context): Locale {
        // A missing store and a missing key both count as "auto". With "auto" and a system locale
        // of fr-CA, the tag is "fr-CA". Any other stored value is parsed as a language tag, such
        // as "de".
        val lang = mmkvLazy.value?.decodeString("pref_language") ?: "auto"
        val sysLocale = context.resources.configuration.locales[0]
        val tag = if (lang == "auto") sysLocale.toLanguageTag() else lang
        return Locale.forLanguageTag(tag)
    }

    @JvmStatic
    fun createLocalizedContext(context: Context): ContextWrapper {
        return LocaleWrapper.wrap(context, getAppLocale(context))
    }

    private val appPrefsLazy = lazy<MMKV?> { MMKV.defaultMMKV() }
    private val mmkvLazy = lazy<MMKV?> { MMKV.defaultMMKV() }
    /** The "SETTING" store (DNS and routing settings the tunnel service reads). */
    val settingsMmkv = lazy<MMKV?> { MMKV.mmkvWithID("SETTING") }

    init {
        ArrayList<Any>()
    }

    @JvmStatic
    fun getApiUrlPath(): String {
        // The model name is form-encoded, so "Maker X1" is sent as "Maker+X1". The rest of the
        // path is fixed text.
        return "/api/user.ashx?do=url&ser=2506&phone=" + URLEncoder.encode(getDeviceModelName(), "UTF-8")
    }


    @JvmStatic
    fun hasPermission(context: Context): Boolean {
        return k7.f_2.b.c(context, k7.f_2.a) == 0
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. Only the active network is
        // checked, and it counts only if it has a cellular, Wi-Fi or Ethernet transport. With no
        // active network the capabilities are null, which gives false.
        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isIpAddress(value: String): Boolean {
        val pattern = Pattern.compile(
            "^([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])\\.([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])$"
        )
        return pattern.matcher(value).matches() || isIpv6Address(value)
    }
    @JvmStatic
    fun isIpv6Address(value: String): Boolean {
        var address = value
        // Strip the brackets of a "[...]" literal
        if (address.indexOf("[") == 0 && address.lastIndexOf("]") > 0) {
            val inner = address.drop(1)
            address = inner.dropLast(inner.length - inner.lastIndexOf("]"))
        }
        // The first branch accepts compressed forms with one "::", and the second accepts the full
        // form of exactly eight groups. matches() requires the whole string to fit either way.
        return Pattern.compile(
            "^((?:[0-9A-Fa-f]{1,4}))?((?::[0-9A-Fa-f]{1,4}))*::((?:[0-9A-Fa-f]{1,4}))?((?::[0-9A-Fa-f]{1,4}))*|((?:[0-9A-Fa-f]{1,4}))((?::[0-9A-Fa-f]{1,4})){7}$"
        ).matcher(address).matches()
    }


    @JvmStatic
    fun getPrefString(context: Context, key: String?): String {
        // An absent key reads as an empty string, never as null.
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        return prefs.getString(key, "") ?: ""
    }

    /**
     * The argument order is value first, then key. commit() writes synchronously on the calling
     * thread.
     */
    @JvmStatic
    fun putPrefString(context: Context, value: String, key: String?) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.commit()
    }

    @JvmStatic
    fun stopVpn(wrapper: ContextWrapper, reason: String) {
        // Ad session state is reset and the shared status is set to 0 first, so isConnected
        // already reports false when the broadcasts go out.
        AdSessionState.INSTANCE.reset()
        ICSOpenVPNApplication.connection_status = 0
        // The activity side receives the reason and the current proxy config. The service then
        // receives the same message 4 that reportDisconnect sends.
        VpnStateHolder.sendBroadcastIntent(
            wrapper,
            "org.pelletix.android.client.action.activity",
            41,
            reason,
            ProxyState.activeConfig,
            true
        )
        Log.i("RG_CONNECT", "request VPN stop: reason=" + reason)
        VpnStateHolder.sendServiceBroadcast(wrapper, 4, reason)
    }

    /**
     * Home's untargeted stop (no session id) leaves the core to the service: the service is told
     * to stop (message 4) with the reason.
     */
    @JvmStatic
    fun reportDisconnect(wrapper: ContextWrapper, reason: String) {
        Log.i("RG_CONNECT", "report VPN disconnect: reason=" + reason)
        // Unlike stopVpn, this neither resets ad session state nor changes connection_status.
        VpnStateHolder.sendServiceBroadcast(wrapper, 4, reason)
    }

    @JvmStatic
    fun isV2rayEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        // Defaults to true when the value has never been set.
        return prefs.getBoolean("isv2ray", true)
    }

    @JvmStatic
    fun setV2rayEnabled(context: Context, isV2ray: Boolean) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("isv2ray", isV2ray)
        editor.commit()
    }

    @JvmStatic
    fun getAssetsDir(context: Context?): String {
        return context?.let {
            // Prefers the app's external files dir. When that returns null, a private internal dir
            // is used, and getDir creates it if it is missing. A null context gives an empty
            // string.
            it.getExternalFilesDir("assets")?.absolutePath ?: it.getDir("assets", Context.MODE_PRIVATE).absolutePath
        } ?: ""
    }

    @JvmStatic
    fun isVpnAll(context: Context): Boolean {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        // Defaults to true when the value has never been set.
        return prefs.getBoolean("vpnall", true)
    }


    @JvmStatic
    fun setVpnAll(context: Context, isAll: Boolean) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("vpnall", isAll)
        editor.commit()
    }

    @JvmStatic
    fun isVpnAllowed(context: Context): Boolean {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        // Defaults to false, unlike vpnall and isv2ray.
        return prefs.getBoolean("vpnallow", false)
    }
    @JvmStatic
    fun setVpnAllow(context: Context, isAllowed: Boolean) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("vpnallow", isAllowed)
        editor.commit()
    }
    @JvmStatic
    fun setVpnDisallow(context: Context, isDisallowed: Boolean) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("vpndisallow", isDisallowed)
        editor.commit()
    }
    @JvmStatic
    fun setLoadTime(context: Context, loadTime: Long) {
        val prefs = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong("loadTime", loadTime)
        // clearUserSession resets this value to 0.
        editor.commit()
    }

    @JvmStatic
    fun setShowUserRating(context: Context, showRating: Boolean) {
        val prefs= context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("showUserRating", showRating).commit()
    }
    @JvmStatic
    fun setRoutingSwitch(context: Context, switchState: Boolean) {
        val sharedPreferences= context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean("routing_switch_state", switchState).commit()
    }
    @JvmStatic
    fun isRoutingSwitchOn(context: Context): Boolean {
        val sharedPreferences= context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE)
        // Routing defaults to on.
        return sharedPreferences.getBoolean("routing_switch_state", true)
    }
    @JvmField
    var cachedValue: String? = null

    @JvmStatic
    fun readProductJson(context: Context): String {
        val fileName = "product.json"
        val stringBuilder = StringBuilder()
        val file = File(context.applicationInfo.dataDir, fileName)

        try {
            if (file.exists()) {
                // Lines are joined without their line breaks, which JSON text allows. A missing or
                // unreadable file gives an empty string rather than an error.
                BufferedReader(InputStreamReader(file.inputStream(), Charsets.UTF_8)).forEachLine { line ->
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }
    @JvmStatic
    fun saveProductJson(context: Context, jsonData: String) {
        val fileName = "product.json"
        val file = File(context.applicationInfo.dataDir, fileName)

        try {
            // FileWriter replaces any earlier contents. The inner finally closes the writer even
            // when append or flush fails, and the IOException is then only printed.
            val writer: Writer = FileWriter(file)
            try {
                writer.append(jsonData)
                writer.flush()
            } finally {
                writer.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteProductJson() {
        val file = File("/data/data/org.pelletix.android.client", "product.json")

        // check文件是否存在，然後删除
        try {
            // An absent file is skipped, and the Boolean that delete() returns is not checked.
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun saveServerJson(context: Context, result: String) {
        val fileName = "server.json"

        try {
            // 保存到内部存储空间
            val file = File(context.filesDir, fileName)
            // writeText creates the file if needed and replaces its whole contents, in UTF-8.
            file.writeText(result, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    @JvmStatic
    fun readServerJson(activity: Context): String? {
        val fileName = "server.json" // 文件名为server.json

        return try {
            // 读取内部存储空间的json文件
            val file = File(activity.filesDir, fileName)
            // Returns null when the file is missing or cannot be read, unlike readProductJson,
            // which returns an empty string.
            if (file.exists()) {
                return file.readText(Charsets.UTF_8)
            } else {
                println("File not found: $fileName")
                return null
            }
        } catch (e: Exception) {
            println("Error reading JSON file: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun deleteServerJson(context: Context) {
        val fileName = "server.json"
        val file = File(context.filesDir, fileName)

        // 删除文件
        if (file.exists()) {
            // delete() reports failure by returning false rather than throwing, so each outcome is
            // only logged.
            if (file.delete()) {
                Log.d("FileDeletion", "server.json deleted successfully.")
            } else {
                Log.d("FileDeletion", "Failed to delete server.json.")
            }
        } else {
            Log.d("FileDeletion", "file not exist.")
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun readAssetServerJson(context: Context): String {
        val fileName = "server.json" // 存放在 assets 目录下的文件名

        // Reads the copy packaged in the APK assets. Unlike the file readers above, a missing
        // asset throws IOException to the caller, and use closes the stream either way.
        return context.assets.open(fileName).bufferedReader().use {
            it.readText()
        }
    }

    /**
     * AppPrefs.clearSession of the guest entry (SessionRouter): the user session goes as in
     * clearUserSession, while a notice's open request stays for the guest that signs in next.
     */
    @JvmStatic
    fun clearSession(activity: Activity) {
        // Both values are read before clearUserSession removes them. Only a non-null open_id is
        // written back. If open_account is null, putString with null removes that key, which
        // matches its earlier absent state.
        val notices = activity.applicationContext.getSharedPreferences("app_notices", 0)
        val openId = notices.getString("open_id", null)
        val openAccount = notices.getString("open_account", null)
        clearUserSession(activity)
        if (openId != null) notices.edit().putString("open_id", openId).putString("open_account", openAccount).apply()
    }

    @JvmStatic
    fun clearUserSession(activity: Activity) {
        // Each key is blanked to the empty string with its own commit, and getPrefString reads
        // that the same as an absent key.
        putPrefString(activity.applicationContext, "", "email")
        putPrefString(activity.applicationContext, "", "password")
        putPrefString(activity, "", "username")
        // Notice sign-out runs before the proof, account and open-request keys are removed from
        // app_notices.
        NoticeManager.signOut(activity)
        activity.applicationContext.getSharedPreferences("app_notices", 0).edit()
            .remove("proof")
            .remove("account")
            .remove("open_id")
            .remove("open_account")
            .apply()
        // The counter is raised and the refresh job is cancelled and dropped before the ads
        // session, scope and user id are blanked and queued receipts are cleared.
        AdsManager.loginCounter++
        AdsManager.refreshJob?.cancel(null)
        AdsManager.refreshJob = null
        AdsManager.adsSession = ""
        AdsManager.accountScope = ""
        AdsManager.userId = ""
        AdsManager.pendingReceipts.clear()
        RewardGate.resetState()
        putPrefString(activity, "", "userid")
        putPrefString(activity, "", "login")
        putPrefString(activity, "", "new_subscription")
        putPrefString(activity, "", "uuid")
        putPrefString(activity, "", "port")
        putPrefString(activity, "", "username_open")
        putPrefString(activity, "", "password_open")
        putPrefString(activity, "", "expiration")
        putPrefString(activity, "", "expiration")
        putPrefString(activity, "", "invitcode")
        putPrefString(activity, "", "invitnumber")
        putPrefString(activity, "", "timestamp")
        putPrefString(activity, "", "limit")
        putPrefString(activity, "", "agent")
        putPrefString(activity, "", "linktime")
        putPrefString(activity, "", "cn_fee")
        putPrefString(activity, "", "encrypt")
        putPrefString(activity, "", "notice")
        putPrefString(activity, "", "update")
        putPrefString(activity, "", "update_text")
        putPrefString(activity, "", "update_url")
        putPrefString(activity, "", "notice_update_text")
        putPrefString(activity, "", "update_button_text")
        putPrefString(activity, "", "update_url_user")
        putPrefString(activity, "", "recharge_url")
        putPrefString(activity, "", "qiandao_url")
        putPrefString(activity, "", "share_url")
        putPrefString(activity, "", "rating_url")
        putPrefString(activity, "", "rating")
        putPrefString(activity, "", "rating_google")
        putPrefString(activity, "", "open_show")
        putPrefString(activity, "", "v2ray_show")
        putPrefString(activity, "", "routing_show")
        putPrefString(activity, "", "routing")
        putPrefString(activity, "", "rating_show")
        putPrefString(activity, "", "rating_num")
        putPrefString(activity, "", "rating_link")
        putPrefString(activity, "", "ad_reward_time")
        putPrefString(activity, "", "ad_one_time")
        putPrefString(activity, "", "ad_reward_url")
        putPrefString(activity, "", "ad")
        putPrefString(activity, "", "ad_inter_startconnect_show")
        putPrefString(activity, "", "ad_inter_endconnect_show")
        putPrefString(activity, "", "ad_reward_max")
        putPrefString(activity, "", "fee")
        putPrefString(activity, "", "googel_orderId")
        putPrefString(activity, "", "googel_purchaseToken")
        putPrefString(activity, "", "img_url")
        putPrefString(activity, "", "img_link")
        // Mode 0 is MODE_PRIVATE, so this is the same file that putPrefString writes.
        activity.applicationContext.getSharedPreferences("redgatev2ray", 0)
            .edit().putBoolean("islogin", false).commit()
        setLoadTime(activity, 0L)
    }
}
