/*
 * Turns LAN proxy sharing on when its dialog choice is clicked, then refreshes the share view so
 * it shows the new setting. The long passed along is accountId, which LanProxyToggleListener fills
 * from the view's revision at the moment the dialog was built.
 */
package app.ui;

import android.content.DialogInterface;

import compat.ActivityContext;
import app.relay.ProxyPortValidator;

public final class LanProxyEnableListener implements DialogInterface.OnClickListener {
    public final ActivityContext account;
    public final long accountId;
    public final LanProxyShareView toggleState;

    public LanProxyEnableListener(ActivityContext activityContext, long j, LanProxyShareView lanProxyShareView) {
        this.account = activityContext;
        this.accountId = j;
        this.toggleState = lanProxyShareView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ProxyPortValidator.INSTANCE.setLanProxyEnabled(this.account, true, Long.valueOf(this.accountId));
        this.toggleState.refresh();
    }
}
