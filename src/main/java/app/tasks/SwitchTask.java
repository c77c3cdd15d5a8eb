/*
 * Wraps a numbered action and an untyped target in one Runnable, so that many small deferred jobs
 * can be posted through a single class. The constructor stores an integer kind and a target
 * object. When run is called, it switches on kind, casts the target to the type that branch
 * expects and does one short job. These jobs include updating views, completing a pending result,
 * closing a connection or saving a list to preferences. Callers must pair each kind with a target
 * of the matching type, and any kind without its own case treats the target as a
 * CancellationSignal and cancels it. Kinds that only parked files construct stand in
 * SwitchTask_parked.java.
 */
package app.tasks;

import android.app.AlertDialog;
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
import androidx.lifecycle.e0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;

import app.account.AuthUtils;
import app.referral.OfflineGuard;
import functions.Action;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class SwitchTask implements Runnable {
    /**
     * Selects the branch of run and is fixed at construction, so a given task does the same job
     * every time it runs.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch; a target whose type does not match its kind makes
     * run throw ClassCastException.
     */
    public final Object target;

    public SwitchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every listed case returns on its own; only a kind with no case of its own falls out of
        // the switch and reaches the cancel call that follows it.
        switch (this.kind) {
            case 0:
                {
                    // Case 0 and case 5 build the same error with the same message and the value 3
                    // and pass it to B; they differ only in where the completion comes from,
                    // getCompletion on a TaskHost here and getTask on a TaskProvider there.
                    t0.d_2 completion = ((c1.b_2) this.target).d();
                    u0.d_2 error = new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                            3);
                    ((y2.i) completion).B(error);
                    return;
                }
            case 1:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                return;
            case 2:
                androidx.activity.h_2.a((androidx.activity.h_2) this.target);
                return;
            case 4:
                {
                    e0_2 lifecycleCallbacks = (e0_2) this.target;
                    u_2 lifecycleRegistry = lifecycleCallbacks.t;
                    // ON_PAUSE is dispatched only when p is zero, and q records that it happened.
                    // ON_STOP follows only once o is also zero and q is set, so this path never
                    // sends a stop without a recorded pause. r is then set to mark the stop.
                    if (lifecycleCallbacks.p == 0) {
                        lifecycleCallbacks.q = true;
                        lifecycleRegistry.e(l_2.ON_PAUSE);
                    }
                    if (lifecycleCallbacks.o == 0 && lifecycleCallbacks.q) {
                        lifecycleRegistry.e(l_2.ON_STOP);
                        lifecycleCallbacks.r = true;
                    }
                    return;
                }
            case 5:
                {
                    t0.d_2 completion = ((c1.b_2) this.target).d();
                    u0.d_2 error = new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                            3);
                    ((y2.i) completion).B(error);
                    return;
                }
            case 8:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 10:
                OfflineGuard offlineGuard = (OfflineGuard)this.target;
                // The offline flag is set before the connection is taken. getAndSet(null) hands
                // the pending connection to exactly one caller, so repeated runs never disconnect
                // the same connection twice, and null means nothing was pending.
                offlineGuard.offline.set(true);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)offlineGuard.pendingError.getAndSet(null);
                if (httpsURLConnection == null) return;
                {
                    httpsURLConnection.disconnect();
                    return;
                }
            case 16:
                {
                    LoginActivity loginActivity = (LoginActivity) this.target;
                    String message = loginActivity.getString(R.string.auth_guest_cannot_authorize);
                    AuthUtils.showMessage(AuthUtils.instance, loginActivity, message, null, 28);
                    return;
                }
            case 19:
                app.widget.LoadingDialog progressDialog = ((SignupActivity)this.target).accountStore;
                // A null dataHelper makes this case do nothing.
                if (progressDialog == null) return;
                progressDialog.dismiss();
                return;
            case 20:
                {
                    SplashActivity splashActivity = (SplashActivity) this.target;
                    // Paints the splash background rgb(246, 89, 61) and turns the status and
                    // version text white, since -1 is 0xFFFFFFFF. It also hides the email feedback
                    // button with 8 (GONE) and shows the fault form button with 0 (VISIBLE).
                    splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                    TextView statusText = splashActivity.getStatusText();
                    if (statusText != null) {
                        statusText.setTextColor(-1);
                    }
                    ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                    ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                    ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                    TextView titleView = splashActivity.getStatusText();
                    if (titleView != null) {
                        String title = splashActivity.getString(R.string.fault_startup_title);
                        SpannableString styledTitle = new SpannableString(title);
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold, so the
                        // whole title is enlarged to 1.55 times and bolded.
                        styledTitle.setSpan(new RelativeSizeSpan(1.55F), 0, title.length(), 33);
                        styledTitle.setSpan(new StyleSpan(1), 0, title.length(), 33);
                        // Emphasises the contact address when the title contains it.
                        int addressStart = vg.g_2.x0(title, "mail@web.example", 0, false, 6);
                        if (addressStart >= 0) {
                            // 16 is the length of the searched string, so the spans cover exactly
                            // that text. Relative size spans multiply, so the address is drawn at
                            // 1.55 × 1.35, about 2.09 times the base size.
                            int addressEnd = addressStart + 16;
                            styledTitle.setSpan(new RelativeSizeSpan(1.35F), addressStart, addressEnd, 33);
                            styledTitle.setSpan(new StyleSpan(1), addressStart, addressEnd, 33);
                        }
                        titleView.setText(styledTitle);
                    }
                    // statusText, which already holds the styled title, is made visible last;
                    // every use of it is null-checked separately.
                    View shownView = splashActivity.getStatusText();
                    if (shownView != null) {
                        shownView.setVisibility(0);
                    }
                    return;
                }
            case 23:
                ((ud.a_2) this.target).c();
                return;
            case 24:
                ((HttpURLConnection)this.target).disconnect();
                return;
            case 25:
                ((Action)this.target).execute();
                return;
            case 26:
                AlertDialog alertDialog = (AlertDialog)this.target;
                try {
                    // Only a showing dialog is dismissed. Any exception from isShowing or dismiss
                    // is logged with its message and swallowed, so run still returns normally.
                    if (!alertDialog.isShowing()) return;
                    alertDialog.dismiss();
                    return;
                }
                catch (Exception exception) {
                    Log.e("EmailBindManager", "dismiss error: " + exception.getMessage());
                    return;
                }
        }
        ((CancellationSignal)this.target).cancel();
    }
}
