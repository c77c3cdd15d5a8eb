/*
 * Handles the main button of the email dialog built by EmailBindDialog. It reads the typed address
 * through sg.g_2.w0 and calls EmailBindManager.bindEmail with an EmailBindDialogAction holding the
 * dialog's input, error line, status line, button and dialog. The action's last argument is 0 on
 * the hasEmail path and 1 on the linking path.
 */
package app.core;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.EmailBindDialogAction;
import app.ads.EmailBindManager;
import org.galmevex.android.client.ui.HomeActivity;

public final class EmailBindClickListener implements View.OnClickListener {
    public final EditText input;
    public final boolean hasEmail;
    public final Button button;
    public final HomeActivity activity;
    public final AlertDialog dialog;
    public final int userId;
    public final TextView errorView;
    public final TextView statusView;

    public EmailBindClickListener(EditText input, boolean hasEmail, Button button, HomeActivity activity, AlertDialog dialog, int userId, TextView errorView, TextView statusView) {
        this.input = input;
        this.hasEmail = hasEmail;
        this.button = button;
        this.activity = activity;
        this.dialog = dialog;
        this.userId = userId;
        this.errorView = errorView;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View view) {
        String email = sg.g_2.w0(this.input.getText().toString()).toString();
        Log.d("EmailBindManager", "btnBind clicked hasEmail=" + this.hasEmail + " emailInput='" + email + "'");
        // With hasEmail set, the typed text is sent as it is, whether empty or not.
        if (this.hasEmail) {
            // The button is disabled and dimmed to 60% alpha before the call, so further clicks do
            // nothing until something re-enables it.
            this.button.setEnabled(false);
            this.button.setAlpha(0.6f);
            Log.d("EmailBindManager", "btnBind hasEmail=true, sending emailInput='" + email + "'");
            EmailBindManager.bindEmail(this.activity, this.button, this.userId, email, new EmailBindDialogAction(this.input, this.errorView, this.statusView, this.button, this.dialog, 0));
            return;
        }
        Log.d("EmailBindManager", "btnBind hasEmail=false, emailInput='" + email + "'");
        // Linking needs an address: an empty field shows errorView and sends nothing, while a
        // non-empty one hides errorView before sending.
        if (email.length() == 0) {
            this.errorView.setVisibility(View.VISIBLE);
            return;
        }
        this.errorView.setVisibility(View.GONE);
        this.button.setEnabled(false);
        this.button.setAlpha(0.6f);
        EmailBindManager.bindEmail(this.activity, this.button, this.userId, email, new EmailBindDialogAction(this.input, this.errorView, this.statusView, this.button, this.dialog, 1));
    }
}
