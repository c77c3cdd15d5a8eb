/*
 * Handles the submit button of the password-change form. It checks the new password against its
 * repeat field and the length and character rules, and it requires the current-password field
 * whenever that field is present. It then disables the button and starts the change request on the
 * activity's lifecycle scope. Any rule failure shows a single toast, except an empty
 * current-password field, which instead gets an inline error.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import coroutines.CoroutineLauncher;
import app.widget.LoadingDialog;
import work.AccountRequestTask;

public final class PasswordChangeClickListener implements View.OnClickListener {
    public final EditText $current;
    public final EditText $newPass;
    public final EditText $repeat;
    public final Button $submit;
    public final boolean $usePrev;
    public final AccountManagementActivity activity;

    public PasswordChangeClickListener(EditText newPass, EditText repeat, AccountManagementActivity accountManagementActivity, EditText current, Button submit, boolean usePrev) {
        this.$newPass = newPass;
        this.$repeat = repeat;
        this.activity = accountManagementActivity;
        this.$current = current;
        this.$submit = submit;
        this.$usePrev = usePrev;
    }

    @Override
    public final void onClick(View view) {
        String password = this.$newPass.getText().toString();
        // Length is counted in code points, not chars; six emoji are 12 chars but 6 code points,
        // so they meet the 6-point minimum.
        int codePointCount = password.codePointCount(0, password.length());
        AccountManagementActivity activity = this.activity;
        // Password must be 6..100 code points, repeated exactly, without control characters
        if (6 <= codePointCount && codePointCount < 101 && password.equals(this.$repeat.getText().toString())) {
            int i = 0;
            while (true) {
                // Reaching the end of the loop means no control character was found; only then is
                // the current-password field checked.
                if (i >= password.length()) {
                    EditText current = this.$current;
                    // A null current field means no old password is asked for; when the field
                    // exists but is empty, the error is shown on the field and no toast appears.
                    if (current != null) {
                        CharSequence text = current.getText();
                        if (text == null || text.length() == 0) {
                            current.setError(activity.getString(R.string.error_field_required));
                            return;
                        }
                    }
                    View submit = this.$submit;
                    // The button stays disabled while the request runs, so repeated taps cannot
                    // start a second request; the button is passed to the task along with the
                    // loading dialog.
                    submit.setEnabled(false);
                    LoadingDialog showLoading = UiHelper.showLoading(activity, "");
                    CoroutineLauncher.launch$default(LifecycleOwnerKt.getLifecycleScope(activity), null,
                            new AccountRequestTask(activity, showLoading, submit, this.$usePrev, password, current, null, 2), 3);
                    return;
                }
                if (Character.isISOControl(password.charAt(i))) {
                    break;
                }
                i++;
            }
        }
        String string = activity.getString(R.string.auth_password_rule);
        AuthUtils.showToastWithOptions(AuthUtils.instance, activity, string, null, 28);
    }
}
