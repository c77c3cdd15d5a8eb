/*
 * Refreshes a ticket badge inside the container's last child each time the observed state changes.
 * The badge shows the unread count from AccountStateCache and ignores the value it is given.
 */
package app.account2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class TicketBadgeObserver implements Observer {

    public final Activity activity;

    public final LinearLayout container;


    @Override
    public final void onChanged(Object state) {
        final LinearLayout linearLayout = this.container;


        // Only the last child is searched, by the tag "ticket.badge", and the update is skipped if
        // no such view exists. An empty container makes getChildAt(-1) return null, which throws.
        TextView view = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewWithTag("ticket.badge");


        if (view != null) {
            int unreadCount = app.account.AccountStateCache.getCurrentCount(this.activity);
            String label;
            // Counts above 99 show as "99+", so 150 becomes "99+". A count of zero or less hides
            // the badge.
            if (unreadCount > 99) label = "99+";
            else label = String.valueOf(unreadCount);


            view.setText(label);
            view.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        }
    }

    public TicketBadgeObserver(Activity activity, LinearLayout container) {
        super();
        this.activity = activity;
        this.container = container;
    }
}
