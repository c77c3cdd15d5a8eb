/*
 * Text watcher for the account recovery screen that gives the activity a fresh random session id
 * after each change to the watched text. Both modes do exactly the same thing.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.auth.AccountRecoveryActivity;

public final /* synthetic */ class RecoveryTokenWatcher implements TextWatcher {
    public final /* synthetic */ int mode;
    public final /* synthetic */ AccountRecoveryActivity activity;

    public /* synthetic */ RecoveryTokenWatcher(AccountRecoveryActivity accountRecoveryActivity, int i) {
        this.mode = i;
        this.activity = accountRecoveryActivity;
    }

    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // A new UUID per change means no id survives an edit. Typing three characters
                // replaces sessionId three times, and only the last id remains.
                String uuid = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                this.activity.sessionId = uuid;
                return;
            default:
                String uuid2 = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid2, "toString(...)");
                this.activity.sessionId = uuid2;
                return;
        }
    }

    /**
     * Left empty because only the completed change matters.
     */
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
