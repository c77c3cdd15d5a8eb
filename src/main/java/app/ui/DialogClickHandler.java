/*
 * Click listener for an invite-code dialog that validates the typed code and dispatches it, shows
 * an error, or simply closes the dialog. The constructor stores the view, dialog and error label
 * in Object fields, which onClick casts back according to mode.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.task.DispatchTask;
import net.jalvovia.ReferralController;
import net.jalvovia.ReferralSummary;

import java.util.Objects;
import java.util.regex.Pattern;

/** Handles clicks on the View.OnClickListener registered in dialogs. */
public final class DialogClickHandler implements View.OnClickListener {
    private static final int FAULT_SCENARIO = 1;
    private static final int INVITE_ONLY = 0;

    public final int mode;

    public final Object owner;
    public final Object target;
    public final Object extra;
    public final EditText input;
    public final String text;

    /** Clicks upon applying an invite code. */
    public DialogClickHandler(NativeInviteView owner, String text, Dialog target, EditText input, TextView extra) {
        // Only INVITE_ONLY is set here, so the casts in onClick match the constructor's parameter
        // types.
        mode = INVITE_ONLY;
        this.owner   = owner;
        this.text    = text;
        this.target  = target;
        this.input   = input;
        this.extra   = extra;
    }

    @Override public void onClick(View view) {
        // A mode without a case falls through the switch and does nothing.
        switch (mode) {
            // The FAULT_SCENARIO case waits in DialogClickHandler_parked.java.
            case INVITE_ONLY: {
                final NativeInviteView fragment = (NativeInviteView) owner;
                final Dialog      dialog = (Dialog) target;
                final TextView    errorView = (TextView) extra;

                ReferralController controller = fragment.inviteState;

                // Validation runs only while the controller reports it needs a refresh and the
                // fragment can interact. Otherwise the dialog just closes.
                if (controller.getNeedsRefresh() && fragment.canInteract) {
                    ReferralSummary summary = controller.summary;
                    // Objects.equals treats two nulls as equal, so a null summary matches only a
                    // null text.
                    if (Objects.equals(summary != null ? summary.refCode : null, text)) {
                        final String input = this.input.getText().toString();

                        /* Invite code: 4 to 30 letters, digits, '_' or '-'. */
                        Pattern inviteCodeRegex = Pattern.compile("[A-Za-z0-9_-]{4,30}");

                        // matches() tests the whole string. For example, "ab_12" passes, while
                        // "abc" (three characters) or "ab c" (a space) fails.
                        if (inviteCodeRegex.matcher(input).matches()) {
                            dialog.dismiss();
                            // The dialog is dismissed before the task is dispatched with the typed
                            // code.
                            fragment.runAction(new DispatchTask(5, fragment, input));
                        }
                        else errorView.setVisibility(View.VISIBLE);
                        // Returning here keeps an invalid code's dialog open with the error shown,
                        // instead of falling through to the dismiss below.
                        return;
                    }
                }
                /* Otherwise just close the dialog. */
                dialog.dismiss();
                break;
            }
        }
    }
}
