/*
 * Closes the dialog it was built with on a click, choosing the way by kind.
 */
package app.account;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogClickListener(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog some = this.dialog;
                // cancel() also fires the dialog's cancel listener before dismissing; every other
                // kind only dismisses.
                some.cancel();
                break;
            default:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                break;
        }
    }

    public final int kind;
}
