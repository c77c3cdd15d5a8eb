/*
 * Runnable that POSTs ticket_mark_read with the ticket and reply ids. It sends only if the
 * activity is still on the request generation the task was created for and its lifecycle state is
 * at least RESUMED.
 */
package app.account2;

import androidx.lifecycle.Lifecycle;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

/** Notifies the back end that a ticket thread was read. */
public final class MarkTicketReadTask implements Runnable {
    public final int expectedTab;
    public final AccountManagementActivity activity;
    public final long ticketId;
    public final long replyId;

    public MarkTicketReadTask(int expectedTab, AccountManagementActivity activity,
                              long ticketId, long replyId) {
        this.expectedTab = expectedTab;
        this.activity = activity;
        this.ticketId = ticketId;
        this.replyId = replyId;
    }

    @Override
    public final void run() {
        try {
            // A different requestGeneration means newer work has replaced this task, so the stale
            // task sends nothing.
            if (expectedTab != activity.requestGeneration
                    || activity.r.d.compareTo(Lifecycle.State.RESUMED) < 0) return;
            var req = new JSONObject()
                    .put("ticket_id", ticketId)
                    .put("reply_id", replyId);
            activity.sendApiRequest("ticket_mark_read", req, "POST",
                    new AccountRequestCallback(3, activity));
        } catch (JSONException e) {
            // Any JSONException is rethrown unchanged without a wrapper, so run keeps Runnable's
            // signature.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
