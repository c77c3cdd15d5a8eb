/*
 * Detaches the given TicketBadgeObserver from AccountStateCache.state when a popup closes, so it
 * stops receiving state changes afterwards.
 */
package app.account2;

import android.widget.PopupWindow;

public final class BadgeDismissListener implements PopupWindow.OnDismissListener {


    @Override
    public final void onDismiss() {
        app.account.AccountStateCache.state.removeObserver(this.badgeObserver);
    }

    public final TicketBadgeObserver badgeObserver;

    public BadgeDismissListener(TicketBadgeObserver badgeObserver) {
        super();
        this.badgeObserver = badgeObserver;
    }
}
