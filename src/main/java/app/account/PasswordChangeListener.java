/*
 * On click, validates a new password from two fields, then shows a loading dialog and launches
 * AccountTask in the activity's lifecycle scope; any rule failure shows the password-rule snackbar
 * instead. The button is disabled before the task starts, so a second tap cannot launch another
 * task.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import app.coroutines.CoroutineLauncher;
import app.dialogs.LoadingDialog;
import app.tasks.AccountTask;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class PasswordChangeListener implements View.OnClickListener {
    public PasswordChangeListener(EditText pass, EditText confirm, AccountManagementActivity activity, EditText required, Button button, boolean updateAccount) {
        this.pass = pass;
        this.confirm = confirm;
        this.activity = activity;
        this.required = required;
        this.button = button;
        this.updateAccount = updateAccount;
    }

    public final EditText pass;
    public final EditText confirm;
    public final AccountManagementActivity activity;
    public final EditText required;
    public final Button button;
    public final boolean updateAccount;

    @Override
    public void onClick(View v) {
        String password = pass.getText().toString();
        // Length counts code points, not chars, so an emoji stored as a surrogate pair counts
        // once; e.g. five letters plus one emoji gives 6 and passes.
        int length = password.codePointCount(0, password.length());
        // Password must be 6..100 code points, match the confirmation and contain no control characters.
        if (6 <= length && length < 101 && password.equals(confirm.getText().toString())) {
            int i = 0;
            // Scans every char; reaching the end with no control character leads to the
            // required-field check, while a control character breaks out to the snackbar below.
            while (true) {
                if (i >= password.length()) {
                    // Required-field guard: the field must not be blank.
                    if (required != null) {
                        CharSequence text = required.getText();
                        if (text == null || text.length() == 0) {
                            required.setError(activity.getString(R.string.error_field_required));
                            return;
                        }
                    }
                    button.setEnabled(false);
                    LoadingDialog progress = UiDialogs.showLoading(activity, "");
                    CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(activity), null,
                            new AccountTask(activity, progress, button, updateAccount, password, required, null, 2), 3);
                    return;
                }
                if (Character.isISOControl(password.charAt(i))) {
                    break;
                }
                i++;
            }
        }
        // Reached for a length outside the range, a confirmation mismatch or a control character.
        String message = activity.getString(R.string.auth_password_rule);
        AuthUtils.showSnackbar(AuthUtils.INSTANCE, activity, message, null, 28);
    }
}
