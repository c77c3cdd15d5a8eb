/*
 * Click listener with two uses chosen by mode: mode 0 moves an OnboardingView2's pager to the
 * given position with smooth scrolling, and any other mode starts social sign-in from
 * LoginActivity, where position 0 selects one provider name and every other position selects the
 * second.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import org.galmevex.android.client.ui.LoginActivity;

import app.account.QrLoginViewController;

public final class ProviderClickListener implements View.OnClickListener {
    public final int mode;

    public final KeyEvent.Callback target;

    public final int position;

    public ProviderClickListener(KeyEvent.Callback callback, int position, int mode) {
        this.mode = mode;
        this.target = callback;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((OnboardingView2) this.target).pager.setCurrentItem(this.position, true);
                return;
            default:
                LoginActivity activity = (LoginActivity) this.target;
                QrLoginViewController deviceLoginView = activity.passwordPanel;
                // Any pending device login is cancelled first so it does not stay active alongside
                // the social sign-in.
                if (deviceLoginView != null) {
                    deviceLoginView.resetSession();
                }
                activity.getAuthViewModel().startLink(this.position == 0 ? "apple" : "google", null);
                return;
        }
    }
}
