/*
 * Serves as the start screen and picks a working API server before login. onCreate requests
 * notification permission on API 33 and up, shows a spinner HUD and the version, then a coroutine
 * stores the public IP in Utils.ip and calls initTest. initTest loads the stored address list and
 * starts a testCall for each address, and each test sends a GET on its own Volley queue. The first
 * finished listener that sees a non-empty shared appinfo sets isfasterfound, saves its address
 * under key_api_url and calls initControl, which logs in through LoginReuse. Failed addresses
 * collect in lstEndpointTierTemp, and once it matches the full list a dialog is shown.
 */
package org.pelletix.android.client.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import de.blinkt.openvpn.LaunchVPN

import io.github.rupinderjeet.kprogresshud.KProgressHUD

import kotlinx.coroutines.launch

import org.pelletix.android.client.R
import org.pelletix.android.client.util.ApiListManager
import org.pelletix.android.client.util.ContactDialog
import org.pelletix.android.client.util.LoginReuse
import org.pelletix.android.client.util.Utils
import org.pelletix.android.client.util.Warning_dialog

class SplashActivity : AppCompatActivity() {
    /**
     * Set by the first listener to see a response; it stops any later listener from saving an
     * address or logging in again.
     */
    internal var isfasterfound = false

    private var txtError: TextView? = null
    private var txtVersion: TextView? = null
    /**
     * Body of the last successful test response. It is shared by all test requests, so it is
     * non-empty once any address has answered.
     */
    private var appinfo = ""
    /**
     * The full list of addresses under test, reloaded from file by initTest.
     */
    internal var lstEndpointTier: ArrayList<String> = java.util.ArrayList()
    /**
     * Tally of the addresses that failed or were tested offline, compared against lstEndpointTier
     * to tell when every address has failed.
     */
    internal var lstEndpointTierTemp: ArrayList<String> = java.util.ArrayList()

    /**
     * Passed to LoginReuse with !!, so initControl depends on showLoadingDialog having created it.
     */
    var hud: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        // The permission request is not awaited, and the rest of onCreate continues at once.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    101
                )
            }
        }

        // Runs before initTest, which reads the list through loadApiListFromFile.
        ApiListManager.ensureApiListExists(this)


        showLoadingDialog("")

        txtVersion = findViewById(R.id.txtversion)
        txtError = findViewById(R.id.txt_error)
        if (txtError != null) {
            // Opens Utils.serverAskUrl only if some installed activity can handle the VIEW intent.
            txtError!!.setOnClickListener {
                val openUrlIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        Utils.serverAskUrl
                    )
                )

                if (openUrlIntent.resolveActivity(packageManager) != null) {
                    startActivity(openUrlIntent)
                }


            }
        }

        try {
            val pInfo = this.packageManager.getPackageInfo(packageName, 0)
            val appVersion = pInfo.versionName
            // The label is the app name followed by the package versionName.
            txtVersion!!.text = getString(R.string.app_name) + " " + appVersion

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The IP lookup finishes inside the coroutine before initTest, so every endpoint test
        // starts after Utils.ip is set. A null result falls back to loopback.
        lifecycleScope.launch {
            val publicIp = Utils.getPublicIp()
            if (publicIp != null) {
                Utils.ip = publicIp
                Log.d("DEBUG_IP", "公网IP赋值完成: ${Utils.ip}")
            } else {
                Utils.ip = "127.0.0.1"
                Log.w("DEBUG_IP", "获取公网IP失败或超时，使用默认值")
            }

            initTest()
        }

        // Runs right away, before the coroutine above completes, because launch does not block.
        LaunchVPN.isOpenCreate = false
    }

    /**
     * Does nothing once the activity is finishing, and any exception is swallowed, so hud can stay
     * null.
     */
    fun showLoadingDialog(content: String?) {
        try {
            if (!isFinishing) {
                hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f).setWindowColor(Color.TRANSPARENT).setLabel(content).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Opens the home screen in a fresh task
    private fun openMain() {
        runOnUiThread {
            val intent = Intent(this@SplashActivity, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()

            overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left
            )
        }
    }


    // Tests every stored API address; the first one that answers is used
    private fun initTest() {
        // Used only to number the log lines.
        var index = 0
        isfasterfound = false
        lstEndpointTier.clear()
        lstEndpointTier.addAll(ApiListManager.loadApiListFromFile(this))
        for (apiURL in lstEndpointTier) {
            Log.i("API_TEST", "[" + index + "] 正在测试地址: " + apiURL)
            // testCall does not suspend, so each launch just queues its request on the main
            // thread. Which address wins depends on reply order, not list order.
            lifecycleScope.launch {
                testCall(apiURL)
            }
            index++
        }
    }

    /**
     * Returns null when other is null, otherwise true when the sizes match and this contains every
     * element of other; [a, b] against [b, a] gives true, [a, b] against [a] gives false.
     */
    fun <T> Collection<T>.sameContentWith(other: Collection<T>?): Boolean? {
        return if (other != null) this.size == other.size && this.containsAll(other) else null
    }

    private fun testCall(apiURL: String) {
        Log.i("API_TEST", "⏳ 开始请求: $apiURL")
        // Without a connection no request is sent and the address is counted as failed straight
        // away.
        if (Utils.hasInternetConnection(applicationContext)) {
            // RequestQueue initialized
            val mRequestQueue = Volley.newRequestQueue(this)

            // String Request initialized
            val mStringRequest = StringRequest(Request.Method.GET,
                apiURL + Utils.testapi,
                { response: String ->
                    appinfo = response
                    Log.i("API_TEST", "✅ 成功响应: $apiURL")

                    Log.d("API_RESPONSE", appinfo)
                },
                { error: VolleyError? ->
                    Log.e("API_TEST", "❌ 请求失败: $apiURL，错误信息: ${error?.message}")
                    // Once the failure tally matches the whole list, every address has failed. The
                    // tally is then cleared so counting restarts, and the contact dialog is shown.
                    lstEndpointTierTemp.add(apiURL)
                    if (lstEndpointTier.sameContentWith(lstEndpointTierTemp) == true) {
                        lstEndpointTierTemp.clear()
                        ContactDialog(this).show()
                    }
                })

            // 9-second timeout per attempt, with Volley's default retry count and backoff.
            val policy: RetryPolicy = DefaultRetryPolicy(9000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            mStringRequest.retryPolicy = policy

            mRequestQueue.add(mStringRequest)
            // The check reads the shared appinfo rather than this request's own body. The
            // isfasterfound flag lets only one listener save an address and call initControl.
            mRequestQueue.addRequestFinishedListener<String?> {
                if (!appinfo.equals("", ignoreCase = true)) {
                    if (!isfasterfound) {
                        isfasterfound = true
                        // Resets the failure tally once a working address is chosen.
                        lstEndpointTierTemp.clear()
                        Log.i("API_TEST", "🚀 使用这个地址: $apiURL")
                        Utils.saveStringbyKey(applicationContext, apiURL, Utils.key_api_url)

                        initControl()

                    }
                }
                // Stops this address's queue after its single request, whatever the outcome.
                mRequestQueue.stop()
            }

        } else {
            Log.w("API_TEST", "⚠️ 无网络连接")
            lstEndpointTierTemp.add(apiURL)
            // When every address was tested offline, a warning dialog is shown instead of the
            // contact dialog.
            if (lstEndpointTier.sameContentWith(lstEndpointTierTemp) == true) {
                lstEndpointTierTemp.clear()
                Warning_dialog(this,true).show();
            }
        }
    }


    fun initControl() {
        // Stores Utils.forgetPaassword under key_forget_url before login.
        Utils.saveStringbyKey(applicationContext, Utils.forgetPaassword, Utils.key_forget_url)
        var email = Utils.readStringbyKey(this, Utils.key_email)
        var password = Utils.readStringbyKey(this, Utils.key_password)

        // The empty-string call runs only when both are empty; if only one is empty, for example
        // email set and password "", the else branch passes the stored values.
        if (email == "" && password == "") {
            LoginReuse(this, "", "", hud!!,true).getlogin()
        }
        else {
            LoginReuse(this, email!!, password!!, hud!!, true).getlogin()
        }
    }
}
