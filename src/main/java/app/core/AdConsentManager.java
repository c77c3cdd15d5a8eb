/*
 * Decides whether ads may load, using the stored ad policy, the AdMob application ID in the
 * manifest and the consent SDK, then starts Mobile Ads initialization. requestAds puts each caller
 * in pendingCallbacks. If no run is in flight, it either requests consent info or goes straight to
 * initializeAds. initializeAds answers the queued callers through flushPendingCallbacks with a
 * single result. All state is static and shared by every caller, so pendingCallbacks and loading
 * should only change through these methods. canShowAds checks the same gates without queuing.
 */
package app.core;

import app.ads.AppSettings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.am;
import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.gn;
import com.google.android.gms.internal.ads.ls;
import com.google.android.gms.internal.ads.mg0;
import com.google.android.gms.internal.consent_sdk.b7_2;
import com.google.android.gms.internal.consent_sdk.e7_2;
import com.google.android.gms.internal.consent_sdk.z2;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Executor;
import ud.Intrinsics;

public final class AdConsentManager {
    /**
     * Holds requests waiting on the current consent and initialization run; requestAds appends to
     * it and flushPendingCallbacks empties it.
     */
    public static final ArrayList pendingCallbacks = new ArrayList<>();
    public static final String TAG = "ExampleAds";
    public static String ownerTag;

    public static boolean initialized;
    /**
     * Set when requestAds starts a run and cleared by flushPendingCallbacks; while it is set, new
     * requests only join the queue.
     */
    public static boolean loading;
    public static boolean consentGranted;

    public static String getUserId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing userid preference yields an empty string, not null.
        String userId = AppSettings.getPrefString(context, "userid");
        return userId != null ? userId : "";
    }

    public static void flushPendingCallbacks(boolean result) {
        // loading is cleared and the list emptied before any callback runs, so a callback that
        // calls requestAds again starts a new run instead of waiting behind a finished one.
        loading = false;
        Iterable callbacks = hd.o_2.U0(pendingCallbacks);
        pendingCallbacks.clear();

        for (td.b_2 callback : (Iterable<td.b_2>) callbacks) {
            callback.w(result);
        }
    }

    public static AdsPolicy loadAdConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Missing ad or img_url preferences become empty strings, so AdsPolicy never receives null
        // here.
        String ad = AppSettings.getPrefString(context, "ad");
        String img = AppSettings.getPrefString(context, "img_url");

        return new AdsPolicy(
                ad != null ? ad : "",
                img != null ? img : ""
        );
    }

    public static void requestAds(Activity activity, td.b_2 callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AdsPolicy config = loadAdConfig(activity);

        // Any failed gate answers false at once without queuing, so a finishing or destroyed
        // activity is not added to pendingCallbacks.
        if (!config.isAdmob() || !app.ads.AdsManager.isReady() || activity.isFinishing() || activity.isDestroyed()) {
            callback.w(false);
            return;
        }

        String appId = "";
        try {
            String pkg = activity.getPackageName();
            // The ID is read from manifest meta-data. Any exception, such as an absent meta-data
            // bundle, leaves appId empty, and the pattern check below then rejects it.
            appId = activity.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            if (appId == null) appId = "";
        } catch (Exception ignored) {
        }

        // Accepts only IDs shaped as ca-app-pub- followed by 16 digits, a tilde and 10 digits;
        // anything else is logged and answered false.
        if (!com.google.android.gms.internal.play_billing.g2_2.s("ca-app-pub-[0-9]{16}~[0-9]{10}", "compile(...)", appId)) {
            Log.e("ExampleAds", "Missing or invalid AdMob application ID");
            callback.w(false);
            return;
        }

        String userId = getUserId(activity);
        // The request is queued before the loading check, so a caller arriving mid-run is still
        // answered by that run's flush.
        pendingCallbacks.add(new ra.PendingAdRequest(callback, userId, activity));

        if (loading) {
            return;
        }

        loading = true;
        z2 consentInformation = (z2) ((b7_2) com.google.android.gms.internal.consent_sdk.c_2.u(activity).h).d();

        if (initialized) {
            initializeAds(activity, consentInformation);
            return;
        }

        sa.d_2 infoListener = new sa.d_2();
        app.ads.ConsentFormPresenter consentCallback = new app.ads.ConsentFormPresenter(activity, consentInformation);
        app.ads.ConsentFormPresenter errorCallback = new app.ads.ConsentFormPresenter(activity, consentInformation);

        // The flag on consentInformation is written under its own lock. Then the listener and a
        // timestamp are attached, and the request runnable is posted to the consent service's
        // executor, with two ConsentFormPresenter instances passed in.
        synchronized (consentInformation.d) {
            consentInformation.g = true;
        }

        consentInformation.i = infoListener;
        ((Queue) consentInformation.f.f.get()).add(System.currentTimeMillis());

        com.google.android.gms.internal.consent_sdk.c_2 consentService = consentInformation.b;
        consentService.getClass();

        e7_2 requestRunnable = new e7_2(
                consentService,
                activity,
                infoListener,
                consentCallback,
                errorCallback,
                0
        );

        ((Executor) consentService.c).execute(requestRunnable);
    }

    /**
     * Answers false if the policy is not AdMob or info.a() is false, and true at once if
     * consentGranted is set. Otherwise it joins or starts Mobile Ads setup through the l6.j2_2
     * singleton, with an ActivityHolder that posts e0.ActivityTask on completion.
     */
    public static final void initializeAds(Activity activity, z2 info) {
        AdsPolicy config = loadAdConfig(activity);

        if (!config.isAdmob() || !info.a()) {
            flushPendingCallbacks(false);
            return;
        }

        if (consentGranted) {
            flushPendingCallbacks(true);
            return;
        }

        Context appContext = activity.getApplicationContext();
        ActivityHolder holder = new ActivityHolder(activity);

        l6.j2_2 adSettings = l6.j2_2.d();

        // Under lock d: if f is set, the holder is only added to e and the call returns. If g is
        // set, e() runs and the UI task is posted directly. Otherwise this call sets f and
        // performs the setup below.
        synchronized (adSettings.d) {
            if (adSettings.f) {
                adSettings.e.add(holder);
                return;
            }

            if (adSettings.g) {
                adSettings.e();
                activity.runOnUiThread(new e0.ActivityTask(activity, 1));
                return;
            }

            adSettings.f = true;
            adSettings.e.add(holder);
        }

        if (appContext == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }

        synchronized (adSettings.h) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adSettings.b(appContext);

                l6.f1_2 client = adSettings.i_2;
                if (client != null) {
                    client.Z3(new mg0(1, adSettings));
                    adSettings.i_2.d2(new ls());
                }

                adSettings.j.getClass();
                adSettings.j.getClass();
            } catch (RemoteException e) {
                q6.i.g("MobileAdsSettingManager initialization failed", e);
            }

            em.a(appContext);

            am lcKey = em.Lc;
            boolean shouldBg = false;
            boolean shouldSync = false;

            // If gn.a and the Lc setting both hold, setup runs on the background executor. If gn.b
            // and Lc hold, it goes to q6.b_2.b. Otherwise c() runs on the calling thread.
            if ((Boolean) gn.a.r() && (Boolean) l6.r_2.e.c.a(lcKey)) {
                shouldBg = true;
            } else if ((Boolean) gn.b.r() && (Boolean) l6.r_2.e.c.a(lcKey)) {
                shouldSync = true;
            }

            if (shouldBg) {
                q6.i.a("Initializing on bg thread");
                q6.b_2.a.execute(new l6.i2_2(adSettings, 1));
            } else if (shouldSync) {
                q6.b_2.b.execute(new l6.i2_2(adSettings, 0));
            } else {
                q6.i.a("Initializing on calling thread");
                adSettings.c();
            }

            // One h2_2 is built per ad format (interstitial, rewarded, app open) from the
            // application context.
            adSettings.a = new l6.h2_2(appContext, e6.a_2.INTERSTITIAL);
            adSettings.b = new l6.h2_2(appContext, e6.a_2.REWARDED);
            adSettings.c = new l6.h2_2(appContext, e6.a_2.APP_OPEN_AD);
        }
    }

    public static boolean canShowAds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        AdsPolicy config = loadAdConfig(context);

        // Same gates as requestAds plus consentGranted, after which the consent info's a() gives
        // the answer; nothing is queued.
        if (!config.isAdmob() || !app.ads.AdsManager.isReady() || !consentGranted) {
            return false;
        }

        return ((z2) ((b7_2) com.google.android.gms.internal.consent_sdk.c_2.u(context).h).d()).a();
    }

    public static void releaseOwner(String owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");

        // Only a matching owner string clears ownerTag; a release with any other owner leaves it
        // unchanged.
        if (Intrinsics.areEqual(ownerTag, owner)) {
            ownerTag = null;
        }
    }
}
