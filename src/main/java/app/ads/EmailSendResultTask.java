/*
 * Handles the result code of an email send on the UI side. A failure code shows a short toast and
 * turns the send button back on so the user can retry. Code 0 records a cooldown for the email
 * prompt, shows a long toast and runs bindDialog.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.callbacks.Action;
import app.lambda.LambdaBase;

import java.util.LinkedHashSet;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class EmailSendResultTask implements Runnable {
    public final int code;
    public final HomeActivity activity;
    public final int userId;
    public final LambdaBase bindDialog;
    public final Button sendEmailBtn;

    public EmailSendResultTask(int i, int i2, Button button, HomeActivity homeActivity, Action action) {
        this.code = i;
        this.activity = homeActivity;
        this.userId = i2;
        this.bindDialog = (LambdaBase) action;
        this.sendEmailBtn = button;
    }

    @Override
    public final void run() {
        int code = this.code;
        Context context = activity;
        View button = sendEmailBtn;
        // -999 is handled like a failed send. Among other non-zero codes, 404 selects the
        // account-error text, 500 the send-failed text, and any other code the invalid-email text.
        if (code != -999) {
            if (code != 0) {
                String string2 = code != 404 ? code != 500 ? context.getString(R.string.email_invalid) : context.getString(R.string.email_send_failed) : context.getString(R.string.email_account_error);
                Toast.makeText(context, string2, 0).show();
                // The button is restored to enabled and full opacity so the user can submit again.
                button.setEnabled(true);
                button.setAlpha(1.0f);
                return;
            }
            LinkedHashSet seenEmails = EmailBindManager.seenEmails;
            String id = String.valueOf(userId);
            // The email prompt cooldown for this user id is given the value 30.
            VpnStateHolder.cooldownInstance.getCooldownStore(context).f(PromptType.EMAIL, id, (int) 30L);
            Toast.makeText(context, context.getString(R.string.email_sent), 1).show();
            ((Action) bindDialog).invoke();
            return;
        }
        Toast.makeText(context, context.getString(R.string.email_send_failed), 0).show();
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }
}
