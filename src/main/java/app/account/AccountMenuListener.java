/*
 * Handles clicks on the account management screen, with the branch chosen by an integer fixed at
 * construction. Kind 0 opens a sign-out confirmation dialog that carries an AccountActionCallback
 * of kind 8. Kind 1 requests "auth_me" unless a VPN is connected. Kind 2 runs the activity's
 * backAction, and any other kind calls handleAction().
 */
package app.account;

import android.view.View;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class AccountMenuListener implements View.OnClickListener {
    public final int kind;
    public final AccountManagementActivity activity;

    public AccountMenuListener(int i, AccountManagementActivity accountManagementActivity) {
        this.kind = i;
        this.activity = accountManagementActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        AccountManagementActivity accountManagementActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = AccountManagementActivity.initialIndex;
                int i3 = UiComponents.colorCoral;
                AccountManagementActivity accountManagementActivity2 = this.activity;
                // The title and the confirm button both use auth_sign_out_current; only the
                // message uses auth_confirm_sign_out.
                String string = accountManagementActivity2.getString(R.string.auth_sign_out_current);
                ud.j_2.e(string, "getString(...)");
                String string2 = accountManagementActivity2.getString(R.string.auth_confirm_sign_out);
                ud.j_2.e(string2, "getString(...)");
                String string3 = accountManagementActivity2.getString(R.string.auth_sign_out_current);
                ud.j_2.e(string3, "getString(...)");
                // The callback given to the dialog is AccountActionCallback kind 8, which checks
                // the VPN state again before showing its loading dialog.
                UiComponents.showActionDialogDefaults(accountManagementActivity2, string, string2, string3, new AccountActionCallback(8, accountManagementActivity2), 48);
                break;
            case 1:
                if (!AccountManagementActivity.isVpnConnected()) {
                    // The response goes to AccountManagementCallback kind 0 for this activity.
                    AccountManagementActivity.requestAuthGet(accountManagementActivity, "auth_me", null, new AccountManagementCallback(0, accountManagementActivity), 6);
                }
                break;
            case 2:
                // Delegates to the activity's own backAction, so back from this button matches the
                // screen's back handling.
                accountManagementActivity.backAction.c();
                break;
            default:
                int i5 = AccountManagementActivity.initialIndex;
                accountManagementActivity.handleAction();
                break;
        }
    }
}
