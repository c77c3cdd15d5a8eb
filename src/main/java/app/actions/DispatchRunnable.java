/*
 * Runs one of many unrelated deferred actions through a single Runnable: the constructor stores an
 * integer kind and an untyped target, and run() switches on kind, casts the target to the type
 * that branch expects and performs one action on it. Each kind must be paired with a target of the
 * matching type, because a mismatch only fails, with a ClassCastException, when run() executes.
 * Kinds that only parked files construct stand in DispatchRunnable_parked.java; any kind without a
 * case here falls to the default branch, which does nothing.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CancellationSignal;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;

import java.net.HttpURLConnection;

import app.account.AuthUtils;

import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

import wd.Action;
import app.widget.LoadingDialog;
import app.ui.OnboardingView2;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); it is final, so one instance always performs the same
     * action each time it runs.
     */
    public final int kind;
    /**
     * Untyped receiver of the action; each branch casts it, so its runtime type must match what
     * the branch for kind expects.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object o) {
        this.kind = kind;
        target = o;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kinds 0 and 7 report the same selector-launch failure through Y, differing only
                // in how the callback is obtained from the target.
                t0.d_2 selectorCallback = ((c1.b_2) target).d();
                ((y2.i) selectorCallback).B(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 3:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                return;
            case 4:
                androidx.activity.h_2.a((androidx.activity.h_2) target);
                return;
            case 6:
                // delayed pause and stop dispatch
                androidx.lifecycle.e0_2 processOwner = (androidx.lifecycle.e0_2) target;
                u_2 registry = processOwner.t;
                // Pause is dispatched only when p is 0, and q records that it happened so the stop
                // check below may proceed.
                if (processOwner.p == 0) {
                    processOwner.q = true;
                    registry.e(l_2.ON_PAUSE);
                }
                // Stop requires both o being 0 and q already set, so ON_STOP never goes out before
                // ON_PAUSE has; r marks that stop was sent.
                if (processOwner.o == 0 && processOwner.q) {
                    registry.e(l_2.ON_STOP);
                    processOwner.r = true;
                }
                return;
            case 7:
                t0.d_2 providerCallback = ((c1.b_2) target).d();
                ((y2.i) providerCallback).B(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 8:
                ((Toolbar) target).showOverflowMenu();
                return;
            case 15:
                OnboardingView2 onboardingView = (OnboardingView2) target;
                // Content is updated first so the layout requests on the inner view and on this
                // view measure the new content, and invalidate then redraws it.
                onboardingView.refreshDots();
                onboardingView.pager.requestLayout();
                onboardingView.requestLayout();
                onboardingView.invalidate();
                return;
            case 16:
                LoginActivity loginActivity = (LoginActivity) target;
                String string = loginActivity.getString(R.string.auth_guest_cannot_authorize);
                vd.j_2.e(string, "getString(...)");
                AuthUtils.showMessage(AuthUtils.INSTANCE, (Context) loginActivity, string, null, 28);
                return;
            case 17:
                RecordActivity recordActivity = (RecordActivity) target;
                // The animation becomes INVISIBLE, keeping its space, and the status text shows
                // the empty-record message as VISIBLE.
                recordActivity.getLaAnimation().setVisibility(4);
                recordActivity.getTvStatusMessage().setText(recordActivity.getString(R.string.record_empty));
                recordActivity.getTvStatusMessage().setVisibility(0);
                return;
            case 19:
                LoadingDialog loadingDialog = ((SignupActivity) target).accountStore;
                // Closes the signup loading dialog if one exists; a null dialog is ignored.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    return;
                }
                return;
            case 20:
                SplashActivity splashActivity = (SplashActivity) target;
                // Switches the splash screen into its startup-fault look: fixed RGB background,
                // white texts, the feedback button GONE and the fault form button VISIBLE.
                splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                TextView textView = splashActivity.getStatusText();
                if (textView != null) {
                    textView.setTextColor(-1);
                }
                ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                TextView textView2 = splashActivity.getStatusText();
                if (textView2 != null) {
                    String string2 = splashActivity.getString(R.string.fault_startup_title);
                    vd.j_2.e(string2, "getString(...)");
                    SpannableString spannableString = new SpannableString(string2);
                    // The whole title is enlarged 1.55 times and made bold; flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannableString.setSpan(new RelativeSizeSpan(1.55f), 0, string2.length(), 33);
                    spannableString.setSpan(new StyleSpan(1), 0, string2.length(), 33);
                    // highlight the contact address inside the title; 16 is its length
                    int emailStart = tg.g_2.y0(string2, "info@app.example", 0, false, 6);
                    // A negative index means the text was not found, so the extra 1.35 size and
                    // bold span are only added when it occurs in the title.
                    if (emailStart >= 0) {
                        int emailEnd = 16 + emailStart;
                        spannableString.setSpan(new RelativeSizeSpan(1.35f), emailStart, emailEnd, 33);
                        spannableString.setSpan(new StyleSpan(1), emailStart, emailEnd, 33);
                    }
                    textView2.setText(spannableString);
                }
                // The status text is shown only after its spans are set; a null view leaves
                // everything else applied.
                View view = splashActivity.getStatusText();
                if (view != null) {
                    view.setVisibility(0);
                    return;
                }
                return;
            case 22:
                ((ud.a_2) this.target).c();
                return;
            case 23:
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 24:
                ((Action) this.target).execute();
                return;
            case 25:
                AlertDialog alertDialog = (AlertDialog) this.target;
                // Dismisses only a showing dialog, and any exception from the check or the dismiss
                // is logged under EmailBindManager instead of propagating.
                try {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("EmailBindManager", "dismiss error: " + e.getMessage());
                    return;
                }
            case 27:
                ((CancellationSignal) this.target).cancel();
                return;
            // Any other kind does nothing; the cases that only parked files construct and the former
            // default branch stand in DispatchRunnable_parked.java.
            default:
                return;
        }
    }
}
