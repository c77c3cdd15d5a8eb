/*
 * Click handler shared by two screens, with the target cast according to action. Code 0 moves the
 * onboarding pager to the stored position. Any other code starts a social sign-in on the login
 * screen, where position 0 means apple and any other position means google.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.m0_2;
import app.account.AccountLinkManager;
import app.account.QrLoginPanel;
import app.account.SocialSignInFlow;
import org.galmevex.android.client.ui.LoginActivity;

public final class TargetClickListener implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int position;
    public final int action;

    public TargetClickListener(KeyEvent.Callback target, int position, int action) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((OnboardingView) this.target).pager.b(this.position, true);
                return;
            default:
                // The action must match the target's real type, or this cast throws
                // ClassCastException.
                LoginActivity activity = (LoginActivity) this.target;
                QrLoginPanel qrLoginPanel = activity.qrLoginPanel;
                if (qrLoginPanel != null) {
                    // The QR login panel is reset first, so a social sign-in does not run
                    // alongside a QR attempt.
                    qrLoginPanel.reset();
                }
                AccountLinkManager viewModel = activity.getViewModel();
                String provider = this.position == 0 ? "apple" : "google";
                viewModel.getClass();
                // A stale request and challenge left from an earlier link are cleared first, so
                // the start check below can pass.
                if (viewModel.pendingRequest != null && viewModel.pendingChallenge != null) {
                    viewModel.reset();
                }
                // A new flow starts only when no job is running and no challenge is waiting.
                // Otherwise the tap is ignored.
                if (viewModel.linkJob == null && viewModel.pendingChallenge == null) {
                    // The provider must be apple or google, or IllegalArgumentException is thrown
                    // before any state changes.
                    if (!hd.j_2.h0(new String[]{"apple", "google"}).contains(provider)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    viewModel.stateFlow.w(Boolean.TRUE);
                    viewModel.linkJob = tg.u_2.n(m0_2.b(viewModel.activity), null, new SocialSignInFlow(viewModel, provider, null), 3);
                    return;
                }
                return;
        }
    }
}
