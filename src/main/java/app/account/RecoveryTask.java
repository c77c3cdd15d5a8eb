/*
 * Two no-argument tasks for the account recovery screen, chosen by mode. Mode 0 creates a uniquely
 * named cache directory and returns it, and any other mode closes the screen.
 */
package app.account;

import android.content.Intent;

import java.io.File;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;

public final class RecoveryTask implements Function0 {
    public final int mode;
    public final AccountRecoveryActivity activity;

    public RecoveryTask(AccountRecoveryActivity accountRecoveryActivity, int i) {
        this.mode = i;
        this.activity = accountRecoveryActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        AccountRecoveryActivity accountRecoveryActivity = this.activity;
        switch (i) {
            case 0:
                // Creates a fresh cache directory for this recovery attempt.
                int i1 = AccountRecoveryActivity.$r8$clinit;
                // The random UUID suffix gives each call its own directory name, so separate
                // recovery attempts get separate directories.
                File file = new File(accountRecoveryActivity.getCacheDir(), "account-recovery-" + UUID.randomUUID());
                file.mkdirs();
                return file;
            default:
                int i2 = AccountRecoveryActivity.$r8$clinit;
                // When this screen is the root of its task, login is started first so that
                // finishing does not leave the task empty.
                if (accountRecoveryActivity.isTaskRoot()) {
                    accountRecoveryActivity.startActivity(new Intent(accountRecoveryActivity, (Class<?>) LoginActivity.class));
                }
                accountRecoveryActivity.finish();
                return unit;
        }
    }
}
