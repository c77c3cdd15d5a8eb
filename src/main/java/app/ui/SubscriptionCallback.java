/*
 * Handles the server's reply to a subscription request from InAppActivity, acting as both the
 * response and the error listener for the same call. A reply whose "state" field passes the check
 * finishes the flow: a stored timestamp is reset to 0, the activity's loading dialog is closed
 * and, while the in-app screen is visible (AppSettings.inAppVisible), a success dialog is shown. An error always closes the
 * loading dialog and may show an error dialog.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.internal.ads.x5;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.galmevex.android.client.ui.InAppActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.widget.LoadingDialog;

public final class SubscriptionCallback implements p4.j_2, p4.i {
    public final InAppActivity activity;

    public SubscriptionCallback(InAppActivity inAppActivity) {
        this.activity = inAppActivity;
    }

    @Override
    public void a(String str) {
        InAppActivity inAppActivity = this.activity;
        try {
            // Because of the short-circuit, the body is parsed only when the first check on it
            // fails. A body that is not JSON or has no "state" field throws JSONException, which
            // the catch below rethrows unchanged.
            if (tg.o_2.k0(str, true, "") || !tg.o_2.k0(new JSONObject(str).getString("state"), true, "true")) {
                return;
            }
            Context applicationContext = inAppActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // This runs before any dialog work, so the stored value is reset even if showing the
            // alert fails later.
            AppSettings.setLoadTime(applicationContext, 0L);
            LoadingDialog loadingDialog = inAppActivity.loadingDialog;
            // loadingDialog is null when none was opened, so the dismissal is guarded.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (AppSettings.inAppVisible) {
                x5 builder = new x5(inAppActivity);
                builder.g(R.string.subscription_success);
                builder.c(R.string.subscription_restart);
                DialogClickListener listener = new DialogClickListener(inAppActivity, 0);
                // The OK label and its click handler are written straight into builder.q, so they
                // must be set before h() is called.
                h.d_2 params = (h.d_2) builder.q;
                params.k = "OK";
                params.l = listener;
                builder.h();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void b(p4.k_2 errorInfo) {
        InAppActivity inAppActivity = this.activity;
        // The loading dialog is closed for every error, whatever the error holds.
        LoadingDialog loadingDialog = inAppActivity.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (AppSettings.inAppVisible) {
            x5 builder = new x5(inAppActivity);
            builder.g(R.string.subscription_error);
            builder.c(R.string.subscription_error_body);
            DismissDialogListener listener = new DismissDialogListener(1);
            h.d_2 params = (h.d_2) builder.q;
            params.k = "OK";
            params.l = listener;
            builder.h();
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave onResponse without being declared. The
        // method never returns; its return type only lets callers write throw.
        throw (T) thrown;
    }
}
