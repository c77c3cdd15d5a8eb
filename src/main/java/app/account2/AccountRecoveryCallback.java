/*
 * Performs one of two actions for an AccountRecoveryActivity, chosen by kind. Kind 0 creates and
 * returns a uniquely named scratch directory under the cache. Any other kind closes the activity
 * and first opens LoginActivity only when this activity is the task root. The caller gets back
 * either the File or Unit.
 */
package app.account2;

import android.content.Intent;

import java.io.File;
import java.util.UUID;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;

import gd.Unit;
import td.Function0;

public final class AccountRecoveryCallback implements Function0 {
    public final int kind;
    public final AccountRecoveryActivity activity;

    public AccountRecoveryCallback(AccountRecoveryActivity accountRecoveryActivity, int kind) {
        this.kind = kind;
        this.activity = accountRecoveryActivity;
    }

    @Override // td.Function0
    public final Object invoke() {
        int kind = this.kind;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        int requestCode = AccountRecoveryActivity.requestCode;
        switch (kind) {
            case 0:
                // Unique scratch directory in the cache for this recovery session
                File file = new File(accountRecoveryActivity.getCacheDir(), "account-recovery-" + UUID.randomUUID());
                // The result of mkdirs is ignored, so the File is returned even if the directory
                // could not be created.
                file.mkdirs();
                return file;
            default:
                // LoginActivity is started only when no other activity lies below this one in the
                // task. Otherwise finish alone returns to whatever is beneath.
                if (accountRecoveryActivity.isTaskRoot()) {
                    accountRecoveryActivity.startActivity(new Intent(accountRecoveryActivity, (Class<?>) LoginActivity.class));
                }
                accountRecoveryActivity.finish();
                return Unit.INSTANCE;
        }
    }
}
