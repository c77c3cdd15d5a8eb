/*
 * Signs the user in against the first reachable API endpoint and caches the server's account and
 * configuration data on the device. getlogin sends the credentials and device details to the
 * endpoint saved under Utils.key_api_url. If that request fails, initTest probes every endpoint in
 * the stored API list through testCall, and the first one to answer is saved and getlogin runs
 * again against it. A successful reply is decrypted with AESUtil and parsed, and its fields are
 * written to preferences, the server list file and the product file before HomeActivity opens.
 * Error replies lead to a retry as a guest, to the login screen or to a dialog.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.Intent
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.pelletix.android.client.R
import org.pelletix.android.client.ui.HomeActivity
import org.pelletix.android.client.ui.LoginActivity

/**
 * Holds one login attempt for the given activity; hud is dismissed before any screen change or
 * dialog, and isSplace selects the behaviour used when logging in from the launch screen.
 */
class LoginReuse(
    var act: Activity,
    var m_strEmail: String,
    var m_strPassword: String,
    var hud: KProgressHUD,
    var isSplace: Boolean
) {
    var date_time: String? = null
    var simpleDateFormat: SimpleDateFormat? = null
    var calendar: Calendar? = null
    var mpref: SharedPreferences? = null
    var mEditor: SharedPreferences.Editor? = null
    /**
     * Raw response text, later replaced by its decrypted form; the request callbacks write it and
     * the finished listener reads it.
     */
    internal var loginDetails = ""
    /**
     * Reset on each probing round so that only the first endpoint to respond wins.
     */
    internal var isfasterfound = false
    /**
     * Endpoints to probe, reloaded from ApiListManager at the start of each round.
     */
    internal var lstEndpointTier: ArrayList<String> = arrayListOf()
    /**
     * Endpoints that failed in the current round; when it matches lstEndpointTier, every endpoint
     * has failed.
     */
    internal var lstEndpointTierTemp: ArrayList<String> = arrayListOf()
    /**
     * Limits the guest retry after an error reply to one per instance, so a guest account that
     * keeps failing ends in ContactDialog instead of looping.
     */
    private var guestRetried = false

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in the Asia/Shanghai zone whatever the
     * device zone is, so 12:00 UTC becomes "… 20:00:00"; getlogin puts it into the URL with its
     * space replaced by %20.
     */
    private fun getTime(): String {
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"))
        val date = Date()
        return simpleDateFormat.format(date)
    }

    private var appinfo = ""

    /**
     * vpnok is a string resource id for the message; redirect true also clears the saved user data
     * and opens the login screen when OK is pressed, while cancelling only closes the dialog.
     */
    fun showConfigErrorDialog(vpnok: Int, redirect: Boolean) {
        val builder = AlertDialog.Builder(act)
        builder.setTitle("Error")
        builder.setMessage(vpnok)
        builder.setPositiveButton(android.R.string.ok) { dialogInterface, i ->
            if (redirect) {
                dialogInterface.dismiss()
                Utils.clreaUserData(
                    act
                )
                openLogin()
            } else {
                dialogInterface.dismiss()
            }
        }
        builder.setOnCancelListener { dialogInterface -> dialogInterface.dismiss() }
        builder.show()
    }

    /**
     * Gives null when the argument is null, otherwise true when both have the same size and the
     * receiver contains every element of the argument: [A,B,C] against [C,A,B] gives true, against
     * [A,B] gives false.
     */
    fun <T> Collection<T>.sameContentWith(collection: Collection<T>?): Boolean? {
        return collection?.let { size == it.size && containsAll(it) }
    }

    /**
     * Starts a probing round: it reloads the endpoint list, fetches the public IP, then probes the
     * endpoints in list order.
     */
    private fun initTest() {
        Log.i("TAG", "into tests")
        isfasterfound = false
        // 将服务器 IP 地址列表添加到 lstEndpointTier 中
        lstEndpointTier.clear()
        lstEndpointTier.addAll(ApiListManager.loadApiListFromFile(act))
        // The IP is fetched before any probe is sent, so Utils.ip is already set when a winning
        // probe calls getlogin, which URL-encodes it into the login request.
        CoroutineScope(Dispatchers.Main).launch {
            val ipAddress = Utils.getPublicIp()
            if (!ipAddress.isNullOrEmpty()) {
                Utils.ip = ipAddress
                Log.i("TAG", "公网 IP 获取成功: $ipAddress")
            } else {
                Log.w("TAG", "未能获取公网 IP")
            }

            for (endpoint in lstEndpointTier) {
                testCall(endpoint)
                // Stops sending further probes once the connection is lost; probes already queued
                // still complete.
                if (!Utils.hasInternetConnection(act)) break
            }
        }
    }

    /**
     * Sends one reachability probe to an endpoint; it saves the endpoint and calls getlogin on the
     * first success, and shows ContactDialog once every endpoint has failed.
     */
    private fun testCall(url: String) {

        // 添加日志，表示请求开始
        Log.i("API_TEST_login", "⏳ 开始请求: $url")

        // 检查是否有互联网连接
        if (Utils.hasInternetConnection(act)) {
            // Each probe gets its own queue, which is stopped in whichever callback fires.
            val queue = Volley.newRequestQueue(act)
            val startTime = System.currentTimeMillis()


            // The probe targets the endpoint base with Utils.testapi appended, while the saved
            // value is the bare base used by getlogin.
            val testUrl = url + Utils.testapi

            // 创建 GET 请求
            val postRequest = TestCallPostRequest(testUrl, { response ->
                // 添加日志，表示成功获取到响应
                queue.stop()
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                Log.i("API_TEST_login", "✅ 成功响应: $url (${duration}ms)")

                // 处理成功响应
                Log.d("API_RESPONSE_login", response)

                // Later successes in the same round find isfasterfound already true and do
                // nothing, so getlogin starts once per round.
                synchronized(this) {
                    if (!isfasterfound) {
                        isfasterfound = true
                        lstEndpointTierTemp!!.clear()
                        Log.i("API_TEST_login", "🚀 使用最快地址: $url")
                        Utils.saveStringbyKey(act, url, Utils.key_api_url)
                        getlogin()
                    }
                }
            }, { error ->
                // 添加日志，表示请求失败并打印错误信息
                Log.e("API_TEST_login", "❌ 请求失败: $url，错误信息: ${error.message}")
                queue.stop()

                // Example with endpoints A, B and C: after A and B fail the failed list has 2
                // entries against 3, so nothing happens; when C fails the sizes match and all are
                // contained, so the list resets and ContactDialog shows.
                synchronized(this) {
                    // 在请求中发生错误时，执行相关操作
                    // 1. 把失败的地址添加到失败列表中
                    lstEndpointTierTemp!!.add(url)

                    // 2. 如果所有地址都已经失败，重置 lstEndpointTierTemp，并告诉用户网络有问题
                    if (lstEndpointTier!!.sameContentWith(lstEndpointTierTemp) == true) {
                        lstEndpointTierTemp!!.clear()
                        ContactDialog(act).show()
                    }
                }
            })

            // 设置请求取消时间
            val mytgimeoutms = 9000 // 时间（毫秒）
            // With the default backoff multiplier Volley allows 9000 ms for the first attempt and
            // 18000 ms for the single retry.
            val maxRetry = 1
            postRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    mytgimeoutms, maxRetry,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )

            // 将请求加入队列
            queue.add(postRequest)
        } else {
            // 如果没有互联网连接，提示用户
            Log.w("API_TEST_login", "⚠️ 无网络连接")
            // Without a connection no request is sent and this probe never counts as a failure.
            Warning_dialog(act, true).show()
        }
    }


    /**
     * Sends the login request and, once it completes, either hands over to endpoint probing or
     * applies the decrypted reply.
     */
    fun getlogin() {

        val language = Locale.getDefault().language
        val version_NAME = Utils.VERSION_NAME
        val version_CODE = Utils.VERSION_CODE
        val isGMS = Utils.isGooglePlayServicesAvailable(act)

        // A blank email or password sends the request as a guest with "imei" for both fields;
        // later checks treat "" and "imei" as guest credentials.
        if (m_strEmail.equals("") || m_strPassword.equals("")) {
            m_strEmail = "imei"
            m_strPassword = "imei"
        }

        // The query string carries the language, app version name and code, URL-encoded email,
        // password, device name, public IP, device id, device time zone, timestamp and Play
        // services availability, all appended to the saved endpoint base.
        val url =
            (Utils.readStringbyKey(act, Utils.key_api_url) + Utils.baseUrl + Utils.api_do + Utils.key_email + Utils.api_an + Utils.api_app + Utils.key_android_pelletix + Utils.api_an + Utils.api_source + Utils.key_source
                    + Utils.api_an + Utils.api_lang + language + Utils.api_an + Utils.api_ver + version_NAME + Utils.api_an + Utils.api_ser + version_CODE + Utils.api_an + Utils.api_email + URLEncoder.encode(
                m_strEmail, "UTF-8"
            )
                    + Utils.api_an + Utils.api_psw + URLEncoder.encode(
                m_strPassword,
                "UTF-8"
            ) + Utils.api_an + Utils.api_phone + URLEncoder.encode(Utils.deviceName, "UTF-8") +
                    Utils.api_an + Utils.api_ip + URLEncoder.encode(Utils.ip, "UTF-8") + Utils.api_an + Utils.api_imei + URLEncoder.encode(
                Utils.randomUUID(act), "UTF-8"
            ) +
                    Utils.api_an + Utils.api_timezone + URLEncoder.encode(Utils.deviceTimeZone, "UTF-8") + Utils.api_an + Utils.api_v2ray
                    + Utils.api_an + Utils.api_timestamp + getTime().replace(" ", "%20") + Utils.api_an + Utils.api_googleframe + isGMS)


        // The full URL carries the credentials, so only the endpoint is logged
        Log.i("TAG", "======" + Utils.readStringbyKey(act, Utils.key_api_url) + Utils.baseUrl + Utils.api_do)

        // A fresh queue is used for this request and is stopped once it finishes.
        val requestQueue = Volley.newRequestQueue(act)

        // Create a new GET request.
        val request = StringRequest(Request.Method.GET, url,
            { response ->
                loginDetails = response
            }) { error ->
            loginDetails = ""
            // On error loginDetails stays empty, so the finished listener does nothing and probing
            // takes over; a winning probe calls getlogin again.
            initTest()
        }


        // First attempt gets 10000 ms and the single retry 20000 ms.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )

        requestQueue.add(request)

        // Runs after either callback; only a non-empty response is processed here.
        requestQueue.addRequestFinishedListener<String> {
            requestQueue.stop()

            if (!loginDetails!!.equals("", ignoreCase = true)) {
                // A decrypt or JSON error, a missing key, or a failed number parse below all end
                // in the catch block, which shows ContactDialog.
                loginDetails = AESUtil.decrypt(loginDetails!!)
                try {
                    val json = JSONObject(loginDetails)

                    // The account and settings data are the first element of the "sys" array, and
                    // its username field doubles as an error code.
                    val jsonObject =
                        json.getJSONArray("sys").getJSONObject(0)

                    if (jsonObject.getString(Utils.key_username)
                            .equals("erro", ignoreCase = true)
                    ) {
                        // A real account with a wrong password goes to the login screen with
                        // cleared data from the launch screen, and gets an error dialog otherwise.
                        if (!m_strEmail.equals("") && !m_strEmail.equals("imei")) {
                            if (hud != null) {
                                hud!!.dismiss()
                            }
                            if (isSplace) {
                                Utils.clreaUserData(act)
                                openLogin()
                            } else {
                                showConfigErrorDialog(
                                    R.string.error_incorrect_password,
                                    false
                                )
                            }
                        } else if (!guestRetried) {
                            // Blanking the fields makes the recursive call send the "imei" guest
                            // credentials.
                            guestRetried = true
                            m_strEmail = ""
                            m_strPassword = ""
                            getlogin()
                        } else {
                            if (hud != null) {
                                hud!!.dismiss()
                            }
                            ContactDialog(act).show()
                        }
                    } else if (jsonObject.getString(Utils.key_username)
                            .equals("User_erro", ignoreCase = true)
                    ) {
                        // An unknown real account gets a dialog whose OK clears the data and opens
                        // the login screen.
                        if (!m_strEmail.equals("") && !m_strEmail.equals("imei")) {
                            if (hud != null) {
                                hud!!.dismiss()
                            }
                            showConfigErrorDialog(R.string.account_not, true)
                        } else if (!guestRetried) {
                            guestRetried = true
                            m_strEmail = ""
                            m_strPassword = ""
                            getlogin()
                        } else {
                            if (hud != null) {
                                hud!!.dismiss()
                            }
                            ContactDialog(act).show()
                        }
                    } else {

                        // When login is "yes" the server's username and password are saved as the
                        // credentials; otherwise both saved values are blanked.
                        if (jsonObject.getString(Utils.key_login).equals("yes")) {

                            val res_email = jsonObject.getString(Utils.key_username)
                            Utils.saveStringbyKey(act, res_email, Utils.key_email)

                            val res_password = jsonObject.getString(Utils.user_password)
                            Utils.saveStringbyKey(act, res_password, Utils.user_password)

                        } else {
                            Utils.saveStringbyKey(act, "", Utils.key_email)
                            Utils.saveStringbyKey(act, "", Utils.user_password)
                        }

                        // Each field below is read from the sys object and saved to preferences,
                        // mostly under the same key; getString throws on any missing key, so the
                        // fields saved before it stay stored.
                        val username = jsonObject.getString(Utils.key_username)
                        Utils.saveStringbyKey(act, username, Utils.key_username)

                        val userId = jsonObject.getString(Utils.key_userid)
                        Utils.saveStringbyKey(act, userId, Utils.key_userid)

                        val login = jsonObject.getString(Utils.key_login)
                        Utils.saveStringbyKey(act, login, Utils.key_login)

                        val new_subscription = jsonObject.getString(Utils.key_new_subscription)
                        Utils.saveStringbyKey(act, new_subscription, Utils.key_new_subscription)

                        val uuid = jsonObject.getString(Utils.key_uuid)
                        Utils.saveStringbyKey(act, uuid, Utils.key_uuid)

                        val port = jsonObject.getString(Utils.key_port)
                        Utils.saveStringbyKey(act, port, Utils.key_port)

                        val username_open = jsonObject.getString(Utils.key_username_open)
                        Utils.saveStringbyKey(act, username_open, Utils.key_username_open)

                        val password_open = jsonObject.getString(Utils.key_password_open)
                        Utils.saveStringbyKey(act, password_open, Utils.key_password_open)

                        val user_expiration = jsonObject.getString(Utils.user_expiration)
                        Utils.saveStringbyKey(act, user_expiration, Utils.user_expiration)

                        val expiration = jsonObject.getString(Utils.key_expiration)
                        Utils.saveStringbyKey(act, expiration, Utils.key_expiration)

                        val invitcode = jsonObject.getString(Utils.key_invitcode)
                        Utils.saveStringbyKey(act, invitcode, Utils.key_invitcode)

                        val invitnumber = jsonObject.getString(Utils.key_invitnumber)
                        Utils.saveStringbyKey(act, invitnumber, Utils.key_invitnumber)

                        val timestamp = jsonObject.getString(Utils.key_timestamp)
                        Utils.saveStringbyKey(act, timestamp, Utils.key_timestamp)

                        val limit = jsonObject.getString(Utils.key_limit)
                        Utils.saveStringbyKey(act, limit, Utils.key_limit)

                        val user_agent_url = jsonObject.getString(Utils.user_agent_url)
                        Utils.saveStringbyKey(act, user_agent_url, Utils.user_agent_url)

                        val linktime = jsonObject.getString(Utils.key_linktime)
                        Utils.saveStringbyKey(act, linktime, Utils.key_linktime)

                        val cn = jsonObject.getString(Utils.key_cn_fee)
                        Utils.saveStringbyKey(act, cn, Utils.key_cn_fee)

                        val encrypt = jsonObject.getString(Utils.key_encrypt)
                        Utils.saveStringbyKey(act, encrypt, Utils.key_encrypt)

                        val user_notice = jsonObject.getString(Utils.user_notice)
                        // The notice is read with user_notice but stored under key_notice.
                        Utils.saveStringbyKey(act, user_notice, Utils.key_notice)

                        val user_update = jsonObject.getString(Utils.user_update)
                        Utils.saveStringbyKey(act, user_update, Utils.user_update)

                        val user_update_text = jsonObject.getString(Utils.key_update_text)
                        Utils.saveStringbyKey(act, user_update_text, Utils.key_update_text)

                        val user_linkupdate_url = jsonObject.getString(Utils.key_update_url)
                        Utils.saveStringbyKey(act, user_linkupdate_url, Utils.key_update_url)

                        val user_update_text_info = jsonObject.getString(Utils.user_update_text)
                        // Read with user_update_text but stored under key_notice_update_text.
                        Utils.saveStringbyKey(act, user_update_text_info, Utils.key_notice_update_text)

                        val update_button_text = jsonObject.getString(Utils.update_button_text)
                        Utils.saveStringbyKey(act, update_button_text, Utils.update_button_text)

                        val user_update_url = jsonObject.getString(Utils.user_update_url)
                        Utils.saveStringbyKey(act, user_update_url, Utils.user_update_url)

                        val user_recharge_url = jsonObject.getString(Utils.user_recharge_url)
                        Utils.saveStringbyKey(act, user_recharge_url, Utils.user_recharge_url)

                        val user_qiandao_url = jsonObject.getString(Utils.user_qiandao_url)
                        Utils.saveStringbyKey(act, user_qiandao_url, Utils.user_qiandao_url)

                        val user_share_url = jsonObject.getString(Utils.user_share_url)
                        Utils.saveStringbyKey(act, user_share_url, Utils.user_share_url)

                        val user_rating_url = jsonObject.getString(Utils.user_rating_url)
                        Utils.saveStringbyKey(act, user_rating_url, Utils.user_rating_url)

                        val rating = jsonObject.getString(Utils.key_rating)
                        Utils.saveStringbyKey(act, rating, Utils.key_rating)

                        val rating_google = jsonObject.getString(Utils.key_rating_google)
                        Utils.saveStringbyKey(act, rating_google, Utils.key_rating_google)

                        val open = jsonObject.getString(Utils.open_show)
                        Utils.saveStringbyKey(act, open, Utils.open_show)

                        val v2ray = jsonObject.getString(Utils.v2ray_show)
                        Utils.saveStringbyKey(act, v2ray, Utils.v2ray_show)


                        val ad_reward_time = jsonObject.getString(Utils.ad_reward_time)
                        Utils.saveStringbyKey(act, ad_reward_time, Utils.ad_reward_time)

                        val ad_one_time = jsonObject.getString(Utils.ad_one_time)
                        Utils.saveStringbyKey(act, ad_one_time, Utils.ad_one_time)

                        val ad_reward_url = jsonObject.getString(Utils.ad_reward_url)
                        Utils.saveStringbyKey(act, ad_reward_url, Utils.ad_reward_url)

                        val ad = jsonObject.getString(Utils.ad)
                        Utils.saveStringbyKey(act, ad, Utils.ad)

                        val ad_inter_startconnect_show =
                            jsonObject.getString(Utils.ad_inter_startconnect_show)
                        Utils.saveStringbyKey(
                            act,
                            ad_inter_startconnect_show,
                            Utils.ad_inter_startconnect_show
                        )

                        val ad_inter_endconnect_show =
                            jsonObject.getString(Utils.ad_inter_endconnect_show)
                        Utils.saveStringbyKey(act, ad_inter_endconnect_show, Utils.ad_inter_endconnect_show)

                        val ad_reward_max = jsonObject.getString(Utils.ad_reward_max)
                        Utils.saveStringbyKey(act, ad_reward_max, Utils.ad_reward_max)

                        val fee = jsonObject.getString(Utils.fee)
                        Utils.saveStringbyKey(act, fee, Utils.fee)

                        val googel_orderId = jsonObject.getString(Utils.googel_orderId)
                        Utils.saveStringbyKey(act, googel_orderId, Utils.googel_orderId)

                        val googel_purchaseToken = jsonObject.getString(Utils.googel_purchaseToken)
                        Utils.saveStringbyKey(act, googel_purchaseToken, Utils.googel_purchaseToken)

                        val img_url = jsonObject.getString(Utils.img_url)
                        Utils.saveStringbyKey(act, img_url, Utils.img_url)

                        val img_link = jsonObject.getString(Utils.img_link)
                        Utils.saveStringbyKey(act, img_link, Utils.img_link)

                        val openshow = jsonObject.getString(Utils.open_show)
                        val v2rayshow = jsonObject.getString(Utils.v2ray_show)
                        // Records the load time in milliseconds. The flags below choose the mode:
                        // open "yes" with v2ray "no" saves false, the reverse saves true, and any
                        // other pair leaves the saved choice unchanged.
                        Utils.saveloadTime(act, Date().time)
                        //判断哪个开关为正确开关

                        if (openshow.equals("yes", ignoreCase = true) && v2rayshow.equals(
                                "no",
                                ignoreCase = true
                            )
                        ) {
                            Utils.saveisv2ray(act, false)
                        } else if (openshow.equals("no", ignoreCase = true) && v2rayshow.equals(
                                "yes",
                                ignoreCase = true
                            )
                        ) {
                            Utils.saveisv2ray(
                                act,
                                true
                            )
                        }

                        // Allows the rating prompt to show.
                        Utils.allowToshowRating = true

                        // api_list arrives as a JSON object encoded in a string; only its keys are
                        // kept as endpoint bases, and they become the list the next initTest
                        // loads.
                        if (json.has("api_list")) {
                            try {
                                val apiListObj = json.getString("api_list");
                                val jsonObject = JSONObject(apiListObj)
                                val lstUrlSecond = ArrayList<String>()
                                val keys = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    lstUrlSecond.add(key)
                                }
                                ApiListManager.saveApiListToFile(act, lstUrlSecond)
                            } catch (e: Exception) {
                                Log.e("LoginReuse", "❌ 解析 api_list 出错: ${e.message}")
                            }
                        }

                        //serverList
                        if (json.has("server")) {
                            // The stored server file is replaced only when the reply lists more
                            // than 10 servers; with 8, for example, the existing file is kept.
                            val jsonObject = json.getJSONObject("server")
                            val serverList = jsonObject.getJSONArray("serverList")
                            val serverListLength = serverList.length()
                            if (serverListLength > 10) {
                                Utils.deleteServerJson(act)
                                val jsonStr = jsonObject.toString()
                                Utils.writeToServerJson(act, jsonStr)
                            }
                        } else {
                            // With no "server" key, the server file is rebuilt from the bundled
                            // server.json asset.
                            val jsonStr = Utils.readTextFromAssets(act, "server.json")
                            val jsonObject = JSONObject(jsonStr)
                            Utils.deleteServerJson(act)
                            val jsonStrProcessed = jsonObject.toString()
                            Utils.writeToServerJson(act, jsonStrProcessed)
                        }

                        // A missing "product" object throws and leads to ContactDialog, even
                        // though the earlier fields are already saved.
                        val product = json.getJSONObject("product")
                        Utils.deleteproductjson()
                        val product_str = product.toString()
                        Utils.writeproductjson(act, product_str)


                        if (hud != null) {
                            hud!!.dismiss()
                        }
                        // This jsonObject is the sys object again, since the ones above are scoped
                        // to their blocks; linktime must parse as an integer or the catch block
                        // runs.
                        val linktime_str = jsonObject.getString(Utils.key_linktime)
                        val linktime_new = Integer.parseInt(linktime_str)
                        // Each branch here opens the home screen.
                        if (isSplace) {
                            openMain()
                        } else {
                            if (linktime_new > 0) {//次数剩余
                                openMain()
                            } else {
                                if (!m_strEmail.equals("")
                                    && !m_strEmail.equals("imei")
                                ) {
                                    //if connecting tiem is 0
                                    openMain()
                                } else {
                                    openMain()
                                }
                            }
                        }
                    }


                } catch (e: Exception) {
                    // Any exception during processing dismisses the progress display and shows
                    // ContactDialog.
                    e.printStackTrace()
                    if (hud != null) {
                        hud!!.dismiss()
                    }
                    ContactDialog(act).show()
                }

            }
        }
    }

    /**
     * Runs on the UI thread; CLEAR_TASK with NEW_TASK makes HomeActivity the only activity in a
     * new task, then the current activity finishes with a slide transition.
     */
    private fun openMain() {
        act.runOnUiThread {
            val intent = Intent(act, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            act.startActivity(intent)
            act.finish()
            act.overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left
            )
        }

    }

    /**
     * Same task reset and transition as openMain, but it opens LoginActivity; it is used after
     * saved user data has been cleared.
     */
    private fun openLogin() {
        act.runOnUiThread {
            val intent = Intent(act, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            act.startActivity(intent)
            act.finish()
            act.overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left
            )
        }
    }

}
