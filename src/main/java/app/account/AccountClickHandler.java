/*
 * Click listener for the account screen, with the index choosing the action. Index 0 opens a
 * purchase screen, 1 runs the activity's back handling, and any other index opens tickets.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import app.ads.AppSettings;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

public final class AccountClickHandler implements View.OnClickListener {
    public final AccountManagementActivity activity;
    public final int index;

    public AccountClickHandler(AccountManagementActivity accountManagementActivity, int index) {
        this.index = index;
        this.activity = accountManagementActivity;
    }

    @Override
    public final void onClick(View view) {
        AccountManagementActivity accountManagementActivity = this.activity;
        switch (this.index) {
            case 0: {
                // The choice between SubscriptionActivity and InAppActivity rests on vg.o_2.j0
                // applied to the stored "cn_fee" preference and "yes".
                accountManagementActivity.startActivity(new Intent(accountManagementActivity, vg.o_2.j0(AppSettings.getPrefString(accountManagementActivity, "cn_fee"), true, "yes") ? SubscriptionActivity.class : InAppActivity.class));
                return;
            }
            case 1:
                // Delegates to the activity's backHandler, so this button takes the same path as
                // the activity's own back handling.
                accountManagementActivity.backHandler.invoke();
                return;
            default: {
                accountManagementActivity.showTickets();
                return;
            }
        }
    }
}
