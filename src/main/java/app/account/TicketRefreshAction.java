/*
 * Clears the activity's uploadInProgress flag and reopens the current ticket, or the ticket list
 * when ticketId is null.
 */
package app.account;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class TicketRefreshAction implements td.a_2 {
    public final AccountManagementActivity activity;
    public final int generation;

    public TicketRefreshAction(int generation, AccountManagementActivity accountManagementActivity) {
        this.generation = generation;
        this.activity = accountManagementActivity;
    }

    @Override
    public final Object c() {
        AccountManagementActivity accountManagementActivity = this.activity;
        // A call carrying an older generation leaves both the screen and the upload flag
        // untouched.
        if (this.generation == accountManagementActivity.requestGeneration) {
            accountManagementActivity.uploadInProgress = false;
            Long ticketId = accountManagementActivity.ticketId;
            if (ticketId != null) {
                accountManagementActivity.showTicket(ticketId.longValue());
            } else {
                accountManagementActivity.showTicketList();
            }
        }
        return gd.t_2.a;
    }
}
