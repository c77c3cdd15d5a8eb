/*
 * Checks the two input fields of a login dialog and, when both hold text, disables the dialog's
 * positive button. It then launches a SessionEvent coroutine in the activity's lifecycle scope
 * with both values. The error for an empty field is set on that field.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginSubmitListener implements View.OnClickListener {

    public final EditText firstInput;

    public final EditText secondInput;

    public final LoginActivity activity;

    public final AlertDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int flags = LoginActivity.NO_FLAGS;
        EditText editText = this.secondInput;
        LoginActivity loginActivity = this.activity;
        if (this.firstInput.getText() == null || tg.g_2.A0(this.firstInput.getText())) {
            this.firstInput.setError(loginActivity.getString(R.string.error_field_required));
            return;
        }
        // The second field counts as empty only when it has no characters, while the first is
        // checked through tg.g_2.A0 above.
        if (editText.getText() == null || editText.getText().length() == 0) {
            editText.setError(loginActivity.getString(R.string.error_field_required));
            return;
        }
        String firstValue = this.firstInput.getText().toString();
        String secondValue = this.secondInput.getText().toString();
        AlertDialog alertDialog = this.dialog;
        // Button -1 is DialogInterface.BUTTON_POSITIVE; disabling it keeps a second submit from
        // starting while SessionEvent, which receives the dialog, is still running.
        alertDialog.getButton(-1).setEnabled(false);
        LifecycleCoroutineScopeImpl scope = androidx.lifecycle.m0_2.b(loginActivity);
        bh.e_2 defaultDispatcher = ug.c0_2.a;
        // The coroutine is tied to the activity's lifecycle scope, so it does not outlive the
        // LoginActivity.
        ug.u_2.o(scope, zg.o_2.a, new SessionEvent(alertDialog, loginActivity, editText, firstValue, secondValue, null), 2);
    }

    public LoginSubmitListener(EditText firstInput, EditText secondInput, LoginActivity activity, AlertDialog dialog) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.activity = activity;
        this.dialog = dialog;
    }
}
