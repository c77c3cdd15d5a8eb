/*
 * Button listener that closes a dialog: action 0 calls cancel, which also fires the dialog's
 * cancel listener, and any other value calls dismiss, which does not.
 */
package app.account;

import android.app.Dialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;

    public DialogButtonListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                this.dialog.cancel();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
