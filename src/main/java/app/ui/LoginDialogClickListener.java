/*
 * Handles login dialog buttons. Actions 0 and 1 both reset the account-link view model. Any other
 * action retries a pending account link, but only when a challenge and a request are both waiting
 * and no link job is running.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.lifecycle.m0_2;
import app.account.AccountLinkManager;
import app.account.LinkChallenge;
import org.json.JSONObject;
import org.galmevex.android.client.ui.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int action;

    public LoginDialogClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                LoginActivity activity = this.activity;
                int initialValue = LoginActivity.initialValue;
                activity.getViewModel().reset();
                return;
            case 1:
                LoginActivity activity2 = this.activity;
                int initialValue2 = LoginActivity.initialValue;
                activity2.getViewModel().reset();
                return;
            default:
                LoginActivity activity3 = this.activity;
                int initialValue3 = LoginActivity.initialValue;
                AccountLinkManager viewModel = activity3.getViewModel();
                LinkChallenge challenge = viewModel.pendingChallenge;
                if (challenge != null) {
                    JSONObject request = viewModel.pendingRequest;
                    // A missing request, or a linkJob already set, makes the tap a no-op. This
                    // keeps repeated taps from launching a second job while the first is held in
                    // linkJob.
                    if (request == null || viewModel.linkJob != null) {
                        return;
                    }
                    // The state flow is set to TRUE before the job starts, so observers see the
                    // change before any job work runs.
                    viewModel.stateFlow.w(Boolean.TRUE);
                    viewModel.linkJob = tg.u_2.n(m0_2.b(viewModel.activity), null, new androidx.lifecycle.i0_2(viewModel, challenge, request, null, 12), 3);
                    return;
                }
                return;
        }
    }
}
