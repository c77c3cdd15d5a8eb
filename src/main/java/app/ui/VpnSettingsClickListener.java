/*
 * Dispatches clicks from several controls on the VPN settings screen, with the action picked by
 * the mode given at construction. Mode 0 opens AppManager with a slide transition, and mode 1 runs
 * the privacy options flow. Mode 2 shows a JournalDialogFragment, mode 3 opens the privacy policy,
 * and any other value shows the location management list. That list hands the chosen item index to
 * VpnLocationDialogListener in mode 3. The listener only reads the activity and keeps no state
 * between clicks.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.ads.PrivacyOptionsLogger;

import com.google.android.gms.internal.consent_sdk.b7_2;
import com.google.android.gms.internal.consent_sdk.c2_2;
import com.google.android.gms.internal.consent_sdk.c_2;
import com.google.android.gms.internal.consent_sdk.e7_2;
import com.google.android.gms.internal.consent_sdk.f0_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.p_2;
import com.google.android.gms.internal.consent_sdk.z2;

import java.util.concurrent.Executor;

import org.galmevex.android.client.ui.AppManager;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.pelletix.android.client.R;

public final class VpnSettingsClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value above 3 falls through to the location menu.
     */
    public final int mode;

    public final VpnSettingsActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VpnSettingsActivity vpnSettingsActivity;
        switch (this.mode) {
            case 0:
                vpnSettingsActivity = this.activity;
                vpnSettingsActivity.startActivity(new Intent(vpnSettingsActivity, (Class<?>) AppManager.class));
                // Applied right after startActivity, so the slide-in-right and slide-out-left
                // transition is used for this launch.
                vpnSettingsActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case 1:
                VpnSettingsActivity settingsActivity = this.activity;
                // Show the consent privacy options form when the consent SDK reports it is needed
                if (((z2) ((b7_2) c_2.u(settingsActivity).h).d()).b() == 3) {
                    PrivacyOptionsLogger privacyOptionsLogger = new PrivacyOptionsLogger();
                    p_2 formLoader = (p_2) ((b7_2) c_2.u(settingsActivity).e).d();
                    formLoader.getClass();
                    f0_2.a();
                    z2 consentInfo = (z2) ((b7_2) c_2.u(settingsActivity).h).d();
                    // Each outcome posts a different code together with privacyOptionsLogger: 0
                    // when no consent info is returned, 2 when its status reads 2, 3 when no form
                    // is loaded, and 1 before a retry is attempted.
                    if (consentInfo == null) {
                        f0_2.a.post(new n_2(privacyOptionsLogger, 0));
                    } else if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                        if (consentInfo.b() == 2) {
                            f0_2.a.post(new n_2(privacyOptionsLogger, 2));
                        } else {
                            l_2 form = (l_2) formLoader.d.get();
                            if (form == null) {
                                f0_2.a.post(new n_2(privacyOptionsLogger, 3));
                            } else {
                                // Reached only when a loaded form exists. It is called with the
                                // activity and the logger, and then a task built from formLoader
                                // is run.
                                form.a(settingsActivity, privacyOptionsLogger);
                                formLoader.b.execute(new com.google.android.gms.internal.consent_sdk.i(1, formLoader));
                            }
                        }
                    } else {
                        f0_2.a.post(new n_2(privacyOptionsLogger, 1));
                        // A retry starts at most once at a time. The in-progress value is read and
                        // then set under the same lock, and the break after execute skips the
                        // warning log below.
                        if (consentInfo.c()) {
                            boolean inProgress;
                            synchronized (consentInfo.e) {
                                inProgress = consentInfo.h;
                            }
                            if (!inProgress) {
                                synchronized (consentInfo.e) {
                                    consentInfo.h = true;
                                }
                                c_2 client = consentInfo.b;
                                sa.d_2 parameters = consentInfo.i;
                                c2_2 successListener = new c2_2(consentInfo);
                                c2_2 failureListener = new c2_2(consentInfo);
                                client.getClass();
                                e7_2 task = new e7_2(client, settingsActivity, parameters, successListener, failureListener, 0);
                                ((Executor) client.c).execute(task);
                                break;
                            }
                        }
                        // Reached when no retry was started; the two values are logged under the
                        // names shown in the message.
                        boolean updateCalled = consentInfo.c();
                        boolean retryInProgress;
                        synchronized (consentInfo.e) {
                            retryInProgress = consentInfo.h;
                        }
                        Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled + ", retryRequestIsInProgress=" + retryInProgress);
                    }
                }
                break;
            case 2:
                androidx.fragment.app.FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                // The dialog is shown, under the tag home.lan.proxy.modal, only while the fragment
                // manager's state is not saved.
                if (!fragmentManager.isStateSaved()) {
                    new JournalDialogFragment().show(fragmentManager, "home.lan.proxy.modal");
                    break;
                }
                break;
            case 3:
                vpnSettingsActivity = this.activity;
                vpnSettingsActivity.openPrivacyPolicy();
                break;
            default:
                vpnSettingsActivity = this.activity;
                // The item order (system settings, withdraw consent, privacy policy) must stay in
                // step with the which values 0, 1 and 2 handled by VpnLocationDialogListener mode
                // 3.
                new AlertDialog.Builder(vpnSettingsActivity).setTitle(R.string.location_manage_title).setItems(new CharSequence[]{vpnSettingsActivity.getString(R.string.location_system_settings), vpnSettingsActivity.getString(R.string.location_withdraw_consent), vpnSettingsActivity.getString(R.string.location_privacy_policy)}, new VpnLocationDialogListener(vpnSettingsActivity, 3)).show();
                break;
        }
    }

    /**
     * Modes 0 to 3 select specific actions, and any other value shows the location menu.
     */
    public VpnSettingsClickListener(VpnSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
