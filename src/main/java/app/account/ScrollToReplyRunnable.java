/*
 * Posts a "ticket_mark_read" request for one reply of one ticket, but only while the activity's
 * requestGeneration equals the generation captured at construction and its lifecycle state is at
 * least RESUMED. The reply goes to an AccountManagementCallback built with 2, and JSON errors are
 * rethrown unchecked.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class ScrollToReplyRunnable implements Runnable {
    public final int generation;
    public final AccountManagementActivity activity;
    public final long ticketId;
    public final long replyId;

    public ScrollToReplyRunnable(int generation, AccountManagementActivity accountManagementActivity, long ticketId, long replyId) {
        this.generation = generation;
        this.activity = accountManagementActivity;
        this.ticketId = ticketId;
        this.replyId = replyId;
    }

    @Override
    public final void run() {
        try {
            AccountManagementActivity accountManagementActivity = this.activity;
            // A generation mismatch drops the runnable silently, and the state check skips the
            // request while the activity is below RESUMED, for example when paused.
            if (this.generation == accountManagementActivity.requestGeneration
                    && accountManagementActivity.r.d.compareTo(androidx.lifecycle.m_2.RESUMED) >= 0) {
                JSONObject body = new JSONObject().put("ticket_id", this.ticketId).put("reply_id", this.replyId);
                ud.j_2.e(body, "put(...)");
                accountManagementActivity.sendRequest("ticket_mark_read", body, "POST", new AccountManagementCallback(2, accountManagementActivity));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
