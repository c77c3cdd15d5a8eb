package app.account;

import android.content.DialogInterface;

import app.ui.LoginAction;
import kotlin.jvm.internal.Ref;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final Ref.BooleanRef state;
    public final LoginAction callback;

    public CancelDismissListener(Ref.BooleanRef booleanRef, LoginAction loginAction) {
        this.state = booleanRef;
        this.callback = loginAction;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        if (!this.state.element) {
            this.callback.invoke();
        }
    }
}
