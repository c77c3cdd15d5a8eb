/*
 * Click listener tied to an AlertDialog that validates a username field with sg.g_2.U and a
 * password field for non-zero length. When both pass, it disables the dialog's positive button and
 * launches a LinkSocialAccount coroutine with the dialog, activity, password field and typed
 * strings. Otherwise it sets the required-field error on one of the fields.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginButtonListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText passwordField;
    public final LoginActivity activity;
    public final EditText usernameField;

    public LoginButtonListener(AlertDialog dialog, EditText usernameField, EditText passwordField, LoginActivity activity) {
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int initialValue = LoginActivity.initialValue;
        EditText usernameField = this.usernameField;
        Editable text = usernameField.getText();
        EditText passwordField = this.passwordField;
        LoginActivity activity = this.activity;
        // The username is checked first, so when both fields are empty only the username gets the
        // error.
        if (text != null && !sg.g_2.U(text)) {
            CharSequence text1 = passwordField.getText();
            // An empty password falls through to the error below. That error goes on whichever
            // field failed.
            if (text1 != null && text1.length() != 0) {
                String email = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                AlertDialog dialog = this.dialog;
                // Disable the positive button while the link request runs
                dialog.getButton(-1).setEnabled(false);
                // The coroutine runs in the activity's lifecycle coroutine scope, which ties its
                // life to that activity.
                LifecycleCoroutineScopeImpl scope = androidx.lifecycle.m0_2.b(activity);
                ah.e_2 context = tg.c0_2.a;
                // The coroutine gets the dialog and password field along with the strings, so
                // anything it later does to them acts on the same widgets.
                tg.u_2.n(scope, yg.o_2.a, new LinkSocialAccount(dialog, activity, passwordField, email, password, null), 2);
                return;
            }
        }
        (text == null || sg.g_2.U(text) ? usernameField : passwordField).setError(activity.getString(R.string.error_field_required));
    }
}
