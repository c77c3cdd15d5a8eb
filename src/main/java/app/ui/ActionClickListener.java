/*
 * Routes clicks on the VPN settings screen to one of five behaviours, chosen by the action code
 * fixed when the listener is built. Code 0 opens the app manager with a slide transition. Code 1
 * runs the consent privacy-options flow through the consent_sdk classes. Code 2 shows a
 * ConsentDialogFragment. Code 3 opens the privacy policy. Any other code shows a
 * location-management list whose item taps go to a LocationDialogClickListener with action 3. Each
 * button gets its own instance, and they all share the same activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.consent_sdk.b7_2;
import com.google.android.gms.internal.consent_sdk.e7_2;

import java.util.concurrent.Executor;

import app.ads.AdConsentManager;
import app.ads.AppSettings;
import app.ads.PrivacyOptionsListener;
import cg.d_2;
import org.galmevex.android.client.ui.AppManager;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class ActionClickListener implements View.OnClickListener {
    public final VpnSettingsActivity activity;
    /**
     * Chooses the branch in onClick. The switch has no case that rejects a value, so every code
     * outside 0 to 3 takes the default branch.
     */
    public final int action;

    public ActionClickListener(VpnSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                VpnSettingsActivity activity = this.activity;
                int defaultValue = VpnSettingsActivity.DEFAULT_VALUE;
                activity.startActivity(new Intent(activity, AppManager.class));
                // Must run right after startActivity so the slide animations apply to this
                // transition and not to a later one.
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                return;
            case 1:
                VpnSettingsActivity activity2 = this.activity;
                int defaultValue2 = VpnSettingsActivity.DEFAULT_VALUE;
                String userId = AdConsentManager.cachedUserId;
                // The privacy-options path runs only when b() on the object from the component's h
                // supplier returns 3. For any other status the click does nothing.
                if (((com.google.android.gms.internal.consent_sdk.z2) ((b7_2) com.google.android.gms.internal.consent_sdk.c_2.u(activity2).h).d())
                        .b() == 3) {
                    PrivacyOptionsListener privacyOptionsListener = new PrivacyOptionsListener();
                    com.google.android.gms.internal.consent_sdk.p_2 formLoader = (com.google.android.gms.internal.consent_sdk.p_2) ((b7_2) com.google.android.gms.internal.consent_sdk.c_2.u(activity2).e).d();
                    formLoader.getClass();
                    com.google.android.gms.internal.consent_sdk.f0_2.a();
                    // Fetched again from the same supplier as the status check, so the null test
                    // below guards this second read.
                    com.google.android.gms.internal.consent_sdk.z2 consentInfo = (com.google.android.gms.internal.consent_sdk.z2) ((b7_2) com.google.android.gms.internal.consent_sdk.c_2.u(activity2).h).d();
                    // With no object, the listener is told through a runnable posted on f0_2.a
                    // with code 0, and nothing is shown.
                    if (consentInfo == null) {
                        com.google.android.gms.internal.consent_sdk.f0_2.a.post(new com.google.android.gms.internal.consent_sdk.n_2(privacyOptionsListener, 0));
                        return;
                    } else if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                        // Status 2 reports code 2 to the listener without showing a form.
                        if (consentInfo.b() == 2) {
                            com.google.android.gms.internal.consent_sdk.f0_2.a.post(new com.google.android.gms.internal.consent_sdk.n_2(privacyOptionsListener, 2));
                            return;
                        }
                        com.google.android.gms.internal.consent_sdk.l_2 form = (com.google.android.gms.internal.consent_sdk.l_2) formLoader.d.get();
                        // No cached form in formLoader.d reports code 3 instead of showing
                        // anything.
                        if (form == null) {
                            com.google.android.gms.internal.consent_sdk.f0_2.a.post(new com.google.android.gms.internal.consent_sdk.n_2(privacyOptionsListener, 3));
                            return;
                        }
                        // The form is shown first. The formLoader task then runs on its b
                        // executor.
                        form.a(activity2, privacyOptionsListener);
                        formLoader.b.execute(new com.google.android.gms.internal.consent_sdk.i(1, formLoader));
                        return;
                    } else {
                        // Code 1 is posted to the listener before any retry, so a started retry
                        // does not delay the reply.
                        com.google.android.gms.internal.consent_sdk.f0_2.a.post(new com.google.android.gms.internal.consent_sdk.n_2(privacyOptionsListener, 1));
                        // Start one retry of the consent info request unless one is already running
                        if (consentInfo.c()) {
                            boolean retrying;
                            // Flag h is guarded by lock e and marks a retry in progress. Setting
                            // it before execute makes later clicks skip to the warning below
                            // instead of starting a second request.
                            synchronized (consentInfo.e) {
                                retrying = consentInfo.h;
                            }
                            if (!retrying) {
                                synchronized (consentInfo.e) {
                                    consentInfo.h = true;
                                }
                                com.google.android.gms.internal.consent_sdk.c_2 component = consentInfo.b;
                                d_2 requestParams = consentInfo.i;
                                com.google.android.gms.internal.consent_sdk.c2_2 successListener = new com.google.android.gms.internal.consent_sdk.c2_2(consentInfo);
                                com.google.android.gms.internal.consent_sdk.c2_2 failureListener = new com.google.android.gms.internal.consent_sdk.c2_2(consentInfo);
                                component.getClass();
                                ((Executor) component.c).execute(new e7_2(component, activity2, requestParams, successListener, failureListener, 0));
                                return;
                            }
                        }
                        // Reached when c() is false or a retry is already running. Both flags are
                        // read again so the warning shows their current values.
                        boolean updateCalled = consentInfo.c();
                        boolean retryInProgress;
                        synchronized (consentInfo.e) {
                            retryInProgress = consentInfo.h;
                        }
                        Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled + ", retryRequestIsInProgress=" + retryInProgress);
                        return;
                    }
                }
                return;
            case 2:
                androidx.fragment.app.x_2 activity3 = this.activity;
                int defaultValue3 = VpnSettingsActivity.DEFAULT_VALUE;
                // The dialog is shown under the tag home.lan.proxy.modal only when M() on the
                // activity's n() result is false. Otherwise the click is ignored.
                if (!activity3.n().M()) {
                    new ConsentDialogFragment().W(activity3.n(), "home.lan.proxy.modal");
                    return;
                }
                return;
            case 3:
                VpnSettingsActivity vpnSettingsActivity = this.activity;
                int defaultValue4 = VpnSettingsActivity.DEFAULT_VALUE;
                boolean enabled = AppSettings.enabled;
                vpnSettingsActivity.openPrivacyPolicy();
                return;
            default:
                VpnSettingsActivity vpnSettingsActivity2 = this.activity;
                int defaultValue5 = VpnSettingsActivity.DEFAULT_VALUE;
                // The item order here (system settings, withdraw consent, privacy policy) must
                // match the index checks in LocationDialogClickListener action 3.
                new AlertDialog.Builder(vpnSettingsActivity2).setTitle(org.pelletix.android.client.R.string.location_manage_title).setItems(new CharSequence[]{vpnSettingsActivity2.getString(org.pelletix.android.client.R.string.location_system_settings), vpnSettingsActivity2.getString(org.pelletix.android.client.R.string.location_withdraw_consent), vpnSettingsActivity2.getString(org.pelletix.android.client.R.string.location_privacy_policy)}, new app.ui.LocationDialogClickListener(vpnSettingsActivity2, 3)).show();
                return;
        }
    }
}
