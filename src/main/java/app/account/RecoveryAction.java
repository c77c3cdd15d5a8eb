/*
 * Function0 whose mode chooses between creating a per-attempt cache directory, returned as a File,
 * and leaving the recovery screen.
 */
package app.account;

import android.content.Intent;

import java.io.File;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;

/**
 * Creates a fresh cache directory for a recovery attempt, or closes the recovery flow.
 */
public final class RecoveryAction implements Function0 {
    public RecoveryAction(AccountRecoveryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;
    public final AccountRecoveryActivity activity;

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                // Fresh, uniquely named directory per attempt
                File dir = new File(activity.getCacheDir(), "account-recovery-" + UUID.randomUUID());
                dir.mkdirs();
                return dir;
            default:
                // Close the flow and return to login
                if (activity.isTaskRoot()) activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return kotlin.Unit.INSTANCE;
        }
    }
}
