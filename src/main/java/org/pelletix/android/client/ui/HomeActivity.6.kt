/*
 * Fetches an OpenVPN configuration for a chosen server, turns it into a saved VPN profile and
 * launches it, stops a running connection through the bound service, and probes a list of API
 * endpoints. initTest loads the endpoints and calls testCall for each one; the first response with
 * a body stores its endpoint under Utils.key_api_url, which getOvpnFile later reads to build its
 * request URL. getOvpnFile passes the config text to startOpenvpn, which parses it, fills in the
 * name, credentials and per-app rules, and then calls addProfile before startVPN. The connection
 * flags are ICSOpenVPNApplication statics that this class reads and writes.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.os.RemoteException
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.service.TimerService
import org.pelletix.android.client.util.ApiListManager
import org.pelletix.android.client.util.AppProxyManager
import org.pelletix.android.client.util.ContactDialog
import org.pelletix.android.client.util.Utils

// Starts and stops the OpenVPN connection, saves VPN profiles, and checks which
// endpoint answers first so it can be used as the API endpoint.
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener  {

    /**
     * Candidate API endpoints, reloaded from ApiListManager on each initTest.
     */
    private lateinit var lstEndpointTier: ArrayList<String>
    /**
     * Endpoints whose test request failed; testCall compares it with lstEndpointTier to learn when
     * every endpoint has failed.
     */
    private lateinit var lstEndpointTierTemp: ArrayList<String>

    /**
     * Stays null until a service binding sets it; stopOpenvpn only calls stopVPN when it is set.
     */
    private var mService: IOpenVPNServiceInternal? = null

    private var hud: KProgressHUD? = null


    private var currnetServer: RedServer? = null


    /**
     * Lets only the first successful test request save its endpoint; initTest resets it.
     */
    private var isfasterfound = false
    /**
     * Body of the latest successful test response, shared by all test requests, so a later
     * finished request may see an earlier request's body.
     */
    private var appinfo: String? = null

    /**
     * Reset at the start of each startOpenvpn call and then rebuilt from the config string.
     */
    private var inputStream: InputStream? = null
    private var bufferedReader: BufferedReader? = null






    /**
     * ovpnTimestamp is used as the storage key for the downloaded config text. The request uses
     * its own queue, which is stopped once the request finishes.
     */
    private fun getOvpnFile(serverid: String, ovpnTimestamp: String) {
        showLoadingDialog(getString(R.string.str_wait))
        var responce = ""

        // The base comes from the endpoint that testCall stored, so this only reaches a working
        // server after a test has succeeded.
        val url = Utils.readStringbyKey(
            this@HomeActivity,
            Utils.key_api_url
        ) + Utils.baseUrl + Utils.api_do + Utils.key_server + Utils.api_an + Utils.key_id + serverid

        Log.i("TAG", "=====$url")
        val queue = Volley.newRequestQueue(this@HomeActivity)

        val stringRequest = StringRequest(
            Request.Method.GET,
            url,
            {

                    // The success listener only records the body; parsing waits for the finished
                    // listener below, which runs after success or error.
                    response -> responce = response


            },
            {

                // On error responce stays empty, so the finished listener skips parsing and this
                // dismiss is the only cleanup.
                hud?.dismiss()
            })


        // Add the request to the RequestQueue.
        queue.add(stringRequest)

        queue.addRequestFinishedListener<Any> {
            queue.stop()

            if (responce != "") {


                try {
                    val jsonObject = JSONObject(responce)

                    if (jsonObject.has("server")) {

                        val infoObj = jsonObject.getJSONObject("server")

                        if (infoObj.has("serverList")) {
                            // Only the first entry of serverList is used.
                            val serverObj = infoObj.getJSONArray("serverList").getJSONObject(0)

                            val ovpn = serverObj.getString("ovpn")
                            Utils.saveStringbyKey(
                                applicationContext,
                                ovpn.toString(),
                                ovpnTimestamp
                            )



                            hud?.dismiss()
                            // startOpenvpn sets isStart false when it gets that far and then
                            // returns true, so isStart ends true only for a launched profile.
                            if (startOpenvpn(ovpn.toString())) ICSOpenVPNApplication.isStart = true
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    hud?.dismiss()
                }
            }
        }

    }

    /**
     * Returns true only after the profile is saved and the launch intent is sent. Any earlier
     * exception is caught, the status goes back to 0 and false is returned.
     */
    private fun startOpenvpn(ovpn: String): Boolean {
        // Status 1 is set before parsing so the connection counts as connecting while the profile
        // is built.
        ICSOpenVPNApplication.connection_status = 1
        try {
            inputStream = null
            bufferedReader = null
            // Step 1: Create an InputStream from a string
            try {
                val str = ovpn
                val charset = Charset.forName("UTF-8")
                inputStream = ByteArrayInputStream(str.toByteArray(charset))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Step 2: Wrap the InputStream with an InputStreamReader and a BufferedReader
            try {
                val reader = InputStreamReader(inputStream)
                bufferedReader = BufferedReader(reader)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Step 3: Parse the configuration
            val cp = ConfigParser()
            try {
                // A parse failure is only logged here; convertProfile below still runs on whatever
                // the parser holds.
                cp.parseConfig(bufferedReader)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Step 4: Convert the parsed configuration into a VPN profile
            try {
                val config = cp.convertProfile()
                // A null currnetServer throws a NullPointerException, which neither inner catch
                // handles; the outer catch takes it and the method returns false.
                config.mName = currnetServer!!.name
                config.mUsername = Utils.readStringbyKey(applicationContext, Utils.key_username_open)
                config.mPassword = Utils.readStringbyKey(applicationContext, Utils.key_password_open)

                // The per-app rules are applied only when the route-all setting is off; otherwise
                // the allowed-apps list is left as the parser made it.
                if (!Utils.readvpnall(applicationContext)) {
                    config.mAllowedAppsVpnAreDisallowed = Utils.readvpndisallow(applicationContext)
                    config.mAllowAppVpnBypass = Utils.readvpnallow(applicationContext)

                    for (app in AppProxyManager.Instance.proxyAppInfo) {
                        config.mAllowedAppsVpn.add(app.pkgName)
                    }
                }

                // The profile is saved under its uuid before startVPN sends that uuid in the
                // launch intent.
                addProfile(config)
                startVPN(config)
                ICSOpenVPNApplication.isStart = false
                return true

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ConfigParser.ConfigParseError) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Nothing was launched: the status goes back from connecting to idle.
        ICSOpenVPNApplication.connection_status = 0
        return false
    }

    /**
     * Registers the profile with the ProfileManager, then saves the profile list and the profile
     * itself.
     */
    private fun addProfile(profile: VpnProfile) {
        val pm = ProfileManager.getInstance(this)
        pm.addProfile(profile)
        pm.saveProfileList(this)
        pm.saveProfile(this, profile)
    }

    private fun startVPN(profile: VpnProfile) {
        val intent = Intent(this, LaunchVPN::class.java)
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.uuid.toString())
        intent.action = Intent.ACTION_MAIN
        startActivity(intent)
    }

    /**
     * Both flags change even when no service is bound, so a connection still being set up sees the
     * abort.
     */
    fun stopOpenvpn() {
        ICSOpenVPNApplication.connection_status = 0
        ICSOpenVPNApplication.abortConnection = true
        // The copy into a local val lets the null check smart-cast the mutable property.
        val mService = mService
        if (mService != null) {
            try {
                mService.stopVPN(false)

                val duration = Utils.readStringbyKey(applicationContext, Utils.key_linktime)
                // The timer is stopped only when the stored value is above 999 and TimerService is
                // running.
                if (duration!!.toInt() > 999 && TimerService.isServiceRunning()) {
                    stopTimer()
                }

            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null for a null argument. Otherwise it compares size and containment, which ignores
     * order and duplicate counts: [a, a, b] against [a, b, b] gives true.
     */
    fun <T> Collection<T>.sameContentWith(collection: Collection<T>?): Boolean? {
        if (collection == null) return null

        return this.size == collection.size && this.containsAll(collection)
    }

    /**
     * Each call starts a new round: the flag, the failure list and the last body are cleared
     * before any request is sent.
     */
    private fun initTest() {
        Log.i("TAG", "into tests")
        isfasterfound = false
        lstEndpointTier.clear()
        lstEndpointTier.addAll(ApiListManager.loadApiListFromFile(this))
        lstEndpointTierTemp.clear()
        appinfo = null

        // The coroutine waits for the public IP lookup to finish before it sends any test request.
        CoroutineScope(Dispatchers.Main).launch {
            val ip = Utils.getPublicIp()
            if (!ip.isNullOrEmpty()) {
                Utils.setIp(ip)
                Log.i("TAG", "公网 IP 获取成功: $ip")
            } else {
                Log.w("TAG", "未能获取公网 IP")
            }
        
            lstEndpointTier.forEach {
                testCall(it)
            }
        }

    }

    /**
     * With no connection it returns at once and records neither a success nor a failure, so the
     * all-failed dialog cannot appear in that round.
     */
    private fun testCall(api: String) {
        if (!Utils.hasInternetConnection(applicationContext)) {
            return
        }
        val queue = Volley.newRequestQueue(this@HomeActivity)
        val stringRequest = StringRequest(
            Request.Method.GET,
            api + Utils.testapi,
            {
                    response -> appinfo =  response
            },
            {

                // Example: with three endpoints, the third failure gives a list of size 3 that
                // holds all of them, so the list is cleared and the contact dialog is shown.
                lstEndpointTierTemp.add(api)
                val sameContent = lstEndpointTier.sameContentWith(lstEndpointTierTemp)
                if (sameContent == true) {
                    lstEndpointTierTemp.clear()
                    ContactDialog(this@HomeActivity).show()
                }
            })
        // Each attempt waits 9000 ms and uses Volley's default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            9000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Add the request to the RequestQueue.
        queue.add(stringRequest)

        queue.addRequestFinishedListener<Any> {
            queue.stop()

            // Because appinfo is shared and isfasterfound is set here, only the first request to
            // finish with a body stores its endpoint and calls getserverDetails.
            if (!appinfo.isNullOrEmpty()) {
                if(!isfasterfound) {

                    isfasterfound = true

                    Log.i("TAG", "fater found===$api")

                    Utils.saveStringbyKey(
                        applicationContext,
                        api,
                        Utils.key_api_url
                    )

                    
                    getserverDetails()

                }

            }


        }

    }

}
