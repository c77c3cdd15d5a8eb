/*
 * Positive-button handler for three screens, picked by kind. Kind 0, used by the billing success
 * alert, restarts the app at the splash screen. Kind 1 retries signup by logging in with fixed
 * "imei" credentials behind a fresh loading dialog. Any other kind resets the stored load time and
 * then restarts at the splash screen. Each branch dismisses the dialog first.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.account.UiComponents;
import app.ads.AppSettings;
import app.ads.LoginHelper;
import sc.LoadingDialogHolder;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity target;

    public ConfirmDialogListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int param = this.kind;
        BaseActivity object = this.target;
        switch (param) {
        case 0:
            InAppActivity inAppActivity = (InAppActivity) object;
            int plan_id = InAppActivity.defaultPlan;
            dialog.dismiss();
            AppSettings.flagD = false;
            Intent i = new Intent(inAppActivity, SplashActivity.class);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK and 32768 is FLAG_ACTIVITY_CLEAR_TASK, so the
            // splash activity starts in a fresh task and the existing activities are cleared.
            i.setFlags(32768 | 268435456);
            inAppActivity.startActivity(i); return;

        case 1:
            SignupActivity signupActivity = (SignupActivity) object;
            int defaultValue = SignupActivity.DEFAULT_VALUE;
            dialog.dismiss();
            LoadingDialogHolder helper = signupActivity.signupHelper;
            // Any older loading dialog is dismissed before the new one replaces it in
            // signupHelper, so only one stays on screen.
            if (helper != null) {
                helper.dismiss();
            }
            helper = UiComponents.showLoadingDialog(signupActivity, "");
            signupActivity.signupHelper = helper;
            String account = "imei";
            String password = "imei";
            // The account and password are passed to the constructor and also set on the fields
            // before requestLogin.
            LoginHelper signupHelper = new LoginHelper(signupActivity, account, password, helper, false, false);
            signupHelper.account = account;
            signupHelper.password = password;
            signupHelper.requestLogin(); return;

        default:
            SubscriptionActivity subscriptionActivity = (SubscriptionActivity) object;
            int PlaneID = SubscriptionActivity.DEFAULT_INDEX;
            dialog.dismiss();
            boolean enabled = AppSettings.enabled;
            // Unlike kind 0, this branch resets the load time itself; on the billing success path
            // it is already set before the kind 0 alert is shown.
            AppSettings.setLoadTime(subscriptionActivity.getApplicationContext(), 0L);
            Intent intent = new Intent(subscriptionActivity, SplashActivity.class);
            intent.setFlags(32768 | 268435456);
            subscriptionActivity.startActivity(intent);
        }
    }
}
