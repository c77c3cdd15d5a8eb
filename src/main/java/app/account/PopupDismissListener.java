/*
 * When the popup closes, hands its TicketBadgeUpdater to CredentialSync.sessionCache.i, once for
 * each dismissal.
 */
package app.account;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final TicketBadgeUpdater badgeUpdater;

    public PopupDismissListener(TicketBadgeUpdater ticketBadgeUpdater) {
        this.badgeUpdater = ticketBadgeUpdater;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        CredentialSync.sessionCache.i(this.badgeUpdater);
    }
}
