/*
 * Starts sending a ticket description with its attachments from a compose form. It ignores the
 * call while an upload is in progress or started, puts the description error on the input when
 * sg.g_2.U holds for the processed text, and otherwise builds a payload string, locks the form,
 * shows a 0% progress display and hands the work to an AcceptTicketTask through tg.u_2.n.
 * payloadRef and requestIdRef are ud.v_2 holders kept by this object, so a repeated call with the
 * same payload keeps the same request id.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.UUID;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.net.LambdaFunction;

public final class TicketUploadAction implements td.a_2 {
    public final AccountManagementActivity activity;
    public final EditText input;
    public final ud.v_2 payloadRef;
    public final ud.v_2 requestIdRef;
    public final ud.v_2 sendRef;
    public final TextView secondaryView;
    public final Button button;
    public final ProgressBar progressBar;
    public final TextView percentView;
    public final Long ticketId;

    public TicketUploadAction(AccountManagementActivity accountManagementActivity, EditText input, ud.v_2 payloadRef,
            ud.v_2 requestIdRef, ud.v_2 sendRef, TextView secondaryView, Button button, ProgressBar progressBar,
            TextView percentView, Long ticketId) {
        this.activity = accountManagementActivity;
        this.input = input;
        this.payloadRef = payloadRef;
        this.requestIdRef = requestIdRef;
        this.sendRef = sendRef;
        this.secondaryView = secondaryView;
        this.button = button;
        this.progressBar = progressBar;
        this.percentView = percentView;
        this.ticketId = ticketId;
    }

    @Override
    public final Object c() {
        AccountManagementActivity accountManagementActivity = this.activity;
        // Both flags must be false; a second call during an upload returns gd.t_2.a without
        // touching the form.
        if (!accountManagementActivity.uploadInProgress && !accountManagementActivity.uploadStarted) {
            EditText editText = this.input;
            String description = sg.g_2.m0(editText.getText().toString()).toString();
            if (sg.g_2.U(description)) {
                editText.setError(accountManagementActivity.getString(R.string.auth_ticket_description));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(description);
                // The payload is the description followed by hd.o_2.Z0 applied to the activity's
                // attachments with a LambdaFunction(2).
                sb.append(hd.o_2.Z0(accountManagementActivity.attachments, null, null, null, new LambdaFunction(2), 31));
                String payload = sb.toString();
                ud.v_2 payloadRef = this.payloadRef;
                ud.v_2 requestIdRef = this.requestIdRef;
                // A changed payload gets a fresh request id; a retry of the same payload reuses it.
                if (!ud.j_2.a(payload, payloadRef.o)) {
                    payloadRef.o = payload;
                    String requestId = UUID.randomUUID().toString();
                    ud.j_2.e(requestId, "toString(...)");
                    requestIdRef.o = requestId;
                }
                // uploadInProgress is set before any view changes, so a later call is turned away
                // by the check above.
                accountManagementActivity.uploadInProgress = true;
                ud.v_2 sendRef = this.sendRef;
                Object send = sendRef.o;
                // When sendRef.o is null, ud.j_2.k gets the name "send", and the throw null that
                // follows raises NullPointerException if it returns.
                if (send == null) {
                    ud.j_2.k("send");
                    throw null;
                }
                ((Button) send).setEnabled(false);
                editText.setEnabled(false);
                TextView textView = this.secondaryView;
                textView.setEnabled(false);
                View view = accountManagementActivity.attachmentsLayout;
                if (view != null) {
                    view.setEnabled(false);
                }
                Button button = this.button;
                // Visibility 8 is GONE and 0 is VISIBLE, so the button gives way to the progress
                // bar and percentage label, reset to 0 and "0%".
                button.setVisibility(8);
                ProgressBar progressBar = this.progressBar;
                progressBar.setVisibility(0);
                progressBar.setProgress(0);
                TextView percentView = this.percentView;
                percentView.setVisibility(0);
                percentView.setText("0%");
                percentView.setTextColor(-12303292);
                // AcceptTicketTask receives the requestIdRef holder itself rather than its current
                // string, the progress views, the form controls locked above, the ticketId and the
                // processed description.
                tg.u_2.n(androidx.lifecycle.m0_2.b(accountManagementActivity), null,
                        new AcceptTicketTask(accountManagementActivity, requestIdRef, progressBar, percentView, sendRef,
                                editText, textView, button, this.ticketId, description, null), 3);
            }
        }
        return gd.t_2.a;
    }
}
