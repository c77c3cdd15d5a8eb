/*
 * Shows the stored ticket count on a badge found by tag in the container's last child; the state
 * argument is ignored.
 */
package app.account;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TicketBadgeUpdater implements androidx.lifecycle.a0_2 {
    public final Activity activity;
    public final LinearLayout container;

    public TicketBadgeUpdater(Activity activity, LinearLayout linearLayout) {
        this.container = linearLayout;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.a0_2
    public final void b(Object state) {
        LinearLayout linearLayout = this.container;
        // The container needs at least one child, since getChildAt returns null on an empty layout
        // and the lookup would then throw; if no badge view is found, the update is skipped.
        TextView textView = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewWithTag("ticket.badge");
        if (textView != null) {
            Activity activity = this.activity;
            int count = CredentialSync.getStoredStatus(activity);
            String str;
            // For example 150 shows "99+", 7 shows "7", and 0 or less hides the badge (GONE).
            if (count > 99) {
                str = "99+";
            } else {
                str = String.valueOf(count);
            }
            textView.setText(str);
            textView.setVisibility(count > 0 ? 0 : 8);
        }
    }
}
