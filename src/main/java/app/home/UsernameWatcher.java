/*
 * Text watcher that enables the submit button only for a valid new username and hides the hint
 * view on every edit.
 */
package app.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Pattern;

import runtime.Checks;

public final class UsernameWatcher implements TextWatcher {
    public final String originalName;
    public final Button submitButton;
    public final TextView hintView;

    public UsernameWatcher(String str, Button button, TextView textView) {
        this.originalName = str;
        this.submitButton = button;
        this.hintView = textView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{4,30}");
        Checks.checkNotNullExpressionValue(pattern, "compile(...)");
        // Valid means 4 to 30 letters, digits, underscores or hyphens, and not the original name
        // in any letter case; for example, with original user_1, USER_1 fails and ab-9 passes.
        boolean zMatches = pattern.matcher(String.valueOf(editable)).matches() && !String.valueOf(editable).equalsIgnoreCase(this.originalName);
        Button button = this.submitButton;
        button.setEnabled(zMatches);
        // An invalid name leaves the button disabled and half transparent.
        button.setAlpha(zMatches ? 1.0f : 0.5f);
        this.hintView.setVisibility(8);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
