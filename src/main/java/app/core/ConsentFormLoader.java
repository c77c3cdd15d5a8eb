/*
 * Handles two callbacks for one activity, a() and b(error), both of which first set
 * AdConsentManager.initialized. When AdConsentManager.loadAdConfig(activity).a() is true and the
 * activity is still alive, a() either completes a ConsentFormCallback at once with a(null), or
 * assembles a form loader from providers read from the component returned by c_2.u(activity) and
 * starts it with listeners built around that callback. In every other case a() flushes
 * AdConsentManager's pending callbacks with false. b() logs the error's two fields and then
 * initializes ads with the stored consent information.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.internal.consent_sdk.a0_2;
import com.google.android.gms.internal.consent_sdk.b7_2;
import com.google.android.gms.internal.consent_sdk.f0_2;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.n1_2;
import com.google.android.gms.internal.consent_sdk.o_2;
import com.google.android.gms.internal.consent_sdk.p_2;
import com.google.android.gms.internal.consent_sdk.q_2;
import com.google.android.gms.internal.consent_sdk.y5_2;
import com.google.android.gms.internal.consent_sdk.z2;

import java.util.Queue;

import consentform.ConsentFormFactory;
import inject.IndexedProvider;

public final class ConsentFormLoader implements ca.c_2, ca.b_2 {
    public final Activity activity;
    public final z2 consentInformation;

    public ConsentFormLoader(Activity activity, z2 consentInformation) {
        this.activity = activity;
        this.consentInformation = consentInformation;
    }

    @Override
    public void a() {
        // Set before any branch, so AdConsentManager is flagged initialized even when no form is
        // shown or the activity has gone away.
        AdConsentManager.initialized = true;
        String tag = AdConsentManager.TAG;
        Activity activity = this.activity;
        // The isFinishing and isDestroyed checks keep a form from being built for an activity that
        // can no longer show one; if any condition fails, control drops to
        // flushPendingCallbacks(false).
        if (AdConsentManager.loadAdConfig(activity).a() && !activity.isFinishing() && !activity.isDestroyed()) {
            ConsentFormCallback callback = new ConsentFormCallback(activity, this.consentInformation);
            com.google.android.gms.internal.consent_sdk.c_2 component =
                    com.google.android.gms.internal.consent_sdk.c_2.u(activity);
            // Consent already obtained: finish without showing a form
            if (((z2) ((b7_2) component.h).d()).a()) {
                callback.a(null);
                return;
            }
            ((Queue) ((a0_2) ((b7_2) component.g).d()).i.get()).add(System.currentTimeMillis());
            p_2 formManager = (p_2) ((b7_2) component.e).d();
            f0_2.a();
            o_2 formListener = new o_2(activity, callback);
            y5_2 failureListener = new y5_2(2, callback);
            f0_2.a();
            q_2 formSource = (q_2) formManager.c.get();
            // With no form source, the failure listener gets an n1_2 built with code 3 and a
            // message, and no loader is assembled.
            if (formSource == null) {
                failureListener.e(new n1_2(3, "No available form can be built.").a());
                return;
            }
            com.google.android.gms.internal.consent_sdk.b_2 formComponent =
                    (com.google.android.gms.internal.consent_sdk.b_2) formManager.a.d();
            com.google.android.gms.internal.consent_sdk.c_2 graph = formComponent.o;
            y5_2 baseProvider = (y5_2) graph.b;
            b7_2 cachedBaseProvider = b7_2.a(new y5_2(4, baseProvider));
            y5_2 sourceProvider = new y5_2(8, formSource);
            // Created unbound and handed to formFactory before formProvider exists; it can only be
            // bound once that provider has been built below.
            y5_2 delegateProvider = new y5_2(7);
            y5_2 applicationProvider = (y5_2) graph.b;
            b7_2 handlerProvider = (b7_2) graph.f;
            f_2 formConfig = (f_2) graph.i_2;
            b7_2 uiProvider = (b7_2) graph.c;
            ConsentFormFactory formFactory = new ConsentFormFactory(applicationProvider, cachedBaseProvider,
                    handlerProvider, formConfig, delegateProvider, uiProvider);
            o_2 factoryListener = new o_2(cachedBaseProvider, formFactory);
            b7_2 networkProvider = (b7_2) graph.d;
            b7_2 sessionProvider = (b7_2) graph.g;
            b7_2 formProvider = b7_2.a(new IndexedProvider(applicationProvider, networkProvider, cachedBaseProvider,
                    uiProvider, sourceProvider, factoryListener, sessionProvider, 2));
            // The delegate may only be bound once
            if (delegateProvider.p != null) {
                throw new IllegalStateException();
            }
            delegateProvider.p = formProvider;
            // The loader is read from the same provider that was just bound, so the binding has to
            // come first.
            l_2 loader = (l_2) delegateProvider.d();
            loader.n = true;
            // Both listeners were given the same callback.
            loader.b(formListener, failureListener);
        } else {
            AdConsentManager.flushPendingCallbacks(false);
        }
    }

    @Override
    public void b(ca.d_2 error) {
        // As in a(), the flag is set first, and ads are initialized even on this error path.
        AdConsentManager.initialized = true;
        Log.w("ExampleAds", "Consent update " + error.b + ": " + error.a);
        AdConsentManager.initializeAds(this.activity, this.consentInformation);
    }
}
