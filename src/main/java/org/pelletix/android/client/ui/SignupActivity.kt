/*
 * Collects signup details, checks them on the device, and sends them to the server as a
 * URL-encoded GET request through Volley. The reply is decrypted with AESUtil and parsed as a JSON
 * array, and each entry's status value either shows an error dialog or starts a login through
 * LoginReuse. The entered values are kept in fields so that the request builders and their
 * finished-listeners can read them later. A progress HUD is shown before the request, dismissed on
 * the error paths, and handed to LoginReuse on success. A ViewSwitcher holds two panels, and
 * getregistration sends a second request the same way, using the stored credentials and
 * receivedotp.
 */
package org.pelletix.android.client.ui

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONArray
import org.pelletix.android.client.R
import org.pelletix.android.client.util.AESUtil
import org.pelletix.android.client.util.LoginReuse
import org.pelletix.android.client.util.Utils.api_an
import org.pelletix.android.client.util.Utils.api_app
import org.pelletix.android.client.util.Utils.api_code
import org.pelletix.android.client.util.Utils.api_do
import org.pelletix.android.client.util.Utils.api_email
import org.pelletix.android.client.util.Utils.api_imei
import org.pelletix.android.client.util.Utils.api_mobile
import org.pelletix.android.client.util.Utils.api_psw
import org.pelletix.android.client.util.Utils.api_register
import org.pelletix.android.client.util.Utils.api_username
import org.pelletix.android.client.util.Utils.baseUrl
import org.pelletix.android.client.util.Utils.hasInternetConnection
import org.pelletix.android.client.util.Utils.key_android_pelletix
import org.pelletix.android.client.util.Utils.key_api_url
import org.pelletix.android.client.util.Utils.key_emailreg
import org.pelletix.android.client.util.Utils.randomUUID
import org.pelletix.android.client.util.Utils.readStringbyKey
import org.pelletix.android.client.util.Utils.user_username

class SignupActivity : AppCompatActivity() {
    /**
     * These are set only in the register click handler, just before getalluserDetails runs, and
     * reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var m_strUsername: String
    lateinit var m_strPassword: String
    lateinit var m_strcPassword: String
    lateinit var m_strEmail: String
    lateinit var m_strPhone: String
    lateinit var m_strCode: String
    lateinit var switchView: ViewSwitcher
    lateinit var view1: LinearLayout
    lateinit var view2: LinearLayout
    lateinit var edtUsername:EditText
    lateinit var editPasswordView:EditText
    lateinit var editcPasswordView:EditText
    lateinit var btnRegister:Button
    lateinit var edtPhone:EditText
    lateinit var edtEmail:EditText
    lateinit var txtcodeemail:TextView
    lateinit var edtCode:EditText
    /**
     * Response buffers are reset to an empty string before each request, so an empty value means
     * no successful body has arrived.
     */
    internal var receivedotp = ""
    internal var signupinfo =""
    internal var reginfo =""
    /**
     * Set by showLoadingDialog, and the success paths dereference it with !!, so a HUD must have
     * been shown before a response is handled.
     */
    var hud: KProgressHUD? = null

    /**
     * Shows an indeterminate spinner labelled with content, dimming the screen behind it by half
     * inside a transparent window.
     */
    fun showLoadingDialog(content: String) {
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setDimAmount(0.5f)
            .setWindowColor(Color.TRANSPARENT)
            .setLabel(content)
            .show()
    }

    fun scheduleDismiss() {
        // A zero delay still posts the dismissal to the looper queue, so it runs after the current
        // callback returns instead of inside it.
        Handler().postDelayed(   {
            hud?.dismiss()
        }, 0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar was just given the toolbar, and the up arrow is
        // handled by onSupportNavigateUp.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        initView()
    }

    private fun initView() {
        switchView = findViewById(R.id.viewSwitcher)
        view1 = findViewById(R.id.view1)
        view2 = findViewById(R.id.view2)
        txtcodeemail = findViewById(R.id.txtcodeemail)
        // Clears both password fields and returns the switcher to its first panel.
        findViewById<View>(R.id.btnclose).setOnClickListener {
            editPasswordView.setText("")
            editcPasswordView.setText("")
            showMainview()
        }
        edtUsername = findViewById(R.id.edt_username)
        edtPhone = findViewById(R.id.edt_phone)
        edtEmail = findViewById(R.id.edt_email)
        edtCode = findViewById(R.id.edt_code)
        editPasswordView = findViewById(R.id.editPassword)
        editcPasswordView = findViewById(R.id.editcPassword)
        btnRegister = findViewById(R.id.btnRegister)
        btnRegister.setOnClickListener {
            // Earlier errors are cleared so that only the error from the current check is shown.
            edtUsername.setError(null)
            editPasswordView.setError(null)
            editcPasswordView.setError(null)
            edtEmail.setError(null)
            edtPhone.setError(null)
            edtCode.setError(null)
            m_strUsername = edtUsername.getText().toString()
            m_strPassword = editPasswordView.getText().toString()
            m_strcPassword = editcPasswordView.getText().toString()
            m_strEmail = edtEmail.getText().toString()
            m_strPhone = edtPhone.getText().toString()
            m_strCode = edtCode.getText().toString()
            // The checks run in order and stop at the first failure, so username "abc" with
            // matching passwords fails only the length check. Email, phone and code are not
            // checked here and are sent even when empty.
            if (TextUtils.isEmpty(m_strUsername)) {
                edtUsername.setError(getString(R.string.error_field_required))
            }else if (TextUtils.isEmpty(m_strPassword)) {
                editPasswordView.setError(getString(R.string.error_field_required))
            }else if (!checkpasswordWordAndConfirmpassword()){
                editcPasswordView.setError(getString(R.string.error_c_password))
            }else if (m_strUsername.length < 5) {
                edtUsername.setError(getString(R.string.msg_error_length))
            }else if (!hasInternetConnection(applicationContext)){
                Toast.makeText(applicationContext, R.string.connection_error,
                    Toast.LENGTH_LONG).show()
            }
            else {
                // The catch also covers the UnsupportedEncodingException declared by
                // getalluserDetails.
                try {
                    showLoadingDialog(getString(R.string.registering))
                    getalluserDetails() // call web service
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }



        }

    }

    @Throws(UnsupportedEncodingException::class)
    private fun getalluserDetails() {

        // Stops repeat submissions while the request runs, and it is enabled again by the error
        // listener and by the "bad" and "erro" replies.
        btnRegister.isEnabled = false
        signupinfo = ""
        // Each user value is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c" and cannot break
        // the query apart. The device id from randomUUID is encoded the same way.
        val url = (readStringbyKey(applicationContext, key_api_url) + baseUrl + api_do
                + api_register + api_an + api_app + key_android_pelletix + api_an + api_username
                + URLEncoder.encode(m_strUsername, "UTF-8") + api_an + api_psw + URLEncoder.encode(m_strPassword, "UTF-8")
                + api_an + api_email + URLEncoder.encode(m_strEmail, "UTF-8") + api_an
                + api_mobile + URLEncoder.encode(m_strPhone, "UTF-8") + api_an + api_code + URLEncoder.encode(m_strCode, "UTF-8")  + api_an
                + api_imei + URLEncoder.encode(randomUUID(applicationContext),"UTF-8"))
        // A new queue is made on each call and stopped in the finished-listener below.
        val queue: RequestQueue = Volley.newRequestQueue(this)

        // Request a string response from the provided URL.
        val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener { response ->
            signupinfo = response

        }, Response.ErrorListener {
            btnRegister.isEnabled = true
            scheduleDismiss()
        })
        // Sets a 9000 ms timeout, one retry and a backoff multiplier of 1, so the retry waits 9000
        // + 9000 × 1 = 18000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(9000, 1, 1f)

        // Add the request to the RequestQueue.
        queue.add(stringRequest)
        // Volley calls finished-listeners after the response or error has been delivered, so
        // signupinfo already holds the body on success and is still empty after an error.
        queue.addRequestFinishedListener<Any> {
            queue.stop()
            // Comparing to "" without regard to case is simply an emptiness check.
            if (!signupinfo.equals("", ignoreCase = true)) {

                try {
                    // An exception from decrypting, from parsing, or from a missing key lands in
                    // the catch, which only prints it, so the button and the HUD stay as they are
                    // on that path.
                    signupinfo = AESUtil.decrypt(signupinfo)
                    val c = JSONArray(signupinfo)
                    var i = 0
                    val n = c.length()

                    while (i < n) {
                        val obj = c.getJSONObject(i)
                        // The status comes from the key held in user_username. Exactly "bad" gives
                        // the duplicate message, exactly "erro" gives the generic error, and any
                        // other value is treated as success. Each array element is handled in
                        // turn.
                        val twillostatus = obj.getString(user_username)
                        if (twillostatus == "bad") {
                            /*ACCOUNT ALREADY EXISTS*/
                            btnRegister.isEnabled = true
                            scheduleDismiss()
                            val error = getString(R.string.msg_error_duplicated)
                            showErrorDialog(error)
                        }else if (twillostatus =="erro"){
                            /*SERVER REPORTED AN ERROR*/
                            btnRegister.isEnabled = true
                            scheduleDismiss()
                            val error = getString(R.string.msg_error)
                            showErrorDialog(error)
                        }
                        else{
                            /*REGISTERED, LOG IN WITH THE NEW ACCOUNT*/
                            val entry = LoginReuse(this,m_strUsername,m_strPassword,hud!!,false)
                            // The HUD is passed on without being dismissed here, so closing it is
                            // left to LoginReuse.
                            entry.getlogin()

                    }

                        i++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
    @Throws(UnsupportedEncodingException::class)
    private fun getregistration() {
        // The api_email segment carries m_strUsername and the code segment carries receivedotp,
        // both encoded as in getalluserDetails.
        val url = (readStringbyKey(applicationContext, key_api_url) + baseUrl + api_do
                + key_emailreg + api_an + api_app + key_android_pelletix + api_an + api_email
                + URLEncoder.encode(m_strUsername, "UTF-8") + api_an + api_psw + URLEncoder.encode(m_strPassword, "UTF-8")
                + api_an + api_code + URLEncoder.encode(receivedotp, "UTF-8") + api_an
                + api_imei + URLEncoder.encode(randomUUID(this),"UTF-8"))
        // Cleared after the URL is built and before the request, so the emptiness check below
        // reflects only this request.
        reginfo = ""
        val queue: RequestQueue = Volley.newRequestQueue(this)

        // Request a string response from the provided URL.
        val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener { response ->
            reginfo = response

        }, Response.ErrorListener {
            scheduleDismiss()
        })
        stringRequest.retryPolicy = DefaultRetryPolicy(9000, 1, 1f)

        // Add the request to the RequestQueue.
        queue.add(stringRequest)
        // As in getalluserDetails, this runs after the response or error has been delivered and
        // stops the queue first.
        queue.addRequestFinishedListener<Any> {
            queue.stop()
            if (!reginfo.equals("", ignoreCase = true)) {

                try {
                    reginfo = AESUtil.decrypt(reginfo)
                    val c = JSONArray(reginfo)
                    var i = 0
                    val n = c.length()

                    while (i < n) {
                        val obj = c.getJSONObject(i)
                        val registerStatus = obj.getString(user_username)
                        // Unlike getalluserDetails, this match ignores case. On "erro" it only
                        // shows a toast and does not dismiss the HUD.
                        if (registerStatus.equals("erro",ignoreCase = true)){
                            Toast.makeText(applicationContext, "something went wrong",
                                Toast.LENGTH_SHORT).show()

                        }
                        else{
                                // If no HUD was ever shown, hud!! throws, and the catch below only
                                // prints the exception.
                                val entry = LoginReuse(this,m_strUsername,m_strPassword,hud!!,false)
                                entry.getlogin()

                        }

                        i++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Returns true when both fields match after trimming, and a mismatch flips flag to false. For
     * example, "abc " and "abc" count as a match, while the password sent to the server keeps its
     * untrimmed text.
     */
    fun checkpasswordWordAndConfirmpassword(): Boolean {
        var flag = true
        // Both fields are compared after trimming whitespace and control characters
        val text = editPasswordView.getText().toString().trim { it <= ' ' }
        val s = editcPasswordView.getText().toString().trim { it <= ' ' }
        if (text != s){
            flag = !flag
        }


        return flag
    }
    private fun showMainview() {
        // Compares by identity and moves only from view2, so calling it again on view1 does
        // nothing.
        if (switchView.currentView === view2) {
            switchView.showPrevious()
        }
    }

    private fun showotpView() {
        // Moves forward only from view1, then labels the panel with the string resource followed
        // by m_strUsername.
        if (switchView.currentView === view1) {
            switchView.showNext()
        }

        txtcodeemail.text = getString(R.string.lbl_code_des)+ m_strUsername
    }

    public fun showErrorDialog(message: String) {
        // Both the OK button and cancelling, by back or an outside tap, just dismiss the dialog.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Error")
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
        builder.setOnCancelListener { dialog -> dialog.dismiss() }
        builder.show()
    }
    /**
     * The toolbar's up arrow reuses the back behaviour, and returning true marks navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun onBackPressed() {
        // overridePendingTransition is called right after finish so the slide-out animation
        // applies to this closing.
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }
}
