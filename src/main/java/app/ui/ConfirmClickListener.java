/*
 * On any dialog button click, passes the target, true and the item ID, boxed as a Long, to
 * FeatureFlags.update, then asks the LanProxyView to refresh its status. The index of the clicked
 * button is not checked.
 */
package app.ui;

import android.content.DialogInterface;

import app.proxy.FeatureFlags;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final k.c_2 target;
    public final long itemId;
    public final LanProxyView host;

    public ConfirmClickListener(k.c_2 target, long j, LanProxyView lanProxyView) {
        this.target = target;
        this.itemId = j;
        this.host = lanProxyView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeatureFlags flags = FeatureFlags.INSTANCE;
        boolean z = true;
        Long id = Long.valueOf(this.itemId);
        flags.update(this.target, z, id);
        this.host.refreshStatus();
    }
}
