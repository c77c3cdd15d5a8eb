/*
 * Builds the home screen of a VPN client and routes its buttons into ad, drawer, settings,
 * purchase and connection flows. initControl binds views from the content layout and the
 * navigation drawer, fills them from values stored through Utils, and attaches every click
 * handler. The connect button chooses its action from ICSOpenVPNApplication.connection_status, the
 * selected server and a stored link-time value. Both refresh buttons reset the ping of each entry
 * in the shared companion server list before reloading. playAnimations shows one randomly picked
 * animation on three views for two seconds, and updateRoutingSwitchState keeps the routing switch
 * in line with stored preferences.
 */
package org.pelletix.android.client.ui

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import de.blinkt.openvpn.core.VpnStatus
import java.util.ArrayList
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.model.RedServer
import org.pelletix.android.client.util.Utils
import org.pelletix.android.client.util.Warning_dialog
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Acts as the listener for navigation items, server list clicks, VPN state changes and byte
 * counts, so those callbacks all land on this activity.
 */
class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    lateinit var ll_connection: LinearLayout
    lateinit var btn_connection: AppCompatButton
    private var mAdapter: ServerAdapter? = null
    /**
     * Selected server; while it is null the connect button shows an error instead of connecting.
     */
    private var currnetServer: RedServer? = null
    /**
     * Action codes handed to showInterstitial: 1 comes from the two refresh buttons, 2 from
     * connecting and 3 from disconnecting, so the three values must stay distinct.
     */
    private var caseServerRealod = 1
    private var caseVPNConnect = 2
    private var caseVPNConnectDisconnect = 3
    lateinit var tv_expire: TextView
    lateinit var tv_status: TextView
    lateinit var tv_message_bottom_text: TextView
    lateinit var txt_status: TextView
    private var html_text: HtmlTextView? = null
    lateinit var routingSwitch: SwitchCompat
    lateinit var floatingRatingButton: TextView
    lateinit var btngetExtra: Button
    lateinit var ib_menu: ImageButton
    lateinit var ib_refresh: ImageButton
    lateinit var ib_setting: ImageButton
    lateinit var imgAd: ImageView
    lateinit var iv_server_refresh: ImageView
    var rewardVideoAds: RewardedAd? = null

    companion object {
        /**
         * Kept in the companion object, so one list is shared by every instance of this activity
         * and outlives a recreated activity; the refresh handlers change its entries in place.
         */
        private var servermodel = ArrayList<RedServer>()
    }

    /**
     * Must run after the layout and navigationView are set up, because several views are looked up
     * inside the drawer header; it ends by calling updateUI once everything is bound.
     */
    private fun initControl() {
        html_text = findViewById<View>(R.id.html_text) as HtmlTextView
        btn_connection = findViewById(R.id.btn_connection)
        tv_country = findViewById(R.id.tv_country_home)
        iv_flag = findViewById(R.id.iv_flag_home)
        ib_menu = findViewById(R.id.ib_menu)
        ib_refresh = findViewById(R.id.ib_refresh)
        btngetExtra = findViewById(R.id.btngetExtra)
        // The label is formatted from str_extra_min with the stored reward time string as its
        // argument.
        btngetExtra.setText(
            getString(
                R.string.str_extra_min, Utils.readStringbyKey(
                    applicationContext, Utils.ad_reward_time
                )
            )
        )
        animationView1 = findViewById(R.id.animation_view1)
        animationView2 = findViewById(R.id.animation_view2)
        animationView3 = findViewById(R.id.animation_view3)
        ib_setting = findViewById(R.id.ib_setting)
        ll_connection = findViewById(R.id.ll_connection)
        tv_status = findViewById(R.id.tv_status)
        tv_message_bottom_text = findViewById(R.id.tv_message_bottom_text)
        txt_status = findViewById(R.id.txt_status)
        imgAd = findViewById(R.id.imgAd)
        // The expiry and email views belong to the navigation drawer, so they are found through
        // navigationView rather than the activity content.
        tv_expire = navigationView.findViewById(R.id.txtexp)
        tv_email = navigationView.findViewById(R.id.txtEmail)
        tv_email.setText(
            Utils.readStringbyKey(applicationContext, Utils.key_username)
        )

        routingSwitch = findViewById(R.id.routingSwitch)
        // Call this method to set the initial state and listeners
        updateRoutingSwitchState()
        floatingRatingButton = findViewById(R.id.floatingRatingButton)
        updateRatingButton() // Call this method to set the initial state

        // The expiry date is written only when the stored fee flag is exactly "1"; any other value
        // leaves the layout's default text.
        if ((Utils.readStringbyKey(applicationContext, Utils.fee) == "1")) {
            tv_expire.text =
                (getString(R.string.expireon) + " " + Utils.readStringbyKey
                (applicationContext, Utils.key_expiration))
        }
        // The stored notice is rendered as HTML into html_text; both html_text and the notice are
        // force-unwrapped here.
        Utils.readStringbyKey(applicationContext, Utils.key_notice).let {
            html_text!!.setHtmlFromString(it!!, false)
        }
        iv_server_refresh = navigationView.findViewById(R.id.iv_server_refresh)
        val activity = this
        ll_connection.setOnClickListener(View.OnClickListener {

            // Opens the drawer only if it is not already open; ib_menu below does the same.
            if (null != drawer && !drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START)
            }
        })

        imgAd.setOnClickListener(View.OnClickListener {
            activity.openWebPage(Utils.readStringbyKey(this,Utils.img_link))
        })


        ib_menu.setOnClickListener(View.OnClickListener {
            if (null != drawer && !drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START)
            }
        })
        // With a connection, each server's ping is reset to "0", with its index found by id
        // through getPosition, and then the reload action code is passed to showInterstitial. Any
        // exception from that call is caught and printed, so the routing switch is still
        // refreshed.
        ib_refresh.setOnClickListener(View.OnClickListener {
            if (Utils.hasInternetConnection(applicationContext)) {
                for (server in servermodel) {
                    servermodel.get(activity.getPosition(server.id)).ping = "0"
                    mAdapter!!.notifyDataSetChanged()
                }
                try {
                    showInterstitial(caseServerRealod)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                updateRoutingSwitchState()
            } else {
                // Without a connection this button shows Warning_dialog, while iv_server_refresh
                // shows a toast instead.
                Warning_dialog(
                    activity, false
                ).show()
            }
        })
        ib_setting.setOnClickListener(View.OnClickListener {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
        })
        // Does the same as ib_refresh, but it sits in the drawer and reports a missing connection
        // with a short toast.
        iv_server_refresh.setOnClickListener(View.OnClickListener {
            if (Utils.hasInternetConnection(applicationContext)) {
                for (server in servermodel) {
                    servermodel.get(activity.getPosition(server.id)).ping = "0"
                    mAdapter!!.notifyDataSetChanged()
                }
                try {
                    showInterstitial(caseServerRealod)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                updateRoutingSwitchState()
            } else {
                Toast.makeText(
                    applicationContext, "Check your internet connection to continue", Toast.LENGTH_SHORT
                ).show()
            }
        })
        // Picks one of four paths: a status of 2 leads to disconnecting, no selected server leads
        // to an error dialog (skipped while finishing), a stored link time of 0 opens a purchase
        // screen, and any other number connects. For example, with status 0, a server set and link
        // time "15", showInterstitial(2) runs.
        btn_connection.setOnClickListener(View.OnClickListener {
            // 2 means the VPN is currently connected
            if (ICSOpenVPNApplication.connection_status == 2) {
                showInterstitial(caseVPNConnectDisconnect)
            } else if (currnetServer == null) {
                if (!isFinishing) {
                    val title = getString(R.string.error_server)
                    showCError(title)
                }
            } else {
                if (Integer.parseInt(Utils.readStringbyKey(applicationContext,Utils.key_linktime)!!) == 0) {
                    // With a zero link time, the purchase screen depends on key_cn_fee: "yes"
                    // opens SubscriptionActivity, and any other value opens InAppActivity.
                    if (Utils.readStringbyKey(applicationContext, Utils.key_cn_fee) ==
                        "yes") {
                        startActivity(
                            Intent(
                                activity, SubscriptionActivity::class.java
                            )
                        )
                        activity.overridePendingTransition(
                            R.anim.anim_slide_in_right, R.anim.anim_slide_out_left
                        )
                    } else {
                        startActivity(Intent(activity, InAppActivity::class.java))
                        activity.overridePendingTransition(
                            R.anim.anim_slide_in_right, R.anim.anim_slide_out_left
                        )
                    }
                } else {
                    Log.i("TAG", "state===========")
                    showInterstitial(caseVPNConnect)
                }
            }
        })
        // If a rewarded ad is already loaded it is shown at once; otherwise a wait dialog appears
        // and a load is requested through getdoAds.
        btngetExtra.setOnClickListener(View.OnClickListener {
            if (rewardVideoAds != null) {
                displayrewardVideoAdsAds()
            } else {
                showLoadingDialog(getString(R.string.str_wait))
                getdoAds()
            }
        })
        updateUI()
    }

    /**
     * Starts the viewer only when some installed activity can handle ACTION_VIEW for the URI;
     * otherwise the tap does nothing.
     */
    fun openWebPage(url : String?) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Both bounds are inclusive, so rand(0, 9) returns one of ten values. require throws
     * IllegalArgumentException when start > end.
     */
    fun rand(start: Int, end: Int): Int {
        require(!(start > end)) { "Illegal Argument" }
        return (start..end).random()
    }

    fun playAnimations() {
        // Each drawn number maps to the animation resource with the same number, and all three
        // views get the same one.
        when (rand(0, 9)) {
            0 -> {
                animationView1.setAnimation(R.raw.anim0)
                animationView2.setAnimation(R.raw.anim0)
                animationView3.setAnimation(R.raw.anim0)
            }
            1 -> {
                animationView1.setAnimation(R.raw.anim1)
                animationView2.setAnimation(R.raw.anim1)
                animationView3.setAnimation(R.raw.anim1)
            }
            2 -> {
                animationView1.setAnimation(R.raw.anim2)
                animationView2.setAnimation(R.raw.anim2)
                animationView3.setAnimation(R.raw.anim2)
            }
            3 -> {
                animationView1.setAnimation(R.raw.anim3)
                animationView2.setAnimation(R.raw.anim3)
                animationView3.setAnimation(R.raw.anim3)
            }
            4 -> {
                animationView1.setAnimation(R.raw.anim4)
                animationView2.setAnimation(R.raw.anim4)
                animationView3.setAnimation(R.raw.anim4)
            }
            5 -> {
                animationView1.setAnimation(R.raw.anim5)
                animationView2.setAnimation(R.raw.anim5)
                animationView3.setAnimation(R.raw.anim5)
            }
            6 -> {
                animationView1.setAnimation(R.raw.anim6)
                animationView2.setAnimation(R.raw.anim6)
                animationView3.setAnimation(R.raw.anim6)
            }
            7 -> {
                animationView1.setAnimation(R.raw.anim7)
                animationView2.setAnimation(R.raw.anim7)
                animationView3.setAnimation(R.raw.anim7)
            }
            8 -> {
                animationView1.setAnimation(R.raw.anim8)
                animationView2.setAnimation(R.raw.anim8)
                animationView3.setAnimation(R.raw.anim8)
            }
            9 -> {
                animationView1.setAnimation(R.raw.anim9)
                animationView2.setAnimation(R.raw.anim9)
                animationView3.setAnimation(R.raw.anim9)
            }
            else -> {
                animationView1.setAnimation(R.raw.anim3)
                animationView2.setAnimation(R.raw.anim3)
                animationView3.setAnimation(R.raw.anim3)
            }
        }
        // The views are made visible before playback starts, so the animation is seen from its
        // first frame.
        animationView1.visibility = View.VISIBLE
        animationView2.visibility = View.VISIBLE
        animationView3.visibility = View.VISIBLE
        animationView1.playAnimation()
        animationView2.playAnimation()
        animationView3.playAnimation()
        val activity = this
        // After 2000 ms on the main looper the animations are paused, not reset, and hidden with
        // INVISIBLE, which keeps their layout space.
        Handler(Looper.getMainLooper()).postDelayed({
            activity.animationView1.pauseAnimation()

            activity.animationView2.pauseAnimation()
            activity.animationView3.pauseAnimation()
            activity.animationView1.visibility = View.INVISIBLE
            activity.animationView2.visibility = View.INVISIBLE
            activity.animationView3.visibility = View.INVISIBLE
        }, 2000)
    }

    // Method to update the state of the SwitchCompat and its visibility based on conditions
    private fun updateRoutingSwitchState() {
        // Check the conditions and set the visibility and state of the SwitchCompat
        if (Utils.readisCnRouting(applicationContext)) {
            // Shown only while CN routing is on in the stored settings.
            Log.i("CNR_TAG", "cnr is onn")
            routingSwitch.visibility = View.VISIBLE

            // Remove the previous listener to avoid multiple registrations
            routingSwitch.setOnCheckedChangeListener(null)

            // The stored preference is read only after the listener is removed, so writing
            // isChecked next cannot trigger a save.
            val isRoutingSwitchEnabled = Utils.readRoutingSwitchState(applicationContext)

            // Set the switch state to reflect the updated preference
            routingSwitch.isChecked = isRoutingSwitchEnabled
            // Set the listener of the SwitchCompat
            routingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                // Use 'isChecked' to get the state of the SwitchCompat
                Log.i("CNR_TAG_EVNT_ischecked", "" + isChecked)
                // Every toggle is saved at once, so the stored state always matches what the
                // switch shows.
                Utils.saveRoutingSwitchState(applicationContext, isChecked)

            }
        } else {
            Log.i("CNR_TAG", "cnr is off")
            // When routing is off the switch is hidden and its stored state forced to false, so
            // when routing is turned on again the switch starts unchecked.
            routingSwitch.visibility = View.GONE
            Utils.saveRoutingSwitchState(applicationContext, false)
        }
    }

}
