/*
 * The e-mail prompt's main button (EmailDialogTask). In confirmation mode (the account has an
 * address) the field is optional and whatever it holds is sent; in link mode an empty field shows
 * the error and sends nothing. While the request runs the button is disabled and dimmed; a
 * successful send shows the success state (EmailBindDialogAction) and closes the dialog.
 */
package app.ads;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.galmevex.android.client.ui.HomeActivity;

public final class BindClickListener implements View.OnClickListener {
    public final EditText input;
    public final boolean hasEmail;
    public final Button button;
    public final HomeActivity activity;
    public final AlertDialog dialog;
    public final int userId;
    public final TextView errorView;
    public final TextView successView;

    public BindClickListener(EditText input, boolean hasEmail, Button button, HomeActivity activity, AlertDialog dialog, int userId, TextView errorView, TextView successView) {
        this.input = input;
        this.hasEmail = hasEmail;
        this.button = button;
        this.activity = activity;
        this.dialog = dialog;
        this.userId = userId;
        this.errorView = errorView;
        this.successView = successView;
    }

    @Override
    public void onClick(View view) {
        String email = input.getText().toString().trim();
        Log.d("EmailBindManager", "btnBind clicked hasEmail=" + hasEmail + " emailInput='" + email + "'");
        if (!hasEmail && email.length() == 0) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        button.setEnabled(false);
        button.setAlpha(0.6f);
        EmailBindManager.bindEmail(activity, button, userId, email, new EmailBindDialogAction(input, errorView, successView, button, dialog, hasEmail ? 0 : 1));
    }
}
