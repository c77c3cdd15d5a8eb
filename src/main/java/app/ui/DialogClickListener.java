/*
 * Handles a dialog button in one of three ways, chosen by the mode fixed at construction. Mode 0
 * and the default mode both dismiss the dialog and relaunch the splash screen as a fresh task.
 * Mode 0 first clears the purchase-in-progress flag, and the default mode first resets the stored
 * load time to zero. Mode 1 starts an automatic registration from the signup screen.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;

import app.account.UiHelper;
import app.ads.AppSettings;
import app.ads.LoginHandler;
import app.widget.LoadingDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity owner;

    public DialogClickListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.owner = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i7 = this.mode;
        BaseActivity baseActivity = this.owner;
        switch (i7) {
            case 0: {
                Context context = baseActivity; // InAppActivity
                dialogInterface.dismiss();
                AppSettings.purchaseInProgress = false;
                Intent intent = new Intent(context, SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.setFlags(268468224);
                context.startActivity(intent);
                return;
            }
            case 1: {
                SignupActivity activity = (SignupActivity) baseActivity;
                dialogInterface.dismiss();
                // Any loading dialog already shown is dismissed before a new one replaces it in
                // accountStore, so only one stays on screen.
                LoadingDialog loadingDialog = activity.accountStore;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LoadingDialog progressDialog = activity.accountStore = UiHelper.showLoading(activity, "");
                // The handler gets the new progress dialog and fixed credentials, which are also
                // written to its fields before autoRegister runs.
                LoginHandler loginHandler = new LoginHandler(activity, "imei", "imei", progressDialog, false, false);
                loginHandler.account = "imei";
                loginHandler.password = "imei";
                loginHandler.autoRegister();
                return;
            }
            default: {
                Context context = baseActivity; // SubscriptionActivity
                dialogInterface.dismiss();
                Context applicationContext = context.getApplicationContext();
                AppSettings.setLoadTime(applicationContext, 0L);
                Intent intent2 = new Intent(context, SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent2.setFlags(268468224);
                context.startActivity(intent2);
                return;
            }
        }
    }
}
