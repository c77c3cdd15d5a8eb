/*
 * Billing callbacks for the in-app purchase screen. An error dismisses the payment loading dialog
 * and may show a failure alert. A success response resets the stored load time, dismisses the
 * dialog and may show a restart prompt. Both alerts appear only while AppSettings.flagE is set.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.internal.ads.x5;

import org.json.JSONObject;
import org.galmevex.android.client.ui.InAppActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import h.d_2;
import sc.LoadingDialogHolder;
import ud.Intrinsics;

public final class BillingResponseHandler implements p4.j_2, p4.i {
    public final InAppActivity activity;

    public BillingResponseHandler(InAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(p4.k_2 error) {
        InAppActivity inAppActivity = this.activity;
        LoadingDialogHolder holder = inAppActivity.paymentHelper;
        if (holder != null) {
            holder.dismiss();
        }
        if (AppSettings.flagE) {
            x5 builder = new x5(inAppActivity);
            builder.f(R.string.subscription_error);
            builder.b(R.string.subscription_error_body);
            int alertKind = 1;
            DismissDialogListener listener = new DismissDialogListener(alertKind);
            // The button text and listener are written straight into the builder's parameter
            // object before the dialog is shown; DismissDialogListener kind 1 only dismisses the
            // dialog.
            d_2 params = (d_2) builder.q;
            params.k = "OK";
            params.l = listener;
            builder.g();
        }
    }

    @Override
    public void a(String response) {
        try {
            int plan_id = InAppActivity.defaultPlan;
            // The raw response is checked before any JSON parsing; getString throws JSONException
            // when the state field is missing.
            if (!sg.o_2.E(response, true, "") && sg.o_2.E(new JSONObject(response).getString("state"), true, "true")) {
                boolean enabled = AppSettings.enabled;
                InAppActivity inAppActivity = this.activity;
                Context appContext = inAppActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                // The load time is set to 0 before the restart prompt, whose ConfirmDialogListener
                // kind 0 restarts the app at the splash screen.
                AppSettings.setLoadTime(appContext, 0L);
                LoadingDialogHolder holder = inAppActivity.paymentHelper;
                if (holder != null) {
                    holder.dismiss();
                }
                if (AppSettings.flagE) {
                    x5 builder = new x5(inAppActivity);
                    builder.f(R.string.subscription_success);
                    builder.b(R.string.subscription_restart);
                    ConfirmDialogListener listener = new ConfirmDialogListener(inAppActivity, 0);
                    d_2 params = (d_2) builder.q;
                    params.k = "OK";
                    params.l = listener;
                    builder.g();
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including JSONException from a malformed body, reaches the caller
            // unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
