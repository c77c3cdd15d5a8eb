/*
 * Validates a trimmed profile value and submits it as an account request, or shows a toast if it
 * is invalid. The constructor captures the input field, a flag that picks the "code" rules over
 * the nickname rules, the activity, the user id and the account info JSON. When invoked, the flag
 * selects which check runs, and the same flag and trimmed text go to the background task. On
 * failure nothing is sent and the toast text also depends on the flag.
 */
package app.account;

import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import base.Unit;
import coroutines.CoroutineLauncher;
import app.widget.LoadingDialog;
import functions.Action;
import text.StringTrim;
import work.AccountRequestTask;

public final class ProfileFieldSubmitter implements Action {
    public final EditText $input;
    public final boolean $isCode;
    public final AccountManagementActivity activity;
    public final String userId;
    public final JSONObject accountInfo;

    public ProfileFieldSubmitter(EditText input, boolean isCode, AccountManagementActivity activity, String userId, JSONObject accountInfo) {
        this.$input = input;
        this.$isCode = isCode;
        this.activity = activity;
        this.userId = userId;
        this.accountInfo = accountInfo;
    }

    @Override
    public final Object invoke() {
        // The trimmed text is used both for validation and as the submitted value, so surrounding
        // spaces never reach the request.
        String value = StringTrim.trim(this.$input.getText().toString()).toString();
        boolean isCode = this.$isCode;
        boolean matches;
        validation: {
            if (isCode) {
                // A code must be 4 to 30 characters from ASCII letters, digits, underscore and
                // hyphen; for example "ab_12" passes, while "abc" (too short) and "a.bcd" (dot)
                // fail.
                Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{4,30}");
                matches = pattern.matcher(value).matches();
            } else {
                // Nicknames: at most 50 chars, no surrogate or control characters
                if (value.length() <= 50) {
                    // Walks the nickname one UTF-16 unit at a time; reaching the end without a
                    // rejected unit sets matches to true, so an empty nickname passes.
                    int i = 0;
                    while (true) {
                        if (i >= value.length()) {
                            matches = true;
                            break validation;
                        }
                        char charAt = value.charAt(i);
                        if ('\ud800' <= charAt && charAt < '\ue000' || Character.isISOControl(charAt)) {
                            break;
                        }
                        i++;
                    }
                }
                matches = false;
            }
        }
        AccountManagementActivity activity = this.activity;
        if (!matches) {
            String string = activity.getString(isCode ? R.string.profile_invalid_code : R.string.profile_invalid_nickname);
            AuthUtils.showToastWithOptions(AuthUtils.instance, activity, string, null, 28);
        } else {
            // The loading dialog is handed to the request task so that the task can handle it once
            // the request is done.
            LoadingDialog progressDialog = UiHelper.showLoading(activity, "");
            CoroutineLauncher.launch$default(LifecycleOwnerKt.getLifecycleScope(activity), null,
                    new AccountRequestTask(progressDialog, activity, this.userId, isCode, this.accountInfo, value, null, 1), 3);
        }
        return Unit.INSTANCE;
    }
}
