/*
 * Drives the home screen's connect control from the VPN connection status, the location-based
 * automatic selection settings and the saved account preferences. updateConnectionUi works
 * everything out again on each call. It reads the status, decides whether automatic selection is
 * permitted and available, and latches an expiry. It then picks either the restorable (automatic)
 * layout or the manual server layout, and sets the button's text, background, enabled state and
 * flag icon to match. Profiles passed to addAndSaveProfile are stored through ProfileManager.
 */
package org.galmevex.android.client.ui

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.d_2
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.manager.a_2
import com.google.android.gms.internal.ads.gu
import com.google.android.gms.internal.ads.l3_2
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import i9.HomeListener
import app.util2.AppUtils
import org.pelletix.android.client.R
import location.LocationUtils
import sh.ServerInfo
import app.ui.BaseActivity
import app.ads.AppPrefs
import app.ads.AvailabilityState
import app.ads.CountryFlags
import app.ads.VpnStateHolder

class HomeActivity : BaseActivity(), HomeListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {

    companion object {
        /**
         * Lives in the companion, so every instance of the activity shares it; the connected-state
         * lookup further down searches it by server id, and an empty list leaves the flag hidden.
         */
        val serverList = ArrayList<ServerInfo>()
    }

    lateinit var vpnPermissionLauncher: d_2<Intent>
    val autoSelectTimer = a_2(0)
    val accountChecker = l3_2()
    lateinit var profileManager: ProfileManager
    var currentServer: ServerInfo? = null
    var adLoader3: gu? = null
    var adUnitOwner: String? = null
    var menuButton: ImageButton? = null
    var connectButton: AppCompatButton? = null
    var logoImage: ImageView? = null
    lateinit var countryLabel: TextView
    lateinit var flagIcon: ImageView
    lateinit var connectionLayout: LinearLayout
    lateinit var adContainer: FrameLayout
    lateinit var autoSelectLoadingLayout: LinearLayout
    var floatingRatingButton: TextView? = null

    /**
     * Volatile so that a write made on another thread is seen by the next updateConnectionUi pass;
     * the same holds for the other volatile flags below.
     */
    @Volatile
    var connectionReady = false
    @Volatile
    var awaitingResult = false
    @Volatile
    var cancelRequested = false
    var autoSelectPending = false
    /**
     * Set the first time the expiry notice is shown and never cleared here, so the notice appears
     * at most once per activity instance.
     */
    var autoSelectTimedOut = false
    var connectionWanted = false
    @Volatile
    var connectionStatus = 0
    var lastMessage: String? = null
    var autoConnectEnabled = false

    /**
     * Fetches the singleton and reassigns the lateinit field on each call, so profileManager is
     * initialized only after this has run; the list is saved before the single profile.
     */
    fun addAndSaveProfile(profile: VpnProfile) {
        profileManager = ProfileManager.getInstance(this)
        profileManager.addProfile(profile)
        profileManager.saveProfileList(this)
        profileManager.saveProfile(this, profile)
    }

    fun updateConnectionUi() {
        updateTrafficText()
        // The traffic text is always refreshed, but the rest returns early until every view it
        // touches is bound, so calling it before layout setup is harmless.
        if (!::connectionLayout.isInitialized || connectButton == null ||
            !::adContainer.isInitialized || !::autoSelectLoadingLayout.isInitialized
        ) return

        // Status codes: 0 = not connected, 1 = connecting, 2 = connected.
        val status = getConnectionStatus().status
        val autoSelectPermitted = LocationUtils.isAutoSelectEnabled(this) &&
            LocationUtils.hasConsent(this) &&
            LocationUtils.hasLocationPermission(this)
        // When adUnitOwner is "33333", availability also needs findFirstValidServerId to return a
        // server; other owners skip that check.
        val automaticAvailable = autoSelectPermitted &&
            LocationUtils.getReportAvailability(this) == AvailabilityState.AVAILABLE &&
            (adUnitOwner != "33333" ||
                findFirstValidServerId() != null)
        val now = SystemClock.elapsedRealtime()
        // The automatic selection expires when its deadline passes before it became available,
        // or when it becomes unavailable again after having been available.
        val deadline = autoSelectTimer.q as Long?
        val proThresholdPassed: Boolean
        // A null deadline means automatic selection never expires. Otherwise the expiry flag
        // latches true in two cases: automatic selection was seen available and has now dropped,
        // or it was never seen available and the deadline has passed. Once set, nothing here
        // clears it.
        if (deadline != null) {
            val availableSeen = autoSelectTimer.o
            if (availableSeen && !automaticAvailable) autoSelectTimer.p = true
            if (!availableSeen && now >= deadline) autoSelectTimer.p = true
            proThresholdPassed = autoSelectTimer.p
            if (!proThresholdPassed && automaticAvailable) autoSelectTimer.o = true
        } else {
            proThresholdPassed = false
        }
        // The expiry notice appears only while disconnected, with auto-connect on and selection
        // permitted.
        if (proThresholdPassed && !autoSelectTimedOut && autoConnectEnabled &&
            status == 0 && autoSelectPermitted
        ) {
            autoSelectTimedOut = true
            Log.i("RG_LOCATION", "automatic selection timed out after " +
                "10000ms; manual selection retained for this home session")
            showVpnNotice(getString(R.string.location_auto_timeout_manual))
        }

        // A connected session counts as an automatic one only when it was recorded as automatic
        // for the current userid.
        val connectedResponseThisSession =
            status == 2 &&
                AppPrefs.getString(this, "ui_connected_response_automatic") == "1" &&
                AppPrefs.getString(this, "ui_connected_response_account") ==
                AppPrefs.getString(this, "userid")
        // While connecting (status 1), the restorable layout follows connectionWanted.
        val showRestorable = when (status) {
            0 -> autoSelectPermitted && !cancelRequested && !proThresholdPassed
            2 -> connectedResponseThisSession
            else -> connectionWanted
        }
        val showAutoSelectLoading =
            status == 0 && showRestorable && !automaticAvailable

        connectionLayout.visibility = if (showRestorable) View.GONE else View.VISIBLE
        // The manual server row accepts taps only when shown, while no result is awaited and not
        // while connecting.
        connectionLayout.isClickable = !showRestorable && !awaitingResult && status != 1
        (adContainer.layoutParams as? LinearLayout.LayoutParams)?.let {
            // For example, the restorable layout gives the ad container weight 1, the manual one
            // 0.5; the params are reassigned only on a change, so no extra layout request is made.
            val targetWeight = if (showRestorable) 1f else 0.5f
            if (it.weight != targetWeight) {
                it.weight = targetWeight
                adContainer.layoutParams = it
            }
        }

        // The account check runs only once connected and ready; a missing userid is passed as an
        // empty string.
        val accountValid = status != 2 || !connectionReady ||
            accountChecker.f(
                VpnStateHolder.stateGeneration,
                AppPrefs.getString(this, "userid") ?: ""
            )

        autoSelectLoadingLayout.visibility =
            if (showAutoSelectLoading) View.VISIBLE else View.GONE
        autoSelectLoadingLayout.findViewById<TextView>(R.id.auto_select_loading_label)
            .setText(R.string.location_auto_select_button)
        // This only hides the bottom message; this method never makes it visible again.
        if (!accountValid) getBottomMessageText().visibility = View.INVISIBLE
        // The order of cases matters: the waiting state blanks the text before any status label
        // applies.
        getConnectionButton().text = when {
            showAutoSelectLoading -> ""
            status == 1 -> getString(R.string.str_Connecting)
            status == 2 && showRestorable -> getConnectionLabel(true)
            status == 2 -> getString(R.string.str_Disconnect)
            showRestorable -> getString(R.string.location_auto_select_button)
            else -> getString(R.string.str_Connect)
        }
        getConnectionButton().background = getDrawable(
            when {
                showAutoSelectLoading -> R.drawable.button_auto_select_waiting
                status == 1 -> R.drawable.button_connecting
                status == 2 -> R.drawable.button_disconnect
                else -> R.drawable.button_connect
            }
        )
        // For example, status 0 in the restorable layout with automatic available and no result
        // awaited enables the button; the manual layout instead needs a chosen currentServer.
        val connectAllowed =
            if (showAutoSelectLoading || status == 1) false
            else if (status == 2) true
            else if (showRestorable) automaticAvailable && !awaitingResult
            else currentServer != null && !awaitingResult
        getConnectionButton().isEnabled = connectAllowed && accountValid
        getConnectionButton().isClickable = connectAllowed && accountValid
        // While connected, "Disconnect" is added to the description so the button's action is
        // announced along with its label.
        getConnectionButton().contentDescription =
            if (status == 2) {
                "${getConnectionButton().text}\n${getString(R.string.str_Disconnect)}"
            } else {
                getConnectionButton().text
            }
        AppUtils.setTooltipText(
            getConnectionButton(), if (status == 2) getString(R.string.str_Disconnect) else null
        )

        // The label and flag are updated only in the manual layout; the restorable layout leaves
        // their previous values in place.
        if (!showRestorable) {
            countryLabel.text = when {
                status == 2 -> getConnectionLabel(false)
                currentServer != null -> currentServer!!.displayName() ?: ""
                else -> ""
            }
            val homeServer = when {
                status == 2 -> {
                    val userId = AppPrefs.getString(this, "userid") ?: ""
                    // The connected server is matched by the id stored for this user; if the VPN
                    // isn't ready the result is null and the flag is hidden.
                    if (isVpnReadyForUser()) {
                        serverList.firstOrNull {
                            it.serverId() == (VpnStateHolder.backupInstance.find(userId)?.id ?: "")
                        }
                    } else {
                        null
                    }
                }
                else -> currentServer
            }
            // A resource of 0 means no flag; INVISIBLE keeps the icon's space so the row doesn't
            // shift.
            val cc = if (homeServer != null) CountryFlags.flagResourceFor(homeServer.countryCode()) else 0
            flagIcon.visibility = if (cc == 0) View.INVISIBLE else View.VISIBLE
            if (cc != 0) flagIcon.setImageResource(cc)
        }
    }

}
