/*
 * Runs one action on the account management activity per call to c(), with the index given at
 * construction choosing the action. The actions are closing the activity, reloading the account,
 * opening a form, dialog or other screen, or starting background work, and every branch returns
 * the same shared value. The sign-out branch (6) builds another instance with index 18 as its
 * dialog's confirm action. Confirming that dialog therefore re-enters this same switch on the
 * branch that does the sign-out work.
 */
package app.account;

import android.content.Intent;

import org.json.JSONObject;

import app.account2.WidgetFactoryKt;
import app.widget.LoadingDialog;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

public final class AccountActions implements wd.a_2 {
    /**
     * The activity that every branch acts on; the other instances this class creates reuse it.
     */
    public final AccountManagementActivity activity;
    /**
     * Chooses the branch in c(). Any value outside 0 to 19 falls to the default branch, which
     * reloads the account.
     */
    public final int index;

    public AccountActions(AccountManagementActivity accountManagementActivity, int index) {
        this.index = index;
        this.activity = accountManagementActivity;
    }

    @Override
    public final Object c() {
        int i = this.index;
        AccountManagementActivity accountManagementActivity = this.activity;
        jd.t_2 unit = jd.t_2.a;
        // Indexes 1, 2, 15, 16 and the default all call loadAccount, so several callers share one
        // reload path.
        switch (i) {
            case 0: {
                accountManagementActivity.finish();
                return unit;
            }
            case 1: {
                accountManagementActivity.loadAccount();
                return unit;
            }
            case 2: {
                accountManagementActivity.loadAccount();
                return unit;
            }
            case 3: {
                // When the activity was started with the boolean extra "tickets" set, this branch
                // closes the activity instead of reloading the account.
                if (accountManagementActivity.getIntent().getBooleanExtra("tickets", false)) {
                    accountManagementActivity.finish();
                } else {
                    accountManagementActivity.loadAccount();
                }
                return unit;
            }
            case 4: {
                accountManagementActivity.showComposeForm(null);
                return unit;
            }
            case 5: {
                accountManagementActivity.finish();
                return unit;
            }
            case 6: {
                AccountManagementActivity owner = this.activity;
                String title = owner.getString(R.string.auth_sign_out_current);
                xd.k_2.e(title, "getString(...)");
                String message = owner.getString(R.string.auth_confirm_sign_out);
                xd.k_2.e(message, "getString(...)");
                String confirm = owner.getString(R.string.auth_sign_out_current);
                xd.k_2.e(confirm, "getString(...)");
                // The confirm action is a new AccountActions with index 18, so confirming calls
                // c() again on the sign-out branch below. The dialog gets no cancel action (null),
                // and 48 is passed as the last argument.
                WidgetFactoryKt.showDialogWithDefaults(owner, title, message, confirm, null, new AccountActions(owner, 18), 48);
                return unit;
            }
            case 7:
                // The "auth_me" request is sent only when isVpnConnected returns false; otherwise
                // this branch does nothing. The reply goes to AccountManagementHandler with index
                // 0.
                if (!AccountManagementActivity.Companion.isVpnConnected()) {
                    accountManagementActivity.requestGet("auth_me", new JSONObject(),
                            new AccountManagementHandler(accountManagementActivity, 0));
                }
                return unit;
            case 8: {
                accountManagementActivity.startActivity(new Intent(accountManagementActivity, ProfileAvatarActivity.class));
                return unit;
            }
            case 9: {
                // showEditDialog has two variants: this one passes false and branch 10 passes
                // true.
                accountManagementActivity.showEditDialog(false);
                return unit;
            }
            case 10: {
                accountManagementActivity.showEditDialog(true);
                return unit;
            }
            case 11: {
                accountManagementActivity.showPasswordSetup();
                return unit;
            }
            case 12: {
                accountManagementActivity.startActivity(new Intent(accountManagementActivity, RecordActivity.class));
                return unit;
            }
            case 13: {
                accountManagementActivity.showDeviceCodeForm();
                return unit;
            }
            case 14: {
                accountManagementActivity.showDevices(false);
                return unit;
            }
            case 15: {
                accountManagementActivity.loadAccount();
                return unit;
            }
            case 16: {
                accountManagementActivity.loadAccount();
                return unit;
            }
            case 17: {
                accountManagementActivity.showTickets();
                return unit;
            }
            case 18:
                // Reached from the sign-out confirm dialog built in branch 6, and guarded by the
                // same VPN check as branch 7. It shows a loading dialog with an empty message. It
                // then hands that dialog and the activity to f0_2 kind 9, started through
                // wg.u_2.o with a scope taken from the activity.
                if (!AccountManagementActivity.Companion.isVpnConnected()) {
                    LoadingDialog dialog = UiHelper.showLoading(accountManagementActivity, "");
                    wg.u_2.o(androidx.lifecycle.k0.b(accountManagementActivity), null,
                            new androidx.lifecycle.f0_2(dialog, accountManagementActivity, null, 9), 3);
                }
                return unit;
            default: {
                accountManagementActivity.loadAccount();
                return unit;
            }
        }
    }
}
