/*
 * Restores a dialog once a background operation ends. w takes the String outcome and clears the
 * shared in-progress flag. If the activity and dialog are still alive, it re-enables the dialog's
 * controls and shows the outcome through FaultReport.showTicketStatus.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class ProbeDialogUpdater implements td.b_2 {
    public final ud.r_2 inProgress;
    public final Activity activity;
    public final Dialog dialog;
    public final Button cancelButton;
    public final TextView dismissButton;
    public final TextView messageView;
    public final Button actionButton;
    public final EditText portInput;
    public final EditText hostInput;

    public ProbeDialogUpdater(ud.r_2 inProgress, Activity activity, Dialog dialog, Button cancelButton,
                              TextView dismissButton, TextView messageView, Button actionButton,
                              EditText portInput, EditText hostInput) {
        this.inProgress = inProgress;
        this.activity = activity;
        this.dialog = dialog;
        this.cancelButton = cancelButton;
        this.dismissButton = dismissButton;
        this.messageView = messageView;
        this.actionButton = actionButton;
        this.portInput = portInput;
        this.hostInput = hostInput;
    }

    @Override
    public Object w(Object obj) {
        String str = (String) obj;
        // The flag is cleared before the liveness check, so it resets even when the dialog is gone
        // or the activity is finishing.
        this.inProgress.o = false;
        Activity currentActivity = this.activity;
        // Views of a finishing or destroyed activity, or of a dialog no longer showing, are left
        // alone; only the flag reset above applies then.
        if (!currentActivity.isFinishing() && !currentActivity.isDestroyed() && this.dialog.isShowing()) {
            this.cancelButton.setEnabled(true);
            this.dismissButton.setEnabled(true);
            this.dialog.setCancelable(true);
            TextView textView = this.messageView;
            Button button = this.actionButton;
            // A non-null string is shown with the true flag, and the action button and inputs stay
            // as they were. Null makes the cancel button visible (0 is View.VISIBLE) and
            // re-enables the action button and both inputs.
            if (str != null) {
                FaultReport.showTicketStatus(textView, true, str);
            } else {
                this.cancelButton.setVisibility(0);
                FaultReport.showTicketStatus(textView, false, "");
                button.setEnabled(true);
                this.portInput.setEnabled(true);
                this.hostInput.setEnabled(true);
            }
        }
        return gd.t_2.a;
    }
}
