/*
 * Takes over the login dialog's positive button once the dialog is shown, since the button exists
 * only after show.
 */
package app.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.galmevex.android.client.ui.LoginActivity;

public final class LoginDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText emailField;
    public final EditText passwordField;
    public final LoginActivity loginActivity;

    public LoginDialogShowListener(AlertDialog dialog, EditText emailField, EditText passwordField, LoginActivity loginActivity) {
        this.dialog = dialog;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE. A listener set on the button view replaces the
        // dialog's own handling, so that click does not close the dialog by itself and
        // LoginSubmitListener decides what happens.
        this.dialog.getButton(-1).setOnClickListener(new LoginSubmitListener(this.dialog, this.emailField, this.passwordField, this.loginActivity));
    }
}
