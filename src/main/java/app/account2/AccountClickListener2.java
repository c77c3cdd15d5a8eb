/*
 * Click handler that opens the detail screen for one ticket. It keeps the activity and ticket id
 * given at construction, and on each click passes the id, boxed as a Long, to showTicketDetail.
 */
package app.account2;

import android.view.View;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class AccountClickListener2 implements View.OnClickListener {
    public final AccountManagementActivity activity;
    public final long ticketId;

    public AccountClickListener2(AccountManagementActivity activity, long j) {
        this.activity = activity;
        this.ticketId = j;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int initialIndex = AccountManagementActivity.initialIndex;
        Long id = ticketId;
        activity.showTicketDetail(id);
    }
}
