/*
 * Handles the confirm button of the LAN proxy warning. It enables the proxy with the revision
 * captured when the warning was built, then refreshes the owning dialog's status.
 */
package app.ui;

import android.content.DialogInterface;
import app.v2ray.LanProxyManager;

public final class LanProxyConfirmListener implements DialogInterface.OnClickListener {
    public final k.b_2 dialog;
    public final long selectedId;
    public final ThemedDialog owner;

    public LanProxyConfirmListener(k.b_2 context, long selectedId, ThemedDialog themedDialog) {
        this.dialog = context;
        this.selectedId = selectedId;
        this.owner = themedDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LanProxyManager.INSTANCE.setLanEnabled(this.dialog, true, Long.valueOf(this.selectedId));
        this.owner.refreshStatus();
    }
}
