/*
 * When the consent form closes, this logs any error code and message as a warning. It then
 * initializes ads with the same activity and form whether or not an error occurred.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.internal.consent_sdk.z2;

import app.consent.ConsentDismissCallback;
import app.consent.ConsentError;

public final class ConsentDismissListener implements ConsentDismissCallback {
  public final Activity activity;
  public final z2 consentForm;

  public ConsentDismissListener(Activity activity, z2 consentForm) {
    this.activity = activity;
    this.consentForm = consentForm;
  }

  @Override
  public final void onDismissed(ConsentError error) {
    if (error != null) {
      Log.w("BluefinAds", "Consent form " + error.code + ": " + error.message);
    }
    app.core.AdConsentManager.initializeAds(activity, consentForm);
  }
}
