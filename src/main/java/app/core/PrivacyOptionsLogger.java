/*
 * Privacy-options callback that logs a warning with the error's two fields when an error is given,
 * and ignores null.
 */
package app.core;

import android.util.Log;

public final class PrivacyOptionsLogger implements ca.a_2 {
    @Override
    public final void a(ca.d_2 consentFormError) {
        if (consentFormError != null) {
            String tag = "ExampleAds";
            String msg = "Privacy options " + consentFormError.b + ": " + consentFormError.a;
            Log.w(tag, msg);
        }
    }
}
