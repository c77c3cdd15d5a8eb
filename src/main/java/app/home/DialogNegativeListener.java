/*
 * Negative button of a dialog; kind 3 (SubscriptionActivity's confirm-payment dialog) only closes
 * the dialog and keeps the screen.
 */
package app.home;

import android.content.DialogInterface;

public final class DialogNegativeListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogNegativeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
