/*
 * Dialog button listener for LoginActivity whose action depends on mode. Modes 0 and 1 both reset
 * the account-link view model. Any other mode starts linking the stored credential with the
 * pending payload. The view model is fetched from the activity on every click, and the started job
 * is stored in linkJob so repeated clicks do not start a second one.
 */
package app.home;

import android.content.DialogInterface;

import app.account.AccountLinkViewModel;
import app.account.LoginRequest;
import org.json.JSONObject;
import org.galmevex.android.client.ui.LoginActivity;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public NegativeClickListener(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        LoginActivity loginActivity = this.activity;
        switch (mode) {
            case 0: {
                loginActivity.getAuthViewModel().reset();
                return;
            }
            case 1: {
                loginActivity.getAuthViewModel().reset();
                return;
            }
            default: {
                AccountLinkViewModel viewModel = loginActivity.getAuthViewModel();
                LoginRequest loginRequest = viewModel.getCredential();
                // With no stored credential the click does nothing, and the loading state is left
                // untouched.
                if (loginRequest == null) {
                    return;
                }
                JSONObject payload = viewModel.getPendingPayload();
                // Start linking only once, and only when a payload is waiting
                if (payload != null && viewModel.getLinkJob() == null) {
                    // Loading is set to TRUE before the job starts, so the UI can show progress
                    // from the moment of the click.
                    viewModel.getLoadingState().invoke(Boolean.TRUE);
                    // Storing the job in linkJob makes later clicks fall through until something
                    // clears it.
                    viewModel.setLinkJob(ug.u_2.o(androidx.lifecycle.m0_2.b(viewModel.getActivity()), null,
                            new androidx.lifecycle.i0_2(viewModel, loginRequest, payload, null, 12), 3).job);
                    return;
                }
                return;
            }
        }
    }
}
