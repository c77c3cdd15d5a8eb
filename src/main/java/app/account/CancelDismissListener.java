/*
 * Runs a stored action when a dialog is cancelled, unless a shared ChoiceState flag shows that a
 * choice was already made.
 */
package app.account;

import android.content.DialogInterface;

import functions.Action;
import runtime.ChoiceState;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final ChoiceState state;
    public final Action callback;

    public CancelDismissListener(ChoiceState booleanRef, Action loginAction) {
        this.state = booleanRef;
        this.callback = loginAction;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // With value true the cancel does nothing; with false the callback runs once for each
        // cancel.
        if (!this.state.value) {
            this.callback.invoke();
        }
    }
}
