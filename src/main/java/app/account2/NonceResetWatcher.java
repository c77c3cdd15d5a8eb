/*
 * Text watcher for AccountRecoveryActivity that writes a new random UUID into the activity's
 * requestId after each change to the text. The two variants, picked by the int passed at
 * construction, run identical code. beforeTextChanged and onTextChanged do nothing, so all the
 * work happens in afterTextChanged.
 */
package app.account2;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.UUID;

import org.galmevex.android.client.auth.AccountRecoveryActivity;

public final class NonceResetWatcher implements TextWatcher {
    public final int variant;
    public final AccountRecoveryActivity activity;

    public NonceResetWatcher(AccountRecoveryActivity accountRecoveryActivity, int i) {
        this.variant = i;
        this.activity = accountRecoveryActivity;
    }

    private final void onChangeCount(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onChangeAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    // Any edit invalidates the pending request by giving it a fresh id.
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = this.variant;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        switch (i) {
            case 0:
                String uuid = UUID.randomUUID().toString();
                // The id is replaced rather than compared, so even an edit that restores the
                // earlier text yields a different id. A new UUID is generated on every change.
                accountRecoveryActivity.requestId = uuid;
                return;
            default:
                String uuid2 = UUID.randomUUID().toString();
                accountRecoveryActivity.requestId = uuid2;
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.variant;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.variant;
    }
}
