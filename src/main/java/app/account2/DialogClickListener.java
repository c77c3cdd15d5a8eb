/*
 * Closes a dialog when the view is clicked: mode 0 cancels it and any other mode dismisses it.
 */
package app.account2;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final int mode;

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0:
                // cancel also fires the dialog's cancel listener before dismissing, and dismiss
                // alone does not.
                dialog.cancel();
                return;
            default:
                dialog.dismiss();
                return;
        }

    }

    public DialogClickListener(Dialog dialog, int mode) {
        super();
        this.mode = mode;
        this.dialog = dialog;
    }
}
