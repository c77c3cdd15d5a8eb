/*
 * Logs a warning with the status and message of any non-null PrivacyOptions delivered to this
 * callback. A null value is ignored.
 */
package app.ads;

import android.util.Log;
import ca.PrivacyOptions;
import ca.PrivacyOptionsCallback;

public final class PrivacyOptionsListener implements PrivacyOptionsCallback {
   @Override
   public final void onPrivacyOptions(PrivacyOptions options) {
      if (options != null) {
         Log.w("AppAds", "Privacy options " + options.status + ": " + options.message);
      }

   }
}
