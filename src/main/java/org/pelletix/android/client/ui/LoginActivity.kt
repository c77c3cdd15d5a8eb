/*
 * Shows a login form that can be prefilled with saved credentials and hands a validated email and
 * password to LoginReuse. When the stored remember flag is set, the saved email and password are
 * written into the fields on creation. A login tap clears old errors, checks for empty fields,
 * checks connectivity, shows a progress HUD and only then builds LoginReuse with that HUD, so the
 * dialog must exist before the call. Other taps open SignupActivity or the stored forgot-password
 * page in another app.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import org.pelletix.android.client.R
import org.pelletix.android.client.util.LoginReuse
import org.pelletix.android.client.util.Utils

class LoginActivity : AppCompatActivity() {

    lateinit var txtRegister: TextView
    lateinit var txtForgotPassword: TextView
    lateinit var editEmailView: EditText
    lateinit var editPasswordView: EditText
    lateinit var m_strPassword: String
    lateinit var m_strEmail: String
    var hud: KProgressHUD? = null
    lateinit var ckRem: CheckBox
    internal var loginDetails = ""//login details


    lateinit var txtTempLogin: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        initView()

    }

    private fun initView() {

        ckRem = findViewById<View>(R.id.chkrem) as CheckBox
        // The checkbox starts from the stored remember flag, and the same flag decides below
        // whether the fields are prefilled.
        ckRem.isChecked = Utils.readRemember(applicationContext)

        editEmailView = findViewById(R.id.editEmail)
        editPasswordView = findViewById(R.id.editPassword)

        // Prefill the saved credentials when "remember me" is enabled
        if (Utils.readRemember(applicationContext)) {
            var str = Utils.readStringbyKey(applicationContext, Utils.key_email)
            // The !! throws if the store returns null for this key; an empty stored value leaves
            // the field as it is.
            if (!str!!.equals("", ignoreCase = true)) {
                editEmailView.setText(
                        Utils.readStringbyKey(applicationContext, Utils.key_email)
                )
            }
            str = Utils.readStringbyKey(applicationContext, Utils.key_password)
            if (!str!!.equals("", ignoreCase = true)) {
                editPasswordView.setText(
                        Utils.readStringbyKey(applicationContext, Utils.key_password)
                )
            }
        }

        txtRegister = findViewById(R.id.txtsignup)
        txtRegister.setOnClickListener {
            startActivity(Intent(this@LoginActivity, SignupActivity::class.java))
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        }

        txtForgotPassword = findViewById(R.id.txtforget)

        txtForgotPassword.setOnClickListener {
            // The forgot-password address is read from storage at tap time, so a value saved later
            // is still picked up.
            openWebPage(Utils.readStringbyKey(applicationContext, Utils.key_forget_url))
        }

        findViewById<View>(R.id.btnLogin).setOnClickListener {

            editEmailView.error = null
            editPasswordView.error = null

            m_strEmail = editEmailView.text.toString()
            m_strPassword = editPasswordView.text.toString()

            // Checks stop at the first empty field: with both fields empty, only the email shows
            // the required error and the password stays unmarked.
            if (TextUtils.isEmpty(m_strEmail)) {
                editEmailView.error = getString(R.string.error_field_required)
            } else if (TextUtils.isEmpty(m_strPassword)) {
                editPasswordView.error = getString(R.string.error_field_required)
            } else {
                if (Utils.hasInternetConnection(applicationContext)) {
                    try {
                        // The HUD is created first because LoginReuse receives it through hud!!,
                        // which would throw if it were still null.
                        showLoadingDialog(getString(R.string.authenticating))
                        val loginReuse = LoginReuse(this@LoginActivity, m_strEmail, m_strPassword, hud!!, false)
                        loginReuse.getlogin()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(applicationContext, R.string.connection_error, Toast.LENGTH_LONG).show()
                }
            }
        }

    }

    fun openWebPage(url: String?) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // The intent is started only when some installed app can handle ACTION_VIEW for the
        // address; otherwise the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    fun showLoadingDialog(content: String?) {
        // A window color of 0 gives a fully transparent box, and a dim of 0.5 half-darkens the
        // screen behind the spinner.
        hud = KProgressHUD.create(this@LoginActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setWindowColor(0)
                .setLabel(content)
                .show()
    }

    /**
     * The toolbar up arrow uses the back path so both exits play the same slide animation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * This slide pair runs in the opposite direction to the one used when SignupActivity is
     * opened.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }
}
