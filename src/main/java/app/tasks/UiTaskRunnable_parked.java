/*
 * Cases 0, 1 and 2 of UiTaskRunnable whose constructors stand only in parked files (0: none in the tree;
 * 1: app/task/CallbackHandler_parked.java case 4; 2: none in the tree), moved out unchanged; each moves
 * back into UiTaskRunnable when its caller joins the build.
 * Not compiled: kind, errorCode and target are the locals of UiTaskRunnable.run.
 */
package app.tasks;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;


final class UiTaskRunnable_parked {
    public final void run() {
        switch (kind) {
            case 0:
                ((ProgressCallback) target).onProgress(errorCode);
                return;
            case 1:
                AccountRecoveryActivity accountRecoveryActivity = (AccountRecoveryActivity) target;
                // A missing progress bar or status text is a hard failure, not a silent skip.
                ProgressBar progressBar = accountRecoveryActivity.R;
                if (progressBar == null) {
                    RuntimeChecks.fail("progress");
                    throw null;
                }
                progressBar.setProgress(errorCode);
                TextView textView = accountRecoveryActivity.Q;
                if (textView != null) {
                    // Shows the value as a percentage, e.g. 40 gives the sending text followed by
                    // " 40%".
                    textView.setText(accountRecoveryActivity.getString(R.string.recovery_sending) + " " + errorCode + "%");
                    return;
                } else {
                    RuntimeChecks.fail("status");
                    throw null;
                }
            case 2:
                ArrayList servers = HomeActivity.serverList;
                ((HomeActivity) target).requestAppReady(errorCode + 1);
                return;
        }
    }
}
