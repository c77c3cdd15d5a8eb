/*
 * View callbacks chosen by kind. Kind 5: the support-ticket badge on the home screen's settings
 * button; each change of AccountStateCache.state (the unread ticket count) rewrites it: "99+"
 * above 99, hidden at zero.
 */
package app.actions;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.account.AccountStateCache;

public final class ViewCallbacks implements ud.b_2 {
    public final int kind;
    public final Activity activity;
    public final TextView view;

    public ViewCallbacks(int kind, Activity activity, TextView view) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final Object w(Object state) {
        if (kind == 5) {
            int count = AccountStateCache.getCurrentCount(activity);
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
