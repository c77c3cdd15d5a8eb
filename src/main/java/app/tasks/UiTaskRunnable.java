package app.tasks;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.z0_2;
import com.google.android.gms.internal.play_billing.g2_2;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.HouseAdMediaView;
import org.pelletix.android.client.R;

import app.ui.NativeInviteView;
import app.ui.ResponseHandler;

import app.ads.RateDialog;
import app.ads.AppSettings;

import app.library.AppCallbacks;

import app.request.ApiRequest;

import app.runtime.RuntimeChecks;

import app.network.RequestQueues;

/**
 * Runs one UI-side action picked by kind; target must be the type that kind casts to, or run
 * throws ClassCastException.
 */
public final class UiTaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Always kind 3: the value is the generation that run compares with the view's current one.
     */
    public UiTaskRunnable(int errorCode, HouseAdMediaView houseAdMediaView) {
        this.kind = 3;
        this.target = houseAdMediaView;
        this.value = errorCode;
    }

    public UiTaskRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int errorCode = this.value;
        Object target = this.target;
        // The kind selects which target type and action this task runs
        switch (kind) {
            case 0:
                ((ProgressCallback) target).onProgress(errorCode);
                return;
            case 1:
                AccountRecoveryActivity accountRecoveryActivity = (AccountRecoveryActivity) target;
                // A missing progress bar or status text is a hard failure, not a silent skip.
                ProgressBar progressBar = accountRecoveryActivity.R;
                if (progressBar == null) {
                    RuntimeChecks.fail("progress");
                    throw null;
                }
                progressBar.setProgress(errorCode);
                TextView textView = accountRecoveryActivity.Q;
                if (textView != null) {
                    // Shows the value as a percentage, e.g. 40 gives the sending text followed by
                    // " 40%".
                    textView.setText(accountRecoveryActivity.getString(R.string.recovery_sending) + " " + errorCode + "%");
                    return;
                } else {
                    RuntimeChecks.fail("status");
                    throw null;
                }
            case 2:
                ArrayList servers = HomeActivity.serverList;
                ((HomeActivity) target).requestAppReady(errorCode + 1);
                return;
            case 3:
                HouseAdMediaView houseAdMediaView = (HouseAdMediaView) target;
                // A newer generation on the view means this task is stale, so it does nothing.
                if (errorCode == houseAdMediaView.generation) {
                    houseAdMediaView.updatePlayback();
                    return;
                }
                return;
            case 4:
                ((TextView) ((LinearLayout) target).findViewWithTag("invite.title")).setText(errorCode);
                return;
            case 5:
                NativeInviteView nativeInviteView = (NativeInviteView) target;
                // Scrolling is skipped until the view is ready; the task is not retried.
                if (nativeInviteView.ready) {
                    nativeInviteView.scrollTo(0, errorCode);
                    return;
                }
                return;
            // Every kind other than 0 to 5 lands here and expects a RateDialog.
            default:
                // The dialog is dismissed even when no request is sent.
                RateDialog rateDialog = (RateDialog) target;
                rateDialog.dismiss();
                boolean settingsEnabled = AppSettings.enabled;
                Context context = rateDialog.activity;
                String storedUserId = AppSettings.getPrefString(context, "userid");
                String userId = rateDialog.userId;
                // Only send the rating when the dialog belongs to the signed-in user
                if (RuntimeChecks.areEqual(storedUserId, userId)) {
                    String url = g2_2.l(errorCode, "&result=",
                            new StringBuilder().append(AppSettings.getPrefString(context, "api_url"))
                            .append("/api/user.ashx?enc=1&do=rating&userid=").append(userId));
                    // The same value goes both into the URL and to the response handler.
                    ResponseHandler responseHandler = new ResponseHandler(errorCode, rateDialog);
                    AppCallbacks appCallbacks = new AppCallbacks(25);
                    ApiRequest request = new ApiRequest(0, url, responseHandler, appCallbacks);
                    request.retryPolicy = new z0_2(9000, 0);
                    RequestQueues.getInstance(context.getApplicationContext()).add(request);
                    return;
                }
                return;
        }
    }
}
