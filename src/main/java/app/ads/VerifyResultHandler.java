/*
 * Callback for a finished verification request. It receives an error string, or null on success,
 * and always clears the shared busy flag. If the activity and the dialog are still live, it
 * re-enables controls and either shows the error or clears the message. It returns
 * VoidResult.VALUE in every case.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import callbacks.ResultCallback;
import kotlin.jvm.internal.Ref;
import app.fault.FaultReporter;
import results.VoidResult;

public final class VerifyResultHandler implements ResultCallback {
    public final Activity activity;
    public final Ref.BooleanRef busyFlag;
    public final EditText codeField;
    public final Dialog dialog;
    public final EditText emailField;
    public final TextView messageView;
    public final Button retryButton;
    public final Button sendButton;
    public final TextView statusView;

    public VerifyResultHandler(Ref.BooleanRef flagRef, Activity hostActivity, Dialog hostDialog, Button send, TextView status, TextView message, Button retry, EditText email, EditText code) {
        this.busyFlag = flagRef;
        this.activity = hostActivity;
        this.dialog = hostDialog;
        this.sendButton = send;
        this.statusView = status;
        this.messageView = message;
        this.retryButton = retry;
        this.emailField = email;
        this.codeField = code;
    }

    @Override
    public final Object onResult(Object obj) {
        String error = (String) obj;
        // The flag is cleared before the lifecycle checks, so it resets even when the activity is
        // gone or the dialog has been closed.
        this.busyFlag.element = false;
        Activity host = this.activity;
        // Views are left alone once the activity is finishing or destroyed, or the dialog is no
        // longer showing.
        if (!host.isFinishing() && !host.isDestroyed()) {
            Dialog hostDialog = this.dialog;
            if (hostDialog.isShowing()) {
                this.sendButton.setEnabled(true);
                this.statusView.setEnabled(true);
                hostDialog.setCancelable(true);
                // On error, only the send button, the status view and cancelability are restored;
                // the retry button and both fields keep their state. On null, the send button is
                // also made visible (0 is VISIBLE) and the retry button and both fields are
                // re-enabled.
                if (error != null) {
                    FaultReporter.showTicketStatus(this.messageView, true, error);
                } else {
                    this.sendButton.setVisibility(0);
                    FaultReporter.showTicketStatus(this.messageView, false, "");
                    this.retryButton.setEnabled(true);
                    this.emailField.setEnabled(true);
                    this.codeField.setEnabled(true);
                }
            }
        }
        return VoidResult.VALUE;
    }
}
