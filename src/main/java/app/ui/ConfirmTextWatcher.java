/*
 * Enables a button only while the typed text passes the validator and differs, ignoring case, from
 * the referral summary's own refCode. The other two TextWatcher hooks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import app.session.ReferralSummary;

public final class ConfirmTextWatcher implements TextWatcher {
    public final Button button;
    public final tg.f_2 validator;
    public final ReferralSummary reference;

    public ConfirmTextWatcher(Button button, tg.f_2 inputValidator, ReferralSummary referralSummary) {
        this.button = button;
        this.validator = inputValidator;
        this.reference = referralSummary;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String obj = String.valueOf(editable);
        // If refCode is "ABC12", typing "abc12" keeps the button disabled even when the validator
        // accepts it.
        button.setEnabled(this.validator.a(obj) && !obj.equalsIgnoreCase(this.reference.refCode));
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }
}
