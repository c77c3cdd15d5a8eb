/*
 * Refreshes the ticket badge whenever the observed value changes. It ignores the value itself and
 * reads the count from SupportState instead.
 */
package app.account;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class BadgeUpdater implements Observer {
    public final LinearLayout container;
    public final Activity activity;

    public BadgeUpdater(final Activity activity, final LinearLayout linearLayout) {
        this.container = linearLayout;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object state) {
        final ViewGroup layout = this.container;
        // The badge is looked up by its tag inside the container's last child. The container must
        // have at least one child, since getChildAt(-1) returns null.
        final TextView textView = (TextView) layout.getChildAt(layout.getChildCount() - 1).findViewWithTag("ticket.badge");
        if (textView != null) {
            final int cachedValue = SupportState.getCachedValue(activity);
            // Counts over 99 show as 99+. Visibility 0 shows the badge, and 8 hides it when the
            // count is 0 or less.
            textView.setText(cachedValue > 99 ? "99+" : String.valueOf(cachedValue));
            textView.setVisibility((cachedValue > 0) ? 0 : 8);
        }
    }
}
