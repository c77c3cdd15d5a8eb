/*
 * Maps a numeric action id to one step of account-screen navigation or work, so one class can
 * serve as the callback for many buttons and dialogs. invoke runs the step on the held activity
 * and always returns Unit. Ids 6 and 18 work in sequence: 6 shows a sign-out confirmation whose
 * confirm callback is a new handler with id 18, and 18 does the sign-out.
 */
package app.account;

import android.content.Intent;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

import dialogs.LoadingDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AccountActionHandler implements Function0 {
    /**
     * Ids 0 to 19 have their own branches; any other id shows the overview, the same as 1, 2, 15
     * and 16.
     */
    public final int actionId;
    public final AccountManagementActivity activity;

    public AccountActionHandler(AccountManagementActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int id = this.actionId;
        AccountManagementActivity activity = this.activity;
        Unit u = Unit.INSTANCE;
        switch (id) {
            case 0:
                activity.finish();
                return u;
            case 1:
                activity.showOverview();
                return u;
            case 2:
                activity.showOverview();
                return u;
            case 3:
                // Opened directly for tickets: close instead of going back to the overview
                if (activity.getIntent().getBooleanExtra("tickets", false)) {
                    activity.finish();
                } else {
                    activity.showOverview();
                }
                return u;
            case 4:
                activity.showLogin(null);
                return u;
            case 5:
                activity.finish();
                return u;
            case 6: {
                String title = activity.getString(R.string.auth_sign_out_current);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String message = activity.getString(R.string.auth_confirm_sign_out);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                String confirmLabel = activity.getString(R.string.auth_sign_out_current);
                Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                // The confirm action is handler 18 on the same activity, so signing out happens
                // only after the user confirms.
                DialogHelper.showConfirm(activity, title, message, confirmLabel, null, new AccountActionHandler(activity, 18), 48);
                return u;
            }
            case 7:
                // Skips the call while a request is running, so repeated taps don't start a second
                // auth_me request.
                if (!AccountManagementActivity.isRequestRunning()) {
                    // The result goes to AccountCallback 0 on this activity.
                    AccountManagementActivity.runRequest(activity, "auth_me", null, new AccountCallback(activity, 0), 6);
                }
                return u;
            case 8:
                activity.startActivity(new Intent(activity, ProfileAvatarActivity.class));
                return u;
            case 9:
                // Ids 9 and 10 open the same credentials screen, with the flag false and true
                // respectively.
                activity.showCredentials(false);
                return u;
            case 10:
                activity.showCredentials(true);
                return u;
            case 11:
                activity.showPasswordChange();
                return u;
            case 12:
                activity.startActivity(new Intent(activity, RecordActivity.class));
                return u;
            case 13:
                activity.showEmailChange();
                return u;
            case 14:
                // Opens the QR login screen with the flag false.
                activity.showQrLogin(false);
                return u;
            case 15:
                activity.showOverview();
                return u;
            case 16:
                activity.showOverview();
                return u;
            case 17:
                activity.showTickets();
                return u;
            case 18:
                // Sign out after confirmation, unless a request is still running
                if (!AccountManagementActivity.isRequestRunning()) {
                    // The loading dialog is shown before the work starts and is passed on along
                    // with the activity.
                    LoadingDialog dialog = DialogHelper.showLoading(activity, "");
                    ug.u_2.o(androidx.lifecycle.m0_2.b(activity), null, new androidx.lifecycle.f0_2(dialog, activity, null, 9), 3);
                }
                return u;
            case 19:
                // Unlike 7 and 18, this id does not check whether a request is already running.
                ug.u_2.o(androidx.lifecycle.m0_2.b(activity), null, new AccountSyncCoroutine(1, null, activity), 3);
                return u;
            default:
                activity.showOverview();
                return u;
        }
    }
}
