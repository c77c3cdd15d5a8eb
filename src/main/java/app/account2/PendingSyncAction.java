/*
 * Deferred callback for AccountManagementActivity, guarded by a generation number captured at
 * construction. If the activity has not started a newer request since then, the callback clears
 * the in-flight flag. It then reloads the open ticket, or the whole ticket list when no ticket is
 * open.
 */
package app.account2;

import org.galmevex.android.client.auth.AccountManagementActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PendingSyncAction implements Function0 {
    public final int expectedGeneration;
    public final AccountManagementActivity activity;

    public PendingSyncAction(int expectedGeneration, AccountManagementActivity activity) {
        this.expectedGeneration = expectedGeneration;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AccountManagementActivity activity = this.activity;
        int current = activity.requestGeneration;
        // Only acts while this is still the latest request.
        if (expectedGeneration == current) {
            // A stale generation leaves requestInFlight untouched, so the flag of a newer request
            // is not cleared early.
            activity.requestInFlight = false;
            Number ticketId = activity.openTicketId;
            if (ticketId != null) {
                activity.reloadTicket(ticketId.longValue());
            } else {
                activity.reloadTickets();
            }
        }
        return Unit.INSTANCE;
    }
}
