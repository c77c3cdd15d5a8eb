/*
 * Lets the user choose between two protocols with a pair of checkboxes. onCreate checks exactly
 * one box from AppSettings.isV2rayEnabled and attaches a ProtocolToggleListener to each. Those
 * listeners receive the activity and can reach the boxes through the public getters. Back and the
 * toolbar's up arrow both finish with a slide animation.
 */
package org.galmevex.android.client.ui

import android.os.Bundle
import android.widget.CheckBox

import androidx.appcompat.widget.Toolbar

import app.ads.AppSettings
import app.ui.BaseActivity
import app.ui.ProtocolToggleListener

import org.pelletix.android.client.R

class ProtocolActivity : BaseActivity() {
    private lateinit var cbV2ray: CheckBox
    private lateinit var cbOpenvpn: CheckBox

    override fun onBackPressed() {
        finish()
        // overridePendingTransition is called right after finish so the exit uses the slide pair
        // instead of the default transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        cbV2ray = findViewById(R.id.cb_v2ray)
        cbOpenvpn = findViewById(R.id.cb_openvpn)

        // The two boxes always start in opposite states, so exactly one is checked.
        if (AppSettings.isV2rayEnabled(getApplicationContext())) {
            getCbV2ray().setChecked(true)
            getCbOpenvpn().setChecked(false)
        } else {
            getCbV2ray().setChecked(false)
            getCbOpenvpn().setChecked(true)
        }

        getCbOpenvpn().setOnClickListener(ProtocolToggleListener(this, 0))

        getCbV2ray().setOnClickListener(ProtocolToggleListener(this, 1))
    }

    override fun onSupportNavigateUp(): Boolean { onBackPressed()
        return true
    }

    /**
     * Exposed for the click listeners; calling it before onCreate throws because the field is
     * lateinit.
     */
    fun getCbOpenvpn(): CheckBox {
        return cbOpenvpn
    }

    fun getCbV2ray(): CheckBox {
        return cbV2ray
    }

    companion object {
        const val DEFAULT_PROTOCOL_INDEX = 0
    }
}
