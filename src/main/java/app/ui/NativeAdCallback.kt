/*
 * Handles two ad callbacks: a loaded native ad and a successful reward. Four untyped fields hold a
 * host, a name, a source and a callback object. Each handler casts these fields to the types it
 * expects, so the constructor arguments must match the handler that will run. onNativeAdLoaded
 * either binds the ad into the home screen's placeholder or calls e() on it. onSuccess marks the
 * reward, saves it and launches a confirmation coroutine.
 */
package app.ui

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.RemoteException
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import adlog.AdLogger
import ads.RewardListener
import app.account.ActivityActionCoroutine
import app.ads.AdsManager
import app.ads.RewardGate
import app.core.AdConsentManager
import nativeads.NativeAdLoadedListener

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.gu as hu
import com.google.android.gms.internal.ads.zq

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R

class NativeAdCallback : NativeAdLoadedListener, RewardListener {
    /**
     * Declared as Any?. The real types come from the casts: HomeActivity or Activity, String,
     * String, and Ref.ObjectRef or vd.r_2.
     */
    @JvmField
    val host: Any?
    @JvmField
    val name: Any?
    @JvmField
    val source: Any?
    @JvmField
    val callback: Any?

    constructor(host: Any?, name: Any?, source: Any?, callback: Any?) {
        this.host = host;
        this.name = name;
        this.source = source;
        this.callback = callback;
    }

    /**
     * Reorders the arguments so that activity becomes host and ref becomes callback, which matches
     * the casts in onSuccess.
     */
    constructor(name: String, activity: Activity, ref: vd.r_2, source: String) : this(activity, name, source, ref)

    override fun onNativeAdLoaded(ad: hu) {
        // These casts throw ClassCastException if the instance was built with other types, for
        // example a host that is not a HomeActivity.
        val activity = this.host as HomeActivity;
        val name = this.name as String;
        val source = this.source as String;
        val ref = this.callback as Ref.ObjectRef<hu?>;
        // The ad is bound only while the activity is alive, not being recreated, and allowed to
        // show ads. Any other case falls through to e() at the end.
        if(!activity.isDestroyed && !activity.isFinishing && !activity.isChangingConfigurations && AdConsentManager.canShowAds(activity)) {
            val config = AdConsentManager.loadAdConfig(activity);
            // Binding also requires an AdMob config without a valid image URL, a name equal to the
            // current user id, and a source equal to the current account scope. A mismatch in any
            // of these falls through to e().
            if (config.isAdmob() == true && config.hasValidImageUrl() == false && name == AdConsentManager.getUserId(activity) && source == AdsManager.accountScope) {
                // The previously stored ad, if any, gets e() before being replaced. ref.element
                // then exposes the new ad to whoever holds the ref.
                activity.adLoader3?.e()
                activity.adLoader3 = ad;
                ref.element = ad;
                if (AdsManager.accountScope == source) {
                    AdsManager.trackAd(ad, "native", "ca-app-pub-0000000000000000/0000000000", "home");
                }
                // The layout is inflated with a null parent and is only attached to the
                // placeholder at the end.
                val fl = activity.findViewById<FrameLayout>(R.id.fl_adplaceholder);
                val adView =
                    activity.layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView;
                val mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView
                adView.mediaView = mediaView
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
                adView.setIconView(adView.findViewById(R.id.ad_app_icon))
                adView.starRatingView = adView.findViewById(R.id.ad_stars)
                adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
                (adView.headlineView as TextView).text = ad.b()
                adView.mediaView!!.setMediaContent(ad.g())
                // A missing icon is hidden with GONE, so it takes no space. A missing rating or
                // advertiser uses INVISIBLE, which keeps its layout space.
                if (ad.c == null) {
                    adView.iconView!!.visibility = View.GONE
                } else {
                    (adView.iconView as ImageView).setImageDrawable(ad.c!!.q as Drawable)
                    adView.iconView!!.visibility = View.VISIBLE
                }
                if (ad.h() == null) {
                    adView.starRatingView!!.visibility = View.INVISIBLE
                } else {
                    val f = ad.h()!!
                    (adView.starRatingView as RatingBar).rating = f.toFloat()
                    adView.starRatingView!!.visibility = View.VISIBLE
                }
                if (ad.f() == null) {
                    adView.advertiserView!!.visibility = View.INVISIBLE
                } else {
                    (adView.advertiserView as TextView).text = ad.f()
                    adView.advertiserView!!.visibility = View.VISIBLE
                }
                adView.setNativeAd(ad)
                // Copies the remote controller from the media content's delegate onto its video
                // controller. A RemoteException is only logged and leaves no remote set.
                val vc = ad.g()!!
                val z = vc.videoController
                try {
                    val existingVc = vc.delegate
                    if (existingVc.h() != null) {
                        z.setRemote(existingVc.h())
                    }
                } catch (e: RemoteException) {
                    AdLogger.warn("Exception occurred while getting video controller", e)
                }
                // The remote field is read under the controller's lock. Lifecycle callbacks are
                // attached only when a remote controller exists.
                val synchronized = synchronized(z.lock) { z.remote != null }
                if (synchronized) {
                    z.setLifecycleCallbacks(
                        AdVideoListener()
                    )
                }
                // Earlier ad views are cleared so the placeholder holds only this ad. The return
                // then skips the e() call below.
                fl.removeAllViews()
                fl.addView(adView)
                fl.visibility = View.VISIBLE
                return
            }
        }
        // Reached whenever any check above fails, so the unused ad gets e().
        ad.e()
    }

    /**
     * Does nothing when RewardGate refuses this activity and name. Otherwise it sets ref.o and
     * records the pending reward for source. It then launches ActivityActionCoroutine on
     * RewardGate.scope and stores the job, passed through ug.x_2, in RewardGate.loadJob.
     */
    override fun onSuccess(ad: zq) {
        val name = this.name as String;
        val activity = this.host as Activity;
        val ref = this.callback as vd.r_2;
        val source = this.source as String;
        if (!RewardGate.canShowReward(activity, name)) {
            return
        }
        ref.o = true;
        // The pending reward is saved before the launch, so it is recorded even if the launched
        // coroutine later fails or is cancelled.
        AdsManager.savePendingReward(source)
        RewardGate.loadJob = ug.x_2(RewardGate.scope.launch(
            block = {
                ActivityActionCoroutine(source, name, activity).run()
                // The gate stays busy until the confirmation round ends.
                if (RewardGate.canShowReward(activity, name)) RewardGate.busy = false
            }
        ))
    }
}
