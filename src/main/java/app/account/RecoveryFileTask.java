/*
 * Runs one of two actions for AccountRecoveryActivity, chosen by the mode passed in. Mode 0 makes
 * a fresh, uniquely named working directory under the cache dir. Any other mode closes the
 * recovery screen.
 */
package app.account;

import android.content.Intent;

import java.io.File;
import java.util.UUID;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;

import functions.Action;
import runtime.Unit;

public final class RecoveryFileTask implements Action {
    public final int mode;
    public final AccountRecoveryActivity activity;

    public RecoveryFileTask(AccountRecoveryActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        AccountRecoveryActivity activity = this.activity;
        switch (i) {
            case 0:
                // The random UUID suffix gives each call a distinct directory, so separate
                // recovery attempts never share files.
                File file =
                        new File(
                                activity.getCacheDir(), "account-recovery-" + UUID.randomUUID());
                // The result of mkdirs is ignored, so the returned File may not exist if creation
                // failed.
                file.mkdirs();
                return file;
            default:
                // When this activity is the only one in its task, LoginActivity is started first
                // so that finishing does not leave the task empty.
                if (activity.isTaskRoot()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                activity.finish();
                return Unit.INSTANCE;
        }
    }
}
