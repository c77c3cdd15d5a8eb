/*
 * Reacts to a consent form finishing: when an error object is given it logs a warning built from
 * the error's code and message, and in every case it then starts ad setup with the activity and
 * consent info held from construction.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import ca.a_2;
import ca.d_2;
import com.google.android.gms.internal.consent_sdk.z2;

public final class ConsentFormCallback implements a_2 {
    public final Activity activity;
    public final z2 consentInfo;

    public ConsentFormCallback(Activity activity, z2 consentInfo) {
        this.activity = activity;
        this.consentInfo = consentInfo;
    }

    @Override
    public final void a(d_2 error) {
        if (error != null) {
            String message = error.a;
            int code = error.b;
            Log.w("ExampleVpnAds", "Consent form " + code + ": " + message);
        }
        AdConsentManager.initializeAds(this.activity, this.consentInfo);
    }
}
