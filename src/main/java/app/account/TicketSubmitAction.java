/*
 * Validates and submits a support ticket message from the account management activity when
 * invoked. It trims the typed text and rejects blank input. It then compares the text plus
 * attachment list with the last attempt to decide whether to keep the previous request id,
 * disables the form, shows 0% progress and starts TicketSubmitJob. The Ref.ObjectRef holders are passed
 * in by the caller, so values written into them here remain for later clicks and are also passed
 * to the job.
 */
package app.account;

import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.UUID;

import account.sharing.DispatchFunction;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class TicketSubmitAction implements wd.a_2 {
    public final AccountManagementActivity activity;
    public final EditText editText;
    /**
     * Text plus attachments from the previous attempt, used to decide whether requestId can be
     * reused.
     */
    public final Ref.ObjectRef lastContent;
    /**
     * Request id sent with the ticket; it stays the same across attempts whose content is
     * unchanged.
     */
    public final Ref.ObjectRef requestId;
    public final Ref.ObjectRef sendButton;
    public final TextView labelView;
    public final Button actionButton;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Long ticketId;

    public TicketSubmitAction(AccountManagementActivity accountManagementActivity, EditText editText,
            Ref.ObjectRef lastContent, Ref.ObjectRef requestId, Ref.ObjectRef sendButton, TextView labelView, Button actionButton,
            ProgressBar progressBar, TextView progressText, Long ticketId) {
        this.activity = accountManagementActivity;
        this.editText = editText;
        this.lastContent = lastContent;
        this.requestId = requestId;
        this.sendButton = sendButton;
        this.labelView = labelView;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.ticketId = ticketId;
    }

    @Override
    public final Object c() {
        Ref.ObjectRef requestIdRef = this.requestId;
        final Ref.ObjectRef sendRef = this.sendButton;
        final Button button = this.actionButton;
        final ProgressBar progressBar = this.progressBar;
        final TextView textView = this.progressText;
        final Long ticket = this.ticketId;
        TextView label = this.labelView;
        final EditText editText = this.editText;
        Ref.ObjectRef contentRef = this.lastContent;
        final AccountManagementActivity accountManagementActivity = this.activity;
        jd.t_2 unit = jd.t_2.a;
        // Returns at once while attachments are locked or an upload has started, so a repeated tap
        // cannot start a second submission.
        if (accountManagementActivity.attachmentsLocked || accountManagementActivity.uploadStarted) {
            return unit;
        }
        String text = vg.g_2.T0(editText.getText().toString()).toString();
        // Blank text sets an error on the field and returns before any state is changed.
        if (vg.g_2.z0(text)) {
            editText.setError(accountManagementActivity.getString(R.string.auth_ticket_description));
            return unit;
        }
        // The fingerprint is the trimmed text followed by the attachments joined through
        // DispatchFunction(2), with 31 passed as the last argument.
        String content = v.e_2.b(text).append(kd.o_2.C0(accountManagementActivity.attachments, (CharSequence) null,
                (CharSequence) null, (CharSequence) null, new DispatchFunction(2), 31)).toString();
        // A new request id is issued only when the text or attachments changed since the last attempt.
        if (!xd.k_2.a(content, contentRef.element)) {
            contentRef.element = content;
            String uuid = UUID.randomUUID().toString();
            xd.k_2.e(uuid, "toString(...)");
            // For example, sending "hello" with no attachments, failing, then tapping again with
            // the same text keeps the same UUID. Changing the text to "hello!" issues a new UUID.
            requestIdRef.element = uuid;
        }
        // Set before the views are disabled, so the guard at the top turns away any further taps
        // from now on.
        accountManagementActivity.attachmentsLocked = true;
        Button sendButton = (Button) sendRef.element;
        if (sendButton != null) {
            sendButton.setEnabled(false);
            editText.setEnabled(false);
            label.setEnabled(false);
            View attachmentContainer = accountManagementActivity.attachmentContainer;
            if (attachmentContainer != null) {
                attachmentContainer.setEnabled(false);
            }
            // 8 is View.GONE and 0 is View.VISIBLE, so the action button is swapped for the
            // progress bar and a "0%" label.
            button.setVisibility(8);
            progressBar.setVisibility(0);
            progressBar.setProgress(0);
            textView.setVisibility(0);
            textView.setText("0%");
            textView.setTextColor(-12303292);
            // The job gets the trimmed text rather than the fingerprint, and the ticket id, which
            // may be null.
            wg.u_2.o(androidx.lifecycle.k0.b(accountManagementActivity), null,
                    new TicketSubmitJob(accountManagementActivity, requestIdRef, progressBar, textView, sendRef,
                            editText, label, button, ticket, text, null), 3);
            return unit;
        }
        xd.k_2.k("send");
        throw null;
    }
}
