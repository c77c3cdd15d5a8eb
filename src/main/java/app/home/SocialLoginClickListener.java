/*
 * Click handler of LoginActivity's provider buttons: it resets any QR panel session and starts a
 * social login. (Its merged mode 0, a toggle on a SettingsHost panel, had no caller and no such
 * class in this version, so it was dropped.)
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
