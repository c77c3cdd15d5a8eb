/*
 * Validates a password-change form when the save button is clicked and, if it passes, starts the
 * change in a coroutine tied to the activity's lifecycle. The new password must pass length, match
 * and character checks. The optional old-password field must be non-empty when it exists. A rule
 * failure shows a toast with the password rule, while an empty old password only sets an error on
 * that field.
 */
package app.account2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.account.PasswordChangeCoroutine;
import app.overlay.AccountStore;
import ud.Intrinsics;

public final class PasswordChangeClickListener implements View.OnClickListener {
    public final EditText newPassword;
    public final EditText verifyPassword;
    public final AccountManagementActivity activity;
    public final EditText oldPassword;
    public final Button saveButton;
    /**
     * Passed unchanged to PasswordChangeCoroutine.
     */
    public final boolean passwordMode;

    public PasswordChangeClickListener(EditText newPassword, EditText verifyPassword, AccountManagementActivity activity, EditText oldPassword, Button saveButton, boolean passwordMode) {
        this.newPassword = newPassword;
        this.verifyPassword = verifyPassword;
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.saveButton = saveButton;
        this.passwordMode = passwordMode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int initialIndex = AccountManagementActivity.initialIndex;
        String password = this.newPassword.getText().toString();
        AccountManagementActivity accountManagementActivity = this.activity;
        EditText editText = this.oldPassword;
        Button button = this.saveButton;
        // The length is counted in code points, not chars. For example, "abcde" followed by one
        // emoji is 7 chars but 6 code points, so it passes the minimum of 6.
        int codePointCount = password.codePointCount(0, password.length());
        int index = 0;
        // Valid: 6 to 100 code points, equal to the confirmation, no control characters
        if (6 <= codePointCount && codePointCount < 101 && password.equals(this.verifyPassword.getText().toString())) {
            while (true) {
                // Reaching the end means no control character was found, so the old-password check
                // runs next.
                if (index >= password.length()) {
                    if (editText != null) {
                        CharSequence text = editText.getText();
                        // An empty old password marks the field and returns without a toast. A
                        // null old-password field skips this check entirely.
                        if (text == null || text.length() == 0) {
                            editText.setError(accountManagementActivity.getString(R.string.error_field_required));
                            return;
                        }
                    }
                    // The button is disabled before the coroutine starts and is handed to it. A
                    // second click cannot start another change meanwhile.
                    button.setEnabled(false);
                    AccountStore loadingOverlay = WidgetFactory.showLoadingOverlay(accountManagementActivity, "");
                    tg.u_2.n(androidx.lifecycle.m0_2.b(accountManagementActivity), null, new PasswordChangeCoroutine(accountManagementActivity, loadingOverlay, button, this.passwordMode, password, editText, null, 2), 3);
                    return;
                }
                if (Character.isISOControl(password.charAt(index))) {
                    // A control character breaks out of the loop to the rule toast, just as a
                    // length or match failure does.
                    break;
                } else {
                    index++;
                }
            }
        }
        AppHelper appHelper = AppHelper.instance;
        String rule = accountManagementActivity.getString(R.string.auth_password_rule);
        Intrinsics.checkNotNullExpressionValue(rule, "getString(...)");
        AppHelper.showToast$default(appHelper, accountManagementActivity, rule, null, 28);
    }
}
