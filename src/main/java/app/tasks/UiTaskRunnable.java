package app.tasks;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.z0_2;
import com.google.android.gms.internal.play_billing.g2_2;

import org.galmevex.android.client.ui.HouseAdMediaView;

import app.ui.NativeInviteView;
import app.ui.ResponseCallback;

import app.ads.RateDialog;
import app.ads.AppSettings;

import app.fault.ApiRequest;

import android.util.Log;
import kotlin.jvm.internal.Intrinsics;


/**
 * Runs one UI-side action picked by kind; target must be the type that kind casts to, or run
 * throws ClassCastException.
 */
public final class UiTaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Always kind 3: the value is the load token that run compares with the view's current one.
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
            case 3:
                HouseAdMediaView houseAdMediaView = (HouseAdMediaView) target;
                // A newer load token on the view means this task is stale, so it does nothing.
                if (errorCode == houseAdMediaView.getLoadToken()) {
                    houseAdMediaView.updatePlayback();
                    return;
                }
                return;
            // Kinds 0 to 2 wait in UiTaskRunnable_parked.java.
            // Every kind other than 3 to 5 lands here and expects a RateDialog.
            default:
                // The dialog is dismissed even when no request is sent.
                RateDialog rateDialog = (RateDialog) target;
                rateDialog.dismiss();
                boolean settingsEnabled = AppSettings.enabled;
                Context context = rateDialog.activity;
                String storedUserId = AppSettings.getPrefString(context, "userid");
                String userId = rateDialog.userId;
                // Only send the rating when the dialog belongs to the signed-in user
                if (Intrinsics.areEqual(storedUserId, userId)) {
                    String url = g2_2.l(errorCode, "&result=",
                            new StringBuilder().append(AppSettings.getPrefString(context, "api_url"))
                            .append("/api/user.ashx?enc=1&do=rating&userid=").append(userId));
                    // The same value goes both into the URL and to the response handler.
                    ResponseCallback responseHandler = new ResponseCallback(errorCode, rateDialog);
                    p4.i appCallbacks = error -> Log.w("RateDialog", "Feedback failed; local cooldown retained", error);
                    ApiRequest request = new ApiRequest(0, url, responseHandler, appCallbacks);
                    request.retryPolicy = new z0_2(9000, 0);
                    com.bumptech.glide.c_2.G(context.getApplicationContext()).a(request);
                    return;
                }
                return;
        }
    }
}
