/*
 * Click handler whose mode picks the action: mode 0 casts the target to SettingsHost and sets
 * toggle value on its panel, while other modes cast it to LoginActivity, reset any password panel
 * session, and start a social login.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

import app.account.QrLoginViewController;
import org.galmevex.android.client.ui.LoginActivity;

public final class SocialLoginClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;
    public final int value;

    public SocialLoginClickListener(KeyEvent.Callback callback, int i, int i2) {
        this.mode = i2;
        this.target = callback;
        this.value = i;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity loginActivity;
        switch (this.mode) {
            case 0:
                ((SettingsHost) this.target).panel.setToggle(this.value, true);
                return;
            default:
                loginActivity = (LoginActivity) this.target;
                QrLoginViewController qrLoginViewController = loginActivity.passwordPanel;
                if (qrLoginViewController != null) {
                    qrLoginViewController.resetSession();
                }
                // A value of 0 selects apple and any other value selects google; the second
                // argument is always null.
                loginActivity.getAuthViewModel().startLink(this.value == 0 ? "apple" : "google", null);
                return;
        }
    }
}
