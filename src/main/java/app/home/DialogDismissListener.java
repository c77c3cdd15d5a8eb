/*
 * Dismiss listener of a dialog; kind 2 (SubscriptionActivity's confirm-payment dialog) has nothing
 * left to do once the dialog is gone: the pending flag was already lowered when it was shown.
 */
package app.home;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
