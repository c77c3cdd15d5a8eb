/*
 * Submit handler for an email and password login dialog shown by LoginActivity. When the email
 * passes the vg.g_2.z0 check and the password is not empty, it reads both fields, disables the
 * dialog's positive button and launches LoginBlock in the activity's lifecycle scope. LoginBlock
 * gets the dialog, the activity, the password field and the two strings.
 */
package app.home;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginSubmitListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final AlertDialog dialog;
    public final EditText emailField;
    public final EditText passwordField;

    public LoginSubmitListener(AlertDialog alertDialog, EditText editText, EditText editText2, LoginActivity loginActivity) {
        this.emailField = editText;
        this.passwordField = editText2;
        this.activity = loginActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        int defaultTabIndex = LoginActivity.DEFAULT_TAB_INDEX;
        EditText emailField = this.emailField;
        Editable text = emailField.getText();
        EditText passwordField = this.passwordField;
        LoginActivity loginActivity = this.activity;
        if (text != null && !vg.g_2.z0(text)) {
            CharSequence charSequence = passwordField.getText();
            if (charSequence != null && charSequence.length() != 0) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                AlertDialog alertDialog = this.dialog;
                // -1 is AlertDialog.BUTTON_POSITIVE; it is disabled before the launch so a second
                // tap cannot start a second LoginBlock.
                alertDialog.getButton(-1).setEnabled(false);
                LifecycleCoroutineScopeImpl lifecycleScope = androidx.lifecycle.k0.b(loginActivity);
                dh.e_2 defaultDispatcher = wg.c0_2.a;
                wg.u_2.o(lifecycleScope, bh.o_2.a, new LoginBlock(alertDialog, loginActivity, passwordField, email, password, null), 2);
                return;
            }
        }
        // The required-field error is set on whichever field failed the check.
        (text == null || vg.g_2.z0(text) ? emailField : passwordField).setError(loginActivity.getString(R.string.error_field_required));
    }
}
