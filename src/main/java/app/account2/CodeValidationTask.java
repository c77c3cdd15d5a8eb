/*
 * Checks the text of an EditText either as a code or as a nickname, depending on isCode. On
 * failure it shows a toast naming the rule that was broken. On success it shows a loading overlay
 * and launches a PasswordChangeCoroutine, passing it the overlay, requestKey, isCode, params and
 * the checked value.
 */
package app.account2;

import android.widget.EditText;

import java.util.regex.Pattern;

import app.account.PasswordChangeCoroutine;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class CodeValidationTask implements td.a_2 {
    public final EditText input;
    public final boolean isCode;
    public final AccountManagementActivity activity;
    public final String requestKey;
    public final JSONObject params;

    public CodeValidationTask(EditText editText, boolean isCode, AccountManagementActivity accountManagementActivity, String str, JSONObject jSONObject) {
        this.input = editText;
        this.isCode = isCode;
        this.activity = accountManagementActivity;
        this.requestKey = str;
        this.params = jSONObject;
    }

    @Override
    public final Object c() {
        int initialIndex = AccountManagementActivity.initialIndex;
        // The text is passed through sg.g_2.w0. Both the validation and the coroutine use this
        // processed text, not the raw EditText contents.
        String value = sg.g_2.w0(this.input.getText().toString()).toString();
        boolean isValid = true;
        if (this.isCode) {
            // The whole string must match. For example, "ab-12" passes, while "abc" fails as too
            // short and "ab 12" fails because of the space.
            Pattern compile = Pattern.compile("[A-Za-z0-9_-]{4,30}");
            ud.j_2.e(compile, "compile(...)");
            ud.j_2.f(value, "input");
            isValid = compile.matcher(value).matches();
        } else {
            // Nicknames: at most 50 chars, no surrogates or control characters
            if (value.length() <= 50) {
                int i = 0;
                while (true) {
                    if (i >= value.length()) {
                        break;
                    }
                    char c = value.charAt(i);
                    // The check covers U+D800 to U+DFFF, so an emoji or any other character
                    // outside the Basic Multilingual Plane is rejected. So are tabs and newlines.
                    // An empty value passes, because the loop never runs.
                    if (('\ud800' > c || c >= '\ue000') && !Character.isISOControl(c)) {
                        i++;
                    } else {
                        isValid = false;
                        break;
                    }
                }
            } else {
                isValid = false;
            }
        }
        AccountManagementActivity accountManagementActivity = this.activity;
        if (!isValid) {
            String string = accountManagementActivity.getString(this.isCode ? R.string.profile_invalid_code : R.string.profile_invalid_nickname);
            ud.j_2.e(string, "getString(...)");
            AppHelper.showToast$default(AppHelper.instance, accountManagementActivity, string, null, 28);
        } else {
            sc.d_2 overlay = WidgetFactory.showLoadingOverlay(accountManagementActivity, "");
            tg.u_2.n(androidx.lifecycle.m0_2.b(accountManagementActivity), null, new PasswordChangeCoroutine(overlay, accountManagementActivity, this.requestKey, this.isCode, this.params, value, null, 1), 3);
        }
        return gd.t_2.a;
    }
}
