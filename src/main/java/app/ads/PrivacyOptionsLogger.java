/*
 * Logs a warning with the error's b and a fields; a null error is ignored.
 */
package app.ads;

import android.util.Log;

public final class PrivacyOptionsLogger implements da.a_2 {
    @Override public final void a(da.d_2 error) {
        if (error != null) Log.w("AcmeAds", "Privacy options " + error.b + ": " + error.a);
    }
}
