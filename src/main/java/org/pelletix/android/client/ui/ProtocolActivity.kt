/*
 * Lets the user pick one of two protocols through a pair of checkboxes that behave like radio
 * buttons. The choice is stored as one boolean through Utils, where true means the v2ray box.
 */
package org.pelletix.android.client.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.pelletix.android.client.R
import org.pelletix.android.client.util.Utils

class ProtocolActivity : AppCompatActivity() {
    lateinit var cbV2ray: CheckBox
    lateinit var cbOpenvpn: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        initCOntrol()
    }

    private fun initCOntrol() {

        cbV2ray = findViewById(R.id.cb_v2ray)
        cbOpenvpn = findViewById(R.id.cb_openvpn)


        // Exactly one box is checked on open, and a false stored flag always selects the OpenVPN
        // box.
        if (Utils.readisv2ray(applicationContext)) {
            cbV2ray.isChecked = true
            cbOpenvpn.isChecked = false
        } else {
            cbV2ray.isChecked = false
            cbOpenvpn.isChecked = true
        }

        // A CheckBox flips itself on click, so setting both states here keeps a box checked when
        // it is tapped again. The choice is saved at once, with no confirm step.
        cbOpenvpn.setOnClickListener {
            cbV2ray.isChecked = false
            cbOpenvpn.isChecked = true

            Utils.saveisv2ray(applicationContext, false)
        }
        cbV2ray.setOnClickListener {
            cbV2ray.isChecked = true
            cbOpenvpn.isChecked = false

            Utils.saveisv2ray(applicationContext, true)

        }
    }

    /**
     * Up navigation goes through onBackPressed for the same closing animation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }
}
