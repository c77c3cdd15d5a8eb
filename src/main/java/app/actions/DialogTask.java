/*
 * The app's merged delayed dialog tasks, chosen by kind.
 * 21: HomeActivity.showDelayedDialog's timer: closes the connect dialog captured when it was
 * posted. If that dialog is still the activity's progressDialog, the activity's references are
 * cleared with it; a dialog replaced in the meantime is only dismissed.
 */
package app.actions;

import android.app.Dialog;

import org.galmevex.android.client.ui.HomeActivity;

public final class DialogTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public DialogTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 21: {
                HomeActivity activity = (HomeActivity) this.owner;
                Dialog dialog = (Dialog) this.value;
                if (dialog != null && dialog == activity.progressDialog) {
                    activity.dismissConnectDialog();
                } else if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable ignored) {
                        // a dialog whose window is gone needs no dismiss
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("DialogTask kind " + this.kind);
        }
    }
}
