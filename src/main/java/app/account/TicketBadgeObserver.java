/*
 * Updates a ticket count badge whenever it receives an AccountState, reading the count from
 * AccountStateCache rather than from the state itself.
 */
package app.account;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TicketBadgeObserver implements androidx.lifecycle.a0_2 {

    public final Activity activity;

    public final LinearLayout layout;

    public TicketBadgeObserver(Activity activity, LinearLayout linearLayout) {
        this.activity = activity;
        this.layout = linearLayout;
    }

    @Override
    public final void b(Object obj) {
        AccountState accountState = (AccountState) obj;
        ud.j_2.f(accountState, "state");
        LinearLayout linearLayout = this.layout;
        // the badge sits in the last child of the layout
        TextView textView = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewWithTag("ticket.badge");
        // No tagged view in the last child leaves everything unchanged; the layout needs at least
        // one child, because getChildAt(-1) returns null.
        if (textView != null) {
            Activity activity = this.activity;
            int currentCount = AccountStateCache.currentCount(activity);
            // Counts above 99 show "99+", so 120 reads "99+"; a count of 0 or less hides the badge
            // with GONE, and any positive count shows it.
            textView.setText(currentCount > 99 ? "99+" : String.valueOf(currentCount));
            textView.setVisibility(currentCount > 0 ? 0 : 8);
        }
    }
}
