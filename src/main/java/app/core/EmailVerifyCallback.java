/*
 * Handles the result of an email verification step shown in a dialog. invoke receives a String,
 * clears the owner's pending flag and then, while the activity and dialog are still alive, unlocks
 * the dialog's controls. A null String takes one branch and a non-null message another. All views
 * are captured as final fields at construction, so an instance is tied to a single dialog.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;

import base.Unit;
import functions.Transform;
import runtime.DismissState;

public final class EmailVerifyCallback implements Transform {

    public final DismissState owner;
    public final Activity activity;
    public final Dialog dialog;
    public final Button confirmButton;
    public final TextView linkView;
    public final TextView messageView;
    public final Button resendButton;
    public final EditText emailField;
    public final EditText codeField;

    public EmailVerifyCallback(DismissState owner, Activity activity, Dialog dialog, Button confirmButton, TextView linkView, TextView messageView, Button resendButton, EditText emailField, EditText codeField) {
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
        this.linkView = linkView;
        this.messageView = messageView;
        this.resendButton = resendButton;
        this.emailField = emailField;
        this.codeField = codeField;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        LinkedHashMap entries = ApiException.entries;
        // Cleared before the lifecycle check, so the owner leaves the pending state even when the
        // screen is gone and nothing else runs.
        this.owner.pending = false;
        Activity activity = this.activity;
        // Returning here avoids touching views of a finishing or destroyed activity or of a dialog
        // that is no longer showing.
        if (activity.isFinishing() || activity.isDestroyed() || !this.dialog.isShowing()) {
            return Unit.INSTANCE;
        }
        this.confirmButton.setEnabled(true);
        this.linkView.setEnabled(true);
        this.dialog.setCancelable(true);
        // A message is shown through showStatus with true, leaving the resend button and both
        // fields as they were. Null clears the status with false and an empty string, shows the
        // confirm button and re-enables resend, email and code.
        if (str != null) {
            ApiException.showStatus(this.messageView, true, str);
        } else {
            this.confirmButton.setVisibility(0);
            ApiException.showStatus(this.messageView, false, "");
            this.resendButton.setEnabled(true);
            this.emailField.setEnabled(true);
            this.codeField.setEnabled(true);
        }
        return Unit.INSTANCE;
    }
}
