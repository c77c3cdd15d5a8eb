/*
 * Invokes the login action when a dialog is cancelled, unless the shared flag is set. A caller
 * holding the same Ref.BooleanRef can stop the callback by setting element to true before the
 * cancel.
 */
package app.account2;

import android.content.DialogInterface;

import app.ui.LoginAction;
import kotlin.jvm.internal.Ref;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Ref.BooleanRef state;
    public final LoginAction callback;

    public DialogCancelListener(Ref.BooleanRef state, LoginAction callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        if (!this.state.element) {
            this.callback.invoke();
        }
    }
}
