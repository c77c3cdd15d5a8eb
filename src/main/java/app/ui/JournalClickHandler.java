/*
 * Handles the taps of the release journal screen: one listener class serves several views, and the
 * action code given at construction picks the branch. Action 1 builds the comment form in the
 * activity's body, wires the guidelines label to action 2 and the retry button to action 3, and
 * starts loading the terms. Action 4 later reads that same form, checks it and launches the submit
 * coroutine. All state sits on the shared ReleaseJournalActivity, so the fields set by action 1
 * (commentInput, termsCheckBox, termsLoaded, submitting) are what action 4 relies on.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import androidx.lifecycle.LifecycleOwnerKt;
import app.account.JournalRequest;
import app.account.UiComponents;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

public final class JournalClickHandler
        implements View.OnClickListener {
    public final ReleaseJournalActivity activity;
    /**
     * Picks the onClick branch: 0 goes back, 1 opens the compose form, 2 opens the guidelines
     * page, 3 reloads the terms and 4 submits; any other value reloads the list.
     */
    public final int action;
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.navigateBack();
                break;
            case 1:
                if (activity.canProceed()) {
                    // The old content is cleared and a fresh requestId is drawn on each opening.
                    // The terms fields are reset, so a submit stays blocked until termsLoaded is
                    // true again.
                    activity.resetState();
                    activity.mode = "compose";
                    activity.submitting = false;
                    activity.requestId = UUID.randomUUID().toString();
                    activity.refreshHeader();
                    activity.scroll.setFillViewport(true);
                    activity.termsVersion = "";
                    activity.termsAccepted = false;
                    activity.termsLoaded = false;
                    ViewGroup body = activity.body;
                    TextView placeholder = activity.createLabel(
                            activity.getString(R.string.journal_placeholder), 13.0F, -7829368);
                    LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(-1, -2);
                    placeholderParams.bottomMargin = activity.dp(12);
                    body.addView(placeholder, placeholderParams);
                    // The counter starts at zero of the 2000 limit that action 4 enforces;
                    // CommentTextWatcher gets this view and the activity, and is attached to the
                    // input below.
                    TextView counter = activity.createLabel("0 / 2000", 13.0F, -7829368);
                    counter.setGravity(8388613);
                    EditText input = new EditText(activity);
                    input.setTextSize(17.0F);
                    input.setTextColor(Color.rgb(28, 28, 30));
                    input.setHintTextColor(Color.rgb(199, 199, 204));
                    input.setGravity(8388659);
                    input.setPadding(activity.dp(14), activity.dp(16), activity.dp(14), activity.dp(16));
                    input.setBackground(UiComponents.roundedBackground(-1, activity.dp(12)));
                    input.setInputType(147457);
                    input.setContentDescription("journal.comment.input");
                    activity.commentInput = input;
                    input.setMinimumHeight(activity.dp(120));
                    // A zero height with weight 1 lets the input take the body's remaining space,
                    // but never less than the 120 dp minimum set above.
                    activity.body.addView(activity.commentInput, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(-1, -2);
                    counterParams.topMargin = activity.dp(8);
                    activity.body.addView(counter, counterParams);
                    // Send starts disabled at 40% opacity, the same look the submit branch gives
                    // it while a request runs.
                    activity.send.setEnabled(false);
                    activity.send.setAlpha(0.4F);
                    activity.commentInput.addTextChangedListener(new CommentTextWatcher(counter, activity));
                    CheckBox agree = new CheckBox(activity);
                    agree.setText(R.string.journal_terms_agree);
                    agree.setTextSize(15.0F);
                    // The agreement box starts disabled and is stored on the activity, so action 4
                    // can read whether it is checked.
                    agree.setEnabled(false);
                    agree.setContentDescription("journal.terms.agree");
                    agree.setOnCheckedChangeListener(new CheckedChangeHandler(activity, 1));
                    activity.termsCheckBox = agree;
                    LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(-1, -2);
                    agreeParams.topMargin = activity.dp(12);
                    activity.body.addView(agree, agreeParams);
                    ViewGroup guidelinesParent = activity.body;
                    TextView guidelines = activity.createLabel(
                            activity.getString(R.string.journal_guidelines), 15.0F, UiComponents.accentColor);
                    guidelines.setMinimumHeight(activity.dp(44));
                    guidelines.setGravity(16);
                    guidelines.setClickable(true);
                    guidelines.setFocusable(true);
                    // This constructor yields an action 2 handler, so a tap on the label opens the
                    // guidelines page.
                    guidelines.setOnClickListener(new JournalClickHandler(guidelines, activity));
                    guidelinesParent.addView(guidelines);
                    TextView termsStatus = activity.termsStatus = activity.createLabel(
                            activity.getString(R.string.journal_terms_loading), 13.0F, -7829368);
                    activity.body.addView(termsStatus);
                    Button retry = new Button(activity);
                    retry.setText(R.string.journal_retry);
                    retry.setAllCaps(false);
                    // The retry button starts hidden; a tap on it runs action 3, which only calls
                    // loadTerms again.
                    retry.setVisibility(8);
                    retry.setOnClickListener(new JournalClickHandler(activity, 3));
                    activity.retryButton = retry;
                    activity.body.addView(retry);
                    // The terms load starts only after every view above exists, and the scroll
                    // returns to the top of the new form.
                    activity.loadTerms();
                    activity.scroll.scrollTo(0, 0);
                }
                break;
            case 2:
                // Any failure to start the view intent, such as having no browser, is wrapped and
                // passed to reportError instead of escaping the click.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://portal.example/pages/community-guidelines.php")));
                } catch (Throwable e) {
                    activity.reportError(new Exception(e));
                }
                break;
            case 3:
                activity.loadTerms();
                break;
            case 4:
                EditText commentField = activity.commentInput;
                // The limit counts code points, not chars: 2000 characters from outside the basic
                // plane are 4000 chars but 2000 code points, so they pass.
                String comment = StringsKt.trim((CharSequence) String.valueOf(
                        commentField != null ? commentField.getText() : null)).toString();
                // Submits only a non-blank comment within the length limit once the terms are loaded and accepted
                if (!activity.submitting && !StringsKt.isBlank(comment)
                        && comment.codePointCount(0, comment.length()) <= 2000 && activity.termsLoaded) {
                    // The terms count as accepted through termsAccepted or through a checked
                    // agreement box; with neither, the tap does nothing.
                    if (!activity.termsAccepted) {
                        CompoundButton checkBox = activity.termsCheckBox;
                        if (checkBox == null || !checkBox.isChecked()) {
                            break;
                        }
                    }
                    if (activity.canProceed()) {
                        int releaseId = activity.releaseId;
                        String releaseName = activity.currentReleaseName();
                        // Setting submitting first makes a second tap fail the check above while
                        // the request runs; the input and checkbox are locked too.
                        activity.submitting = true;
                        activity.send.setEnabled(false);
                        activity.send.setAlpha(0.4F);
                        View inputView = activity.commentInput;
                        if (inputView != null) {
                            inputView.setEnabled(false);
                        }
                        View termsView = activity.termsCheckBox;
                        if (termsView != null) {
                            termsView.setEnabled(false);
                        }
                        // The new JournalRequest is kept as pendingRequest and also handed to
                        // SubmitCommentTask. The task runs in the activity's lifecycle scope, so
                        // it is cancelled when the activity is destroyed; its Job is kept in
                        // submitJob.
                        JournalRequest request = activity.pendingRequest = new JournalRequest(0L, 3);
                        activity.submitJob = BuildersKt.launch(
                                LifecycleOwnerKt.getLifecycleScope(activity),
                                EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT,
                                new SubmitCommentTask(activity, request, releaseId, releaseName, comment, null));
                    }
                }
                break;
            default:
                // Any other action code reloads, passing the current expanded flag as both
                // arguments.
                boolean expanded = activity.expanded;
                activity.reload(expanded, expanded);
                break;
        }
    }
    public JournalClickHandler(ReleaseJournalActivity release, int i) {
        action = i;
        activity = release;
    }
public JournalClickHandler(TextView textView,
        ReleaseJournalActivity release) {
    this(release, 2);
}
}
