/*
 * Submit handler for a support ticket form. It checks the description, keeps or renews a request
 * id, locks the form and starts TicketRedeemJob to send the ticket. The Ref.ObjectRef fields are
 * boxes shared with whoever built this action and with the job. lastPayload and requestId
 * therefore persist across presses, and the send button is always read at the time of use.
 */
package app.account2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.UUID;

import app.text.UrlBuilder;
import app.transform.ValueMapper;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class TicketSubmitAction implements Function0 {

    /**
     * Body from the previous press. The new body is compared against it to decide whether the
     * request id is kept.
     */
    public final Ref.ObjectRef lastPayload;

    public final Long deadline;

    public final Ref.ObjectRef sendButtonRef;

    /**
     * Persists across presses, so resubmitting an unchanged ticket reuses the same id.
     */
    public final Ref.ObjectRef requestId;

    public final TextView statusView;
    public final TextView progressText;
    public final EditText input;
    public final Button cancelButton;
    public final ProgressBar progressBar;

    public final AccountManagementActivity activity;

    public TicketSubmitAction(AccountManagementActivity activity, EditText input, Ref.ObjectRef lastPayload, Ref.ObjectRef requestID, Ref.ObjectRef send, TextView statusView, Button cancelButton, ProgressBar progressBar, TextView progressText, Long deadline) {
        super();
        this.activity = activity;
        this.input = input;
        this.lastPayload = lastPayload;
        this.requestId = requestID;
        this.sendButtonRef = send;
        this.statusView = statusView;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.deadline = deadline;
    }


    @Override
    public final Object invoke() {

        AccountManagementActivity activity = this.activity;
        // Presses are ignored while a submission holds attachmentsLocked or attachments are still
        // loading.
        if (!activity.attachmentsLocked && !activity.loadingAttachments) {

            String text = StringsKt.trim((CharSequence) this.input.getText().toString()).toString();

            // A blank or whitespace-only description shows an error on the input and sends
            // nothing.
            if (StringsKt.isBlank(text)) {
                this.input.setError(activity.getString(R.string.auth_ticket_description));
            } else {

                // The body is the trimmed text followed by the attachments joined with ", "
                // through ValueMapper kind 2. It only detects changes, and the job receives the
                // trimmed text instead.
                String body = UrlBuilder.build(text)
                        .append(CollectionsKt.joinToString(activity.attachments, ", ", "", "", -1, "...", new ValueMapper(2)))
                        .toString();

                // A changed ticket body gets a new request id.
                if (!Intrinsics.areEqual(body, this.lastPayload.element)) {
                    this.lastPayload.element = body;
                    this.requestId.element = UUID.randomUUID().toString();
                }

                // Set before the job starts, so a second press stops at the check above. Nothing
                // in this method clears it.
                activity.attachmentsLocked = true;

                // Read through the ref, so the button disabled here is whichever button the ref
                // currently holds.
                Button sendButton = (Button) this.sendButtonRef.element;
                sendButton.setEnabled(false);


                this.input.setEnabled(false);


                this.statusView.setEnabled(false);
                View attachmentStrip = activity.attachmentStrip;


                if (attachmentStrip != null) {

                    attachmentStrip.setEnabled(false);
                }
                // The cancel button is hidden and the progress bar and label are reset to 0%
                // before sending starts.
                this.cancelButton.setVisibility(View.GONE);

                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(0);
                this.progressText.setVisibility(View.VISIBLE);
                this.progressText.setText("0%");


                this.progressText.setTextColor(-12303292);

                // Runs on the activity's lifecycle scope, so destroying the activity cancels the
                // send. deadline is passed as a boxed Long and may be null.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TicketRedeemJob(activity, this.requestId, this.progressBar, this.progressText, this.sendButtonRef, this.input, this.statusView, this.cancelButton, this.deadline, text, null));
            }
        }
        return Unit.INSTANCE;
    }

}
