/*
 * Refreshes the PIN code inputs whenever one of them gains or loses focus. It hands the button,
 * validator, field list and activity to AccountManagementActivity.updateCodeInputs.
 */
package app.account;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class PinFieldFocusListener implements View.OnFocusChangeListener {
    public final Button button;
    public final kotlin.text.Regex validator;
    /**
     * The same list object the caller passed, not a copy, so later changes to that list are seen
     * on the next focus change.
     */
    public final ArrayList fields;
    public final AccountManagementActivity activity;

    public PinFieldFocusListener(final Button button, final kotlin.text.Regex validator, final ArrayList codeInputs,
            final AccountManagementActivity accountManagementActivity) {
        this.button = button;
        this.validator = validator;
        this.fields = codeInputs;
        this.activity = accountManagementActivity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        final ArrayList codeInputs = this.fields;
        final AccountManagementActivity accountManagementActivity = this.activity;
        accountManagementActivity.updateCodeInputs(button, validator, codeInputs);
    }
}
