/*
 * Runs one of two actions chosen by kind: stepping back through the OTP code fields, or finishing
 * a submit by returning to the ticket view.
 */
package app.account;

import android.text.Editable;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class OtpInputAction implements wd.a_2 {
    public final int kind;
    public final int index;
    public final Object target;

    public OtpInputAction(int index, Object target, int kind) {
        this.kind = kind;
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object c() {
        boolean handled = false;
        switch (kind) {
            case 0:
                {
                    // Clear the previous field and move focus back to it
                    ArrayList fields = (ArrayList) target;
                    // At the first field there is nothing to step back to, so false is returned
                    // and focus stays where it is. Example: index 3 clears field 2 and focuses it.
                    if (index != 0) {
                        handled = true;
                        int previous = index - 1;
                        Editable text = ((BackspaceAwareEditText) fields.get(previous)).getText();
                        if (text != null) {
                            text.clear();
                        }
                        ((BackspaceAwareEditText) fields.get(previous)).requestFocus();
                    }
                    return handled;
                }
            default:
                {
                    AccountManagementActivity activity = (AccountManagementActivity) target;
                    // Only a callback whose index still equals submitStatusGuard acts; with any
                    // other value it does nothing, and attachments stay locked.
                    if (index == activity.getRequestCounter()) {
                        activity.attachmentsLocked = false;
                        Number selectedTicketId = activity.selectedTicketId;
                        // Reopens the selected ticket if there is one, otherwise the ticket list.
                        if (selectedTicketId != null) {
                            activity.openTicket(selectedTicketId.longValue());
                        } else {
                            activity.showTickets();
                        }
                    }
                    return jd.t_2.a;
                }
        }
    }
}
