/*
 * Runnable that reports the result of an email send attempt on the HomeActivity. A zero result
 * starts an EMAIL cooldown keyed by the stored code, shows a long success toast and invokes the
 * stored callback. Any other result shows a short error toast and re-enables the button.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.LinkedHashSet;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import td.a_2;
import ud.h_2;
import ud.j_2;

public final class EmailSendCallback implements Runnable {
    public final int resultCode;
    public final HomeActivity activity;
    public final int code;
    public final h_2 callback;
    public final Button button;

    public EmailSendCallback(int resultCode, int code, Button button, HomeActivity activity, a_2 actionBlock) {
        this.resultCode = resultCode;
        this.activity = activity;
        this.code = code;
        this.callback = (h_2) actionBlock;
        this.button = button;
    }

    @Override
    public final void run() {
        String string;
        int result = this.resultCode;
        HomeActivity activity = this.activity;
        View button = this.button;
        if (result == 0) {
            LinkedHashSet pendingBinds = EmailBindManager.pendingBinds;
            String key = String.valueOf(this.code);
            VpnStateHolder.fallbackInstance.getCooldownStore(activity).startCooldown(CooldownType.EMAIL, key, (int) 30L);
            Toast.makeText(activity, activity.getString(R.string.email_sent), 1).show();
            ((a_2) this.callback).c();
            return;
        }
        if (result == -999) {
            Toast.makeText(activity, activity.getString(R.string.email_send_failed), 0).show();
            button.setEnabled(true);
            button.setAlpha(1.0f);
            return;
        }
        // 404 maps to the account error text, 500 to the send-failed text, and anything else to
        // the invalid-email text; for example 403 passes both checks and shows email_invalid.
        if (result != 404) {
            if (result == 500) {
                string = activity.getString(R.string.email_send_failed);
            } else {
                string = activity.getString(R.string.email_invalid);
            }
        } else {
            string = activity.getString(R.string.email_account_error);
        }
        j_2.c(string);
        Toast.makeText(activity, string, 0).show();
        // Only failure paths restore the button to enabled and full opacity; the success path
        // leaves it untouched.
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }
}
