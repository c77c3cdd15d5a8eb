/*
 * Once the login dialog is shown, swaps in its own positive-button click handler, because an
 * AlertDialog's buttons only exist after show. The new handler receives the dialog, both input
 * fields and the activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.galmevex.android.client.ui.LoginActivity;

public final class LoginDialogShowListener implements DialogInterface.OnShowListener {
    public final LoginActivity activity;
    public final AlertDialog dialog;
    public final EditText passwordField;
    public final EditText usernameField;

    /**
     * The first EditText becomes usernameField and the second passwordField, in that argument
     * order.
     */
    public LoginDialogShowListener(AlertDialog alertDialog, EditText editText, EditText editText2, LoginActivity loginActivity) {
        this.dialog = alertDialog;
        this.usernameField = editText;
        this.passwordField = editText2;
        this.activity = loginActivity;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int initialValue = LoginActivity.initialValue;
        // getButton(-1) is the positive button (DialogInterface.BUTTON_POSITIVE).
        AlertDialog alertDialog = this.dialog;
        // Replace the positive button handler so the dialog is not dismissed automatically
        alertDialog.getButton(-1).setOnClickListener(new LoginButtonListener(alertDialog, this.usernameField, this.passwordField, this.activity));
    }
}
