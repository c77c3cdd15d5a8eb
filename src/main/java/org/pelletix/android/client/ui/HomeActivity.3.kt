/*
 * Handles the home screen's ads and its floating rating button. A draggable button shows the
 * stored user rating, snaps to the nearer side edge when released, and opens a rating page when
 * tapped. Native ads load into a placeholder frame, and each new ad replaces and destroys the
 * previous one. Completing the app-open ad flow starts the rewarded ad load, and earning a reward
 * allows a connection. Interstitials run in front of a server reload, a connect or a disconnect,
 * and that action runs once the ad is dismissed, or at once when the ad is switched off or none is
 * loaded.
 */
package org.pelletix.android.client.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.navigation.NavigationView
import de.blinkt.openvpn.core.VpnStatus
import kotlin.math.abs
import org.pelletix.android.client.AngApplication
import org.pelletix.android.client.R
import org.pelletix.android.client.adapters.ServerAdapter
import org.pelletix.android.client.util.Utils

class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, ServerAdapter.OnItemClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener {


    /**
     * showInterstitial compares its mCase argument with these three distinct codes to choose the
     * action to run after the ad, or right away when no ad is shown.
     */
    private var caseServerRealod = 1
    private var caseVPNConnect = 2
    private var caseVPNConnectDisconnect = 3

    /**
     * A null value means no interstitial is ready. A successful load sets it, and a failed load, a
     * dismissal or a failure to show clears it, because each loaded interstitial is shown only
     * once.
     */
    private var mInterstitialAd: InterstitialAd? = null


    /**
     * loadrewardVideoAds requests a new ad only while this is null, so a loaded ad that has not
     * been used is kept.
     */
    internal var rewardVideoAds: RewardedAd? = null
    /**
     * These hold the offset from the button's position to the finger's raw coordinate, taken on
     * ACTION_DOWN, so the button keeps the point where it was grabbed. For example, a button at
     * x=100 touched at rawX=130 gives -30, so a finger at 230 puts the button at 200.
     */
    private var dX_floating_btn = 0f
    private var dY_floating_btn = 0f
    /**
     * ACTION_UP compares against this start point to tell a tap from a drag.
     */
    private var startRawX = 0f
    private var startRawY = 0f
    /**
     * A movement under 10 raw pixels on both axes counts as a tap.
     */
    private val tapThreshold = 10f
    private var nativeAdClass: NativeAd? = null


    /**
     * A negative stored rating means no rating is saved, so the fixed text "4.6" is shown instead.
     * Otherwise the rating is shown with one decimal place, so 3.0f gives "3.0".
     */
    private fun updateRatingButton() {
        val rating = Utils.readUserRating(applicationContext)
        val ratingText = if (rating >= 0.0f) {
            String.format("%.1f", rating)
        } else {
            "4.6"
        }

        floatingRatingButton.text = ratingText
        floatingRatingButton.visibility = View.VISIBLE

        floatingRatingButton.setOnTouchListener { v, event ->
            when (event.action) {
                // Returning true for ACTION_DOWN keeps the later events of the gesture coming to
                // this listener. It also keeps the view's own click handling from running, so a
                // click happens only through performClick on ACTION_UP.
                MotionEvent.ACTION_DOWN -> {
                    dX_floating_btn = v.x - event.rawX
                    dY_floating_btn = v.y - event.rawY
                    startRawX = event.rawX
                    startRawY = event.rawY
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val screenWidth = resources.displayMetrics.widthPixels
                    val screenHeight = resources.displayMetrics.heightPixels
                    // The 16dp margin is converted to pixels, so density 2.0 gives 32 px.
                    val margin = 16 * resources.displayMetrics.density
                    val newX = event.rawX + dX_floating_btn
                    val newY = event.rawY + dY_floating_btn
                    // Keep the button on screen, with a larger gap at the top
                    val clampedX = newX.coerceIn(
                        margin,
                        screenWidth - v.width - margin
                    )
                    // The allowed top gap is three margins and the bottom gap is two. For example,
                    // a 2000 px screen at density 2 with a 100 px tall button limits Y to the
                    // range 96 to 1836.
                    val clampedY = newY.coerceIn(
                        3 * margin,
                        screenHeight - v.height - margin * 2
                    )
                    // A zero duration moves the button at once, so it follows the finger on every
                    // move event.
                    v.animate().x(clampedX).y(clampedY).setDuration(0).start()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    val screenWidth = resources.displayMetrics.widthPixels
                    val margin = 16 * resources.displayMetrics.density
                    // The button snaps to the side that holds its centre, and both halves use
                    // integer division. For example, on a 1080 px wide screen, a 120 px button at
                    // x=400 has its centre at 460, which is below 540, so it snaps to the left
                    // margin.
                    val snapX = if (v.x + (v.width) / 2 < screenWidth / 2) {
                        margin
                    } else {
                        screenWidth - v.width - margin
                    }
                    // The vertical position stays where the drag left it, and it was already
                    // clamped during the move events.
                    val constrainedY = v.y

                    v.animate().x(snapX).y(constrainedY).setDuration(100).start()

                    val deltaX = abs(event.rawX - startRawX)
                    val deltaY = abs(event.rawY - startRawY)
                    if (deltaX < tapThreshold && deltaY < tapThreshold) {
                        v.performClick()
                    }
                    true
                }

                else -> false
            }
        }

        // A null or blank stored link falls back to the built-in rating address. Either address is
        // opened with an ACTION_VIEW intent.
        floatingRatingButton.setOnClickListener { v ->
            val url: String? = Utils.readUserRatingLink(applicationContext)
            if (url.isNullOrBlank()) {
                val defaultUrl = "https://app.example/rating.html"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl)))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    /**
     * The asset views are looked up from the inflated layout and registered with the NativeAdView
     * before setNativeAd is called, so the SDK can match each view to its asset. A missing icon is
     * set to GONE, which frees its space, while a missing star rating or advertiser is set to
     * INVISIBLE, which keeps the layout's spacing.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView!!.setMediaContent(nativeAd.mediaContent)

        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView)
                .setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAd)
        // Video lifecycle callbacks are attached only when the ad's media content holds a video.
        val vc = nativeAd.mediaContent!!.videoController
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(PopulateNativeAdViewCallback())
        }
    }

    /**
     * Every callback here either is empty or calls only the base implementation.
     */
    private inner class PopulateNativeAdViewCallback : VideoController.VideoLifecycleCallbacks() {
        override fun onVideoStart() {}
        override fun onVideoPause() {}
        override fun onVideoEnd() {}
        override fun onVideoPlay() {}
        override fun onVideoMute(p0: Boolean) {
            super.onVideoMute(p0)
        }
    }

    /**
     * Load results are ignored. On a failed load the callback set with forNativeAd is not called,
     * so any ad already in the frame stays in place.
     */
    private inner class RefreshAdListener : AdListener() {
        override fun onAdLoaded() {
        }

        override fun onAdFailedToLoad(@NonNull loadAdError: LoadAdError) {
        }
    }


    /**
     * Requests one native ad for the Utils.ad_Native unit. When it arrives, the ad is checked
     * against the activity's state and then shown in fl_adplaceholder.
     */
    private fun refreshAd() {
        val context: Context = this
        val builder = AdLoader.Builder(context, Utils.ad_Native)
        builder.forNativeAd { unifiedNativeAd ->
            if (isDestroyed || isFinishing || isChangingConfigurations) {
                unifiedNativeAd.destroy() // Crucial: Destroy the new ad to prevent memory leaks
                return@forNativeAd
            }

            // The ad being replaced is destroyed before the new one is stored, and onDestroy
            // releases whichever ad is held last.
            nativeAdClass?.destroy()
            nativeAdClass = unifiedNativeAd

            val adFrame = findViewById<FrameLayout>(R.id.fl_adplaceholder)
            // The layout is inflated with no parent. Its root must be a NativeAdView, or the cast
            // below throws a ClassCastException.
            val adView = layoutInflater.inflate(R.layout.ad_unified, null)


            // After this cast, adView is smart-cast to NativeAdView for the rest of the block.
            adView as NativeAdView // Cast to the correct type if needed
            populateNativeAdView(unifiedNativeAd, adView)

            // Clearing the frame first keeps at most one ad view inside it.
            adFrame.removeAllViews()
            adFrame.addView(adView)
        }

        // Video ads start with sound on.
        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(RefreshAdListener()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroy() {
        if (nativeAdClass != null) {
            nativeAdClass?.destroy()
        }
        super.onDestroy()
    }
    //Open ads
    private fun loadOpenAd() {
        val mApplication = application
        // The app-open flow runs only when the application object is an AngApplication. Once it
        // reports completion, loading of the rewarded ad begins.
        if (mApplication !is AngApplication) return
        mApplication.showAdIfAvailable(this, LoadOpenAdListener())
    }

    private inner class LoadOpenAdListener : AngApplication.OnShowAdCompleteListener {
        override fun onShowAdComplete() {
            loadrewardVideoAds()
        }
    }

    private fun loadrewardVideoAds() {
        if (rewardVideoAds == null) {
            val loadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(@NonNull resourceObject: RewardedAd) {
                    rewardVideoAds = resourceObject
                }

                override fun onAdFailedToLoad(@NonNull loadAdError: LoadAdError) {
                    rewardVideoAds = null
                }
            }
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(
                this,
                Utils.ad_Rewarded,
                adRequest,
                loadCallback
            )
        }
    }

    /**
     * Each call sends a new request, whatever is currently held. The result overwrites
     * mInterstitialAd on success and clears it on failure.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, Utils.ad_Interstitial, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd = null
            }
        })
    }

    /**
     * The checks run in a fixed order. First, a start-connect flag of "no" connects at once for
     * caseVPNConnect, even when an ad is loaded. Next, an end-connect flag of "no" disconnects at
     * once for caseVPNConnectDisconnect. Otherwise, a loaded ad delays the case action until it is
     * dismissed, and with no ad the action runs right away. caseServerRealod is not affected by
     * either flag.
     */
    private fun showInterstitial(mCase: Int) {
        val mContext: Context = this
        if (Utils.readStringbyKey(mContext, Utils.ad_inter_startconnect_show)
                .equals("no") && mCase == caseVPNConnect
        ) {
            onRequestVPNConnection(serverid)
        } else if (Utils.readStringbyKey(mContext, Utils.ad_inter_endconnect_show)
                .equals("no") && mCase == caseVPNConnectDisconnect
        ) {
            if (Utils.readisv2ray(applicationContext)) {
                stopV2ray()
            } else {
                stopOpenvpn()
            }
        } else if (mInterstitialAd != null) {
            if (mInterstitialAd != null) {
                // The callback is set before show() so that the dismissal triggers both the reload
                // and the case action.
                mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        mInterstitialAd = null
                        loadInterstitialAd() // reload out interstitial
                        if (mCase == caseServerRealod) {
                            // A server reload opens the drawer if it is not already open, then
                            // shows a loading dialog and fetches the server list.
                            if (drawer != null && !drawer.isDrawerOpen(Gravity.START)) {
                                drawer.openDrawer(Gravity.START)
                            }
                            showLoadingDialog(getString(R.string.server_activity_message))
                            getserverDetails()
                        } else if (mCase == caseVPNConnect) {
                            onRequestVPNConnection(serverid)
                        } else if (mCase == caseVPNConnectDisconnect) {
                            if (Utils.readisv2ray(applicationContext)) {
                                stopV2ray()
                            } else {
                                stopOpenvpn()
                            }
                        }
                    }

                    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                        // On show failure the ad is handled as if dismissed, so a fresh one is
                        // requested and the case action runs.
                        mInterstitialAd = null
                        onAdDismissedFullScreenContent()
                    }

                    override fun onAdShowedFullScreenContent() {}
                }
            }
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(this@HomeActivity)
            }
        } else {
            // With no ad ready, a new interstitial is requested only when the ad setting is
            // "admob", and the case action still runs at once.
            if (Utils.readStringbyKey(mContext, Utils.ad).equals("admob")) {
                loadInterstitialAd()
            }
            if (mCase == caseServerRealod) {
                if (drawer != null && !drawer.isDrawerOpen(Gravity.START)) {
                    drawer.openDrawer(Gravity.START)
                }
                showLoadingDialog(getString(R.string.server_activity_message))
                getserverDetails()
            } else if (mCase == caseVPNConnect) {
                onRequestVPNConnection(serverid)
            } else if (mCase == caseVPNConnectDisconnect) {
                if (Utils.readisv2ray(applicationContext)) {
                    stopV2ray()
                } else {
                    stopOpenvpn()
                }
            }
        }
    }

    /**
     * Does nothing while an interstitial is already held.
     */
    private fun startInterstitial() {
        // Begin loading your interstitial.
        if (mInterstitialAd == null) loadInterstitialAd()
    }

    /**
     * Does nothing when no rewarded ad has loaded. After a dismissal the next ad is loaded, but a
     * failure to show only clears the field and loads nothing new.
     */
    fun displayrewardVideoAdsAds() {
        if (rewardVideoAds != null) {
            rewardVideoAds!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    rewardVideoAds = null
                    loadrewardVideoAds()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    rewardVideoAds = null
                }

                override fun onAdShowedFullScreenContent() {}
            }
            if (rewardVideoAds != null) {
                rewardVideoAds!!.show(
                    this@HomeActivity
                ) {
                    // This reward lambda runs only when the SDK reports that the reward was
                    // earned, and that report is what allows the connection.
                    Utils.setConnectionAllowfromAds(
                        true
                    )
                }
            }
        }
    }
}
