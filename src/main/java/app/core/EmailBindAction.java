/*
 * Wraps a bind-success action as a no-argument callback that holds the email dialog's views. When
 * invoked, it passes the email field, the status and error text views, the button and the dialog
 * to EmailBindManager.showSuccessState, then returns Unit. The mode value selects a branch, but
 * both branches make the identical call. Any mode therefore behaves the same.
 */
package app.core;

import base.Unit;
import functions.ActionCallback;
import runtime.FunctionOwner;
import runtime.FunctionReference;

public final class EmailBindAction extends FunctionReference implements ActionCallback {
    public final int mode;
    public final android.widget.EditText emailInput;
    public final android.widget.TextView statusView;
    public final android.widget.TextView errorView;
    public final android.widget.Button button;
    public final android.app.AlertDialog dialog;
    public EmailBindAction(android.widget.EditText emailInput, android.widget.TextView statusView, android.widget.TextView errorView, android.widget.Button button, android.app.AlertDialog dialog, int mode) {
        // The referenced name and signature list the same five view parameters that invoke
        // forwards, in the same order.
        super(0, FunctionOwner.class, "onBindSuccess", "showEmailDialog$onBindSuccess(Landroid/widget/EditText;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/Button;Landroid/app/AlertDialog;)V", 0);
        this.mode = mode;
        this.emailInput = emailInput;
        this.statusView = statusView;
        this.errorView = errorView;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        // Both branches are identical, so mode only matters if one of them changes.
        switch (this.mode) {
            case 0: {
                android.widget.Button button = this.button;
                android.app.AlertDialog dialog = this.dialog;
                EmailBindManager.showSuccessState(emailInput, statusView, errorView, button, dialog);
                return Unit.INSTANCE;
            }
            default: {
                android.widget.Button button = this.button;
                android.app.AlertDialog dialog = this.dialog;
                EmailBindManager.showSuccessState(emailInput, statusView, errorView, button, dialog);
                return Unit.INSTANCE;
            }
        }
    }
}
