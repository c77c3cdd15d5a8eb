/*
 * Handles the result of a consent information update. On success, a() marks consent ready and then
 * either calls AdConsentManager.flushPendingCallbacks(false) or, for AdMob on a live activity, builds the
 * consent form loader from the consent SDK components and loads the form, with load and error
 * outcomes going to a ConsentDismissListener. On failure, b() marks consent ready, logs the error
 * and initializes ads anyway.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import app.consent.ConsentFormFactory;
import app.providers.ConsentLoaderProvider;

import com.google.android.gms.internal.consent_sdk.b7_2;
import com.google.android.gms.internal.consent_sdk.y5_2;
import com.google.android.gms.internal.consent_sdk.z2;

import java.util.Queue;

public final class ConsentFormPresenter implements da.c_2, da.b_2 {
    public final Activity activity;
    public final z2 consentInfo;

    public ConsentFormPresenter(Activity activity, z2 consentInfo) {
        this.activity = activity;
        this.consentInfo = consentInfo;
    }

    // Consent info updated: load and show the consent form when AdMob is the provider.
    @Override
    public void a() {
        // consentReady is set before any early return, so it is true whichever branch follows.
        app.core.AdConsentManager.initialized = true;
        String userId = app.core.AdConsentManager.ownerTag;
        app.core.AdsPolicy policy = app.core.AdConsentManager.loadAdConfig(this.activity);
        // A non-AdMob provider or a closing activity ends here with flushCallbacks(false) and no
        // form.
        if (!policy.isAdmob() || this.activity.isFinishing() || this.activity.isDestroyed()) {
            app.core.AdConsentManager.flushPendingCallbacks(false);
            return;
        }
        ConsentDismissListener dismissListener = new ConsentDismissListener(this.activity, this.consentInfo);
        com.google.android.gms.internal.consent_sdk.c_2 consentManager = com.google.android.gms.internal.consent_sdk.c_2.u(this.activity);
        // When the z2 obtained from consentManager.h reports a() true, the dismiss listener is
        // called directly with null and no form is loaded.
        if (((z2) ((b7_2) consentManager.h).d()).a()) {
            dismissListener.a(null);
            return;
        }
        ((Queue) ((com.google.android.gms.internal.consent_sdk.a0_2) ((b7_2) consentManager.g).d()).i.get()).add(System.currentTimeMillis());
        com.google.android.gms.internal.consent_sdk.p_2 builder = (com.google.android.gms.internal.consent_sdk.p_2) ((b7_2) consentManager.e).d();
        com.google.android.gms.internal.consent_sdk.f0_2.a();
        com.google.android.gms.internal.consent_sdk.o_2 onLoad = new com.google.android.gms.internal.consent_sdk.o_2(this.activity, dismissListener);
        y5_2 onError = new y5_2(2, dismissListener);
        com.google.android.gms.internal.consent_sdk.f0_2.a();
        com.google.android.gms.internal.consent_sdk.q_2 consentForm = (com.google.android.gms.internal.consent_sdk.q_2) builder.c.get();
        // Without a form in builder.c, the error callback receives the n1_2 error and nothing is
        // loaded.
        if (consentForm == null) {
            onError.e(new com.google.android.gms.internal.consent_sdk.n1_2(3, "No available form can be built.").a());
            return;
        }
        com.google.android.gms.internal.consent_sdk.b_2 consentComponent = (com.google.android.gms.internal.consent_sdk.b_2) builder.a.d();
        com.google.android.gms.internal.consent_sdk.c_2 formComponent = consentComponent.o;
        y5_2 onError1 = (y5_2) formComponent.b;
        b7_2 onError2 = b7_2.a(new y5_2(4, (y5_2) onError1));
        y5_2 callback = new y5_2(8, consentForm);
        y5_2 callback2 = new y5_2(7);
        y5_2 deps1 = (y5_2) formComponent.b;
        b7_2 deps2 = (b7_2) formComponent.f;
        com.google.android.gms.internal.consent_sdk.f_2 deps3 = (com.google.android.gms.internal.consent_sdk.f_2) formComponent.i_2;
        b7_2 deps4 = (b7_2) formComponent.c;
        ConsentFormFactory formLoader = new ConsentFormFactory(deps1, onError2, deps2, deps3, callback2, deps4);
        com.google.android.gms.internal.consent_sdk.o_2 onFormLoad = new com.google.android.gms.internal.consent_sdk.o_2(onError2, formLoader);
        b7_2 deps5 = (b7_2) formComponent.d;
        b7_2 deps6 = (b7_2) formComponent.g;
        b7_2 builderFactory = b7_2.a(new ConsentLoaderProvider(deps1, deps5, onError2, deps4, callback, onFormLoad, deps6, 2));
        // callback2.p can be set only once, since a second assignment throws, and it is assigned
        // before callback2.d() is asked for the loader.
        if (((b7_2) callback2.p) != null) {
            throw new IllegalStateException();
        }
        callback2.p = builderFactory;
        com.google.android.gms.internal.consent_sdk.l_2 loader = (com.google.android.gms.internal.consent_sdk.l_2) callback2.d();
        loader.n = true;
        // n is set to true on the loader before b starts it with the load and error callbacks,
        // both of which wrap dismissListener.
        loader.b(onLoad, onError);
    }

    @Override
    public void b(da.d_2 error) {
        app.core.AdConsentManager.initialized = true;
        Log.w("AcmeAds", "Consent update " + error.b + ": " + error.a);
        // Ads are initialized even though the consent update failed, using the same activity and
        // consent info.
        app.core.AdConsentManager.initializeAds(this.activity, this.consentInfo);
    }
}
