/*
 * Handles clicks on the account management screen, with kind choosing the action. Kind 0 opens
 * SubscriptionActivity when sg.o_2.N accepts the "cn_fee" preference against "yes", and
 * InAppActivity otherwise. Kind 1 invokes the activity's backAction. Any other kind shows the
 * ticket list.
 */
package app.account2;

import android.content.Intent;
import android.view.View;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;

import app.ads.AppSettings;

public final class AccountClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers this instance runs.
    public final int kind;
    public final AccountManagementActivity activity;

    public AccountClickListener(int kind, AccountManagementActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AccountManagementActivity activity = this.activity;
        switch (kind) {
            case 0:
                int initialIndex = AccountManagementActivity.initialIndex;
                // The preference is read at click time, so a changed setting affects the next
                // click without rebuilding the listener.
                activity.startActivity(new Intent(activity, sg.o_2.N(AppSettings.getPrefString(activity, "cn_fee"), true, "yes") ? SubscriptionActivity.class : InAppActivity.class));
                return;
            case 1:
                activity.backAction.invoke();
                return;
            default:
                int initialIndex2 = AccountManagementActivity.initialIndex;
                activity.showTicketList();
                return;
        }
    }
}
