/*
 * Builds a sign-up form, fills the referral code from a tagged clipboard text, and sends a JSON
 * registration request from submitSignup. submitSignup reads the m_str fields, so they must be set
 * before it is called. It then builds the body, fixes a request_id and launches the work in
 * lifecycleScope. requestId and payloadHash live as long as the activity, so resending an
 * unchanged form reuses the same id. showError offers a dismiss or a guest option.
 */
package org.galmevex.android.client.ui

import android.app.AlertDialog
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.f0_2
import coroutines.CoroutineLauncher
import app.ads.AppSettings
import app.widget.LoadingDialog
import java.security.MessageDigest
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONObject
import org.pelletix.android.client.R
import app.ui.BaseActivity
import app.ui.DialogClickListener
import app.ui.DismissCancelListener
import app.ui.DismissClickListener
import app.ui.SignupClickListener
import app.ui.ValueFormatter

class SignupActivity : BaseActivity() {
    lateinit var edtUsername: EditText
    lateinit var edtCode: EditText
    lateinit var editPasswordView: EditText
    lateinit var editcPasswordView: EditText
    lateinit var btnRegister: Button
    lateinit var viewSwitcher: ViewSwitcher
    lateinit var secondLayout: LinearLayout
    /**
     * Reading any of these lateinit values before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var m_strUsername: String
    lateinit var m_strPassword: String
    lateinit var m_strEmail: String
    lateinit var m_strCode: String
    @JvmField var accountStore: LoadingDialog? = null

    // Reused while the request body stays the same
    var requestId: String = UUID.randomUUID().toString()
    /**
     * Holds the digest text of the last body sent without request_id, which submitSignup compares
     * to decide whether requestId changes.
     */
    var payloadHash: String = ""
    /**
     * Sent as ref_source. It becomes "clipboard" only after the onCreate scan fills the code
     * field, and it is not reset if the user then edits that field.
     */
    var refSource: String = "manual"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        viewSwitcher = findViewById(R.id.viewSwitcher)
        val firstLayout = findViewById<LinearLayout>(R.id.view1)
        secondLayout = findViewById(R.id.view2)
        val tvEmailCode = findViewById<TextView>(R.id.txtcodeemail)

        val btnClose: View = findViewById(R.id.btnclose)
        btnClose.setOnClickListener(SignupClickListener(this, 0))

        edtUsername = findViewById(R.id.edt_username)
        edtCode = findViewById(R.id.edt_code)
        editPasswordView = findViewById(R.id.editPassword)
        editcPasswordView = findViewById(R.id.editcPassword)
        // Take a referral code from the clipboard when one is there
        try {
            // Any exception while reading the clipboard is swallowed, so the screen still loads
            // with the code empty and refSource "manual".
            val cm = getSystemService(ClipboardManager::class.java)
            val clip = cm?.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val text = clip.getItemAt(0).coerceToText(this).toString()
                // find() takes the first match anywhere in the text, and group 1 is the run of
                // non-space characters after either prefix. For "join GALMEVEX_REF:AB12 now" the
                // field gets "AB12"; with no match nothing changes.
                val match = Pattern.compile("(?:redgate_ref_code:|REDGATE_REF:)(\\S+)").matcher(text).takeIf { it.find() }
                if (match != null) {
                    edtCode.setText(match.group(1))
                    refSource = "clipboard"
                }
            }
        } catch (e: Exception) {}

        btnRegister = findViewById(R.id.btnRegister)
        btnRegister.setOnClickListener(SignupClickListener(this, 1))
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun submitSignup() {
        // Disabled before any work is done, so taps made during the request cannot launch it again
        // from this button.
        btnRegister.isEnabled = false
        val obj = JSONObject()
        obj.put("username", m_strUsername).put("email", m_strEmail).put("psw", m_strPassword).put("mobile", "")
        obj.put("code", m_strCode)
        obj.put("app", "android_galmevex").put("ip", AppSettings.ipAddress).put("source", "web").put("ver", "20.22.3").put("ser", 2523.toString())
        // Referral code and where it came from
        if (m_strCode.isNotEmpty()) {
            // "code" is always sent, even when it is empty, while ref_code and ref_source are
            // added only for a non-empty code.
            obj.put("ref_code", m_strCode)
            obj.put("ref_source", refSource)
        }
        // A new request_id is made only when the hash of the request body changes.
        val mac: MessageDigest = MessageDigest.getInstance("SHA-256")
        // The hash covers the body before request_id is put, so the id never feeds into its own
        // hash. Each digest byte becomes text through ValueFormatter(1), joined with no separator.
        val hash = mac.digest(obj.toString().toByteArray()).joinToString("", transform = ValueFormatter(1) as (Byte) -> CharSequence)
        // For example, sending the same fields twice gives the same hash, so the same requestId
        // goes out again. Changing the password changes the hash and creates a fresh UUID.
        if (hash != payloadHash) {
            payloadHash = hash
            requestId = UUID.randomUUID().toString()
        }
        obj.put("request_id", requestId)
        // The job runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        CoroutineLauncher.launch(androidx.lifecycle.k0.b(this), null, f0_2(this, obj, null, 13), 3)
    }


    /**
     * OK and cancel go to the dismiss listeners, and the neutral str_use_guest button calls back
     * into this activity through DialogClickListener.
     */
    fun showError(msg: String) {
        val b = AlertDialog.Builder(this)
        b.setTitle(R.string.ui_error)
        b.setMessage(msg)
        b.setPositiveButton(R.string.ui_ok, DismissClickListener(2))
        b.setNeutralButton(R.string.str_use_guest, DialogClickListener(this, 1))
        b.setOnCancelListener(DismissCancelListener(1))
        b.show()
    }

    /** The e-mail the reply must echo (the user name is the e-mail). */
    fun currentUsername(): String = m_strUsername

    fun submitButton(): Button = btnRegister



}
