/*
 * Runs one account-screen action on an AccountManagementActivity, picked by an integer fixed at
 * construction. c() switches on kind, calls the matching screen, finish or launch method on the
 * activity, and always returns gd.t_2.a whichever branch ran. Kinds 0 to 10 are listed; any other
 * value behaves like kinds 1 and 10. AccountMenuListener builds kind 8 as the callback for its
 * sign-out confirmation dialog.
 */
package app.account;

import android.content.Intent;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.RecordActivity;

public final class AccountActionCallback implements td.a_2 {
    /**
     * Selects the branch in c(); set once and never changed, so each instance always performs the
     * same action.
     */
    public final int kind;
    public final AccountManagementActivity activity;

    public AccountActionCallback(int kind, AccountManagementActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    // Runs the account screen action selected by kind.
    @Override
    public final Object c() {
        gd.t_2 unit = gd.t_2.a;
        AccountManagementActivity activity = this.activity;
        switch (kind) {
            case 0:
                int i = AccountManagementActivity.initialIndex;
                activity.finish();
                break;
            case 1:
                int i2 = AccountManagementActivity.initialIndex;
                activity.showAccountScreen();
                break;
            case 2:
                int i3 = AccountManagementActivity.initialIndex;
                // Kind 2 depends on the launching intent: finish when the "tickets" extra is true,
                // otherwise show the account screen; a missing extra defaults to false and shows
                // the account screen.
                if (activity.getIntent().getBooleanExtra("tickets", false)) {
                    activity.finish();
                } else {
                    activity.showAccountScreen();
                }
                break;
            case 3:
                int i4 = AccountManagementActivity.initialIndex;
                activity.showComposeScreen(null);
                break;
            case 4:
                int i5 = AccountManagementActivity.initialIndex;
                activity.finish();
                break;
            case 5:
                int i6 = AccountManagementActivity.initialIndex;
                activity.showPasswordScreen();
                break;
            case 6:
                int i7 = AccountManagementActivity.initialIndex;
                // Opens RecordActivity on top of the account screen without finishing it.
                activity.startActivity(new Intent(activity, (Class<?>) RecordActivity.class));
                break;
            case 7:
                int i8 = AccountManagementActivity.initialIndex;
                activity.showDevicesScreen();
                break;
            case 8:
                // Kind 8 does nothing while isVpnConnected() is true.
                if (!AccountManagementActivity.isVpnConnected()) {
                    int i9 = UiComponents.colorCoral;
                    // Shows a loading dialog with an empty message, then hands that dialog and the
                    // activity to androidx.lifecycle.f0_2 with kind 9, started through tg.u_2.n.
                    sc.d_2 loadingDialogShowLoadingDialog = UiComponents.showLoadingDialog(activity, "");
                    tg.u_2.n(androidx.lifecycle.m0_2.b(activity), null, new androidx.lifecycle.f0_2(loadingDialogShowLoadingDialog, activity, null, 9), 3);
                }
                break;
            case 9:
                int i10 = AccountManagementActivity.initialIndex;
                activity.handleAction();
                break;
            case 10:
                int i11 = AccountManagementActivity.initialIndex;
                activity.showAccountScreen();
                break;
            // Kinds below 0 or above 10 fall back to showing the account screen.
            default:
                int i12 = AccountManagementActivity.initialIndex;
                activity.showAccountScreen();
                break;
        }
        return unit;
    }
}
