/*
 * Drives the VPN settings screen. It binds a location row whose switch and status texts follow
 * LocationUtils, and it adds two views in code: a routing-mode switch at the top of the routing
 * card and a privacy-options button placed right after the LAN-proxy card. Click and checked
 * listeners are built with this activity and an index, so each row's action lives in those
 * listener classes. onResume re-reads location state, geo files, VPN status and consent state, so
 * changes made elsewhere appear when the user returns. Location permission is asked through
 * permissionLauncher after a flag is recorded in preferences.
 */
package org.galmevex.android.client.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.internal.consent_sdk.b7_2
import com.google.android.gms.internal.consent_sdk.c_2
import com.google.android.gms.internal.consent_sdk.z2
import androidx.core.content.ContextCompat
import app.ads.AppSettings
import app.ads.AvailabilityState
import app.ads.GeoFileManager
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import location.LocationUtils
import org.pelletix.android.client.R
import app.ui.BaseActivity
import app.ui.VpnCheckedListener
import app.ui.VpnSettingsClickListener
import app.relay.V2RayManager

class VpnSettingsActivity : BaseActivity() {
    lateinit var locationAutoSwitch: SwitchCompat
    lateinit var locationPermissionStatus: TextView
    lateinit var locationReportStatus: TextView
    /**
     * This flag is true only while refreshLocationState writes the switch's checked state. That
     * write can fire the checked-change listener, so the flag marks it as coming from code rather
     * than from the user.
     */
    @JvmField
    var updatingLocationSwitch = false
    /**
     * The launcher is built when the activity object is constructed, before onCreate.
     * requestLocationPermission passes the permission names to it.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        // Coarse or fine granted turns auto-select on; a refusal leaves it off.
        if (granted.values.any { it }) LocationUtils.enableAutoSelect(this)
        refreshLocationState()
    }
    var privacyOptionsButton: Button? = null

    // Added to the routing card in onCreate; shown only when geo files are present
    var routingModeSwitch: SwitchCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_settings)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<View>(R.id.card_vpn_mode).setOnClickListener(VpnSettingsClickListener(this, 0))

        // This runs before the views built in code exist. It assigns the lateinit location fields
        // that onResume later checks.
        bindLocationRow()

        // Routing mode switch is created in code;
        // only visible when geo files are present (updateRoutingModeVisibility)
        val cardLanProxy = findViewById<View>(R.id.card_lan_proxy)
        // The parent is the LAN-proxy card's container, used below to place the privacy button.
        val parent = cardLanProxy.parent as ViewGroup
        val routingModeCard = SwitchCompat(this, null).also { sw ->
            sw.setTrackTintList(ContextCompat.getColorStateList(sw.context, R.color.switch_track_color))
            sw.setThumbTintList(ContextCompat.getColorStateList(sw.context, R.color.switch_thumb_color))
            sw.setText(R.string.label_routing_mode)
            sw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            sw.setTypeface(null, Typeface.BOLD)
            sw.setOnCheckedChangeListener(VpnCheckedListener(this, 0))
        }
        routingModeSwitch = routingModeCard
        val cardContent = findViewById<LinearLayout>(R.id.routing_card_content)
        // Index 0 puts the switch above whatever the layout already holds in the routing card.
        cardContent.addView(routingModeCard, 0)

        // Privacy options button
        val optBtn = Button(this).apply {
            setText(R.string.ads_privacy_options)
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            setOnClickListener(VpnSettingsClickListener(this@VpnSettingsActivity, 1))
        }
        privacyOptionsButton = optBtn
        // Insert after card_lan_proxy in its parent view
        val insertIndex = parent.indexOfChild(cardLanProxy) + 1
        parent.addView(optBtn, insertIndex)
        // This is called only after routingModeSwitch is assigned, so the first pass also sets the
        // switch's state.
        updateRoutingModeVisibility()

        // LAN proxy info row
        findViewById<View>(R.id.lanProxyEntry).setOnClickListener(VpnSettingsClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        // The guard skips the refresh if bindLocationRow has not assigned the switch, since
        // reading an unset lateinit throws.
        if (::locationAutoSwitch.isInitialized) refreshLocationState()
        updateRoutingModeVisibility()
        privacyOptionsButton?.let {
            // The button shows only when the value read through c_2 equals 3, and is re-checked on
            // each resume.
            it.visibility = if (((c_2.u(this).h as b7_2).d() as z2).b() == 3) View.VISIBLE else View.GONE
        }
    }


    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun bindLocationRow() {
        // The switch and both status texts are assigned before refreshLocationState, which writes
        // to all three.
        val sw = findViewById<SwitchCompat>(R.id.locationAutoSwitch)
        locationAutoSwitch = sw
        sw.setTrackTintList(ContextCompat.getColorStateList(sw.context, R.color.switch_track_color))
        sw.setThumbTintList(ContextCompat.getColorStateList(sw.context, R.color.switch_thumb_color))
        locationPermissionStatus = findViewById(R.id.locationPermissionStatus)
        locationReportStatus = findViewById(R.id.locationReportStatus)
        findViewById<TextView>(R.id.locationPrivacyLink).setOnClickListener(VpnSettingsClickListener(this, 3))
        findViewById<TextView>(R.id.locationManageLink).setOnClickListener(VpnSettingsClickListener(this, 4))
        // The listener is attached before the first refresh, so that refresh already runs with
        // updatingLocationSwitch set around its write.
        locationAutoSwitch.setOnCheckedChangeListener(VpnCheckedListener(this, 1))
        refreshLocationState()
    }

    fun openPrivacyPolicy() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-app.example/help/privacy.html"))
        // The intent starts only when some activity resolves it; otherwise nothing happens.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    fun refreshLocationState() {
        updatingLocationSwitch = true
        val state = LocationUtils.getReportAvailability(this)
        // The state is read before the switch is written. isEnabled is always set true here.
        locationAutoSwitch.isChecked = LocationUtils.isAutoSelectEnabled(this)
        locationAutoSwitch.isEnabled = true
        updatingLocationSwitch = false

        val permissionText = getString(
            R.string.location_permission_status,
            getString(
                when {
                    // The first match wins: background access is checked before foreground
                    // permission, so a user with both sees the background text.
                    LocationUtils.hasBackgroundAccess(this) -> R.string.location_status_background
                    LocationUtils.hasLocationPermission(this) -> R.string.location_status_foreground
                    else -> R.string.location_status_not_allowed
                },
            ),
        )
        locationPermissionStatus.text = permissionText

        // Used as an expression, this when must cover every AvailabilityState. Adding a new state
        // stops compilation until it is mapped here.
        val reportText = when (state) {
            AvailabilityState.UNKNOWN -> R.string.location_report_status_unavailable
            AvailabilityState.PENDING -> R.string.location_report_status_pending
            AvailabilityState.AVAILABLE -> R.string.location_report_status_ready
            AvailabilityState.FAILED -> R.string.location_report_status_failed
        }
        locationReportStatus.text = getString(reportText)
        locationReportStatus.setTextColor(
            getColor(
                if (state == AvailabilityState.FAILED) R.color.colorGalmevex else R.color.colorText,
            ),
        )
    }

    /**
     * The card and the switch share one rule, shown only when geo files exist. The switch can be
     * used only while connection_status is 0 and the service registry reports nothing running.
     */
    fun updateRoutingModeVisibility() {
        val routingCard = findViewById<View>(R.id.card_routing_mode)
        val hasGeoFiles = GeoFileManager.hasGeoFiles(this)
        routingCard.visibility = if (hasGeoFiles) View.VISIBLE else View.GONE
        routingModeSwitch?.let { sw ->
            sw.visibility = if (GeoFileManager.hasGeoFiles(this)) View.VISIBLE else View.GONE
            // Routing mode can only be changed while no VPN connection is up
            sw.isEnabled = GeoFileManager.hasGeoFiles(this) &&
                ICSOpenVPNApplication.connection_status == 0 &&
                !V2RayManager.coreController.isRunning
            val enabled = AppSettings.isRoutingSwitchOn(this)
            // The switch is written only when it differs from the stored preference, so the
            // listener fires only when the two disagree.
            if (sw.isChecked != enabled) {
                sw.isChecked = enabled
            }
        }
    }

    fun requestLocationPermission() {
        applicationContext.getSharedPreferences("galmevex_location_reporting", Context.MODE_PRIVATE).edit()
            .putBoolean("permission_requested", true).apply()
        // The flag is stored before the request, so it stays true even if the user denies both
        // coarse and fine location.
        val permissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        permissionLauncher.launch(permissions)
    }

}
