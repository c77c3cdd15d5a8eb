/*
 * Handles clicks on the release journal screen, with an integer id picking the step: going back,
 * building the compose form, opening the community guidelines page, retrying the terms load,
 * sending a comment, or refreshing. The compose step creates the input, counter, terms checkbox,
 * guidelines label and retry button and stores them on the ReleaseJournalActivity. It wires the
 * label and the button back to new listeners of this class with ids 2 and 3. The send step reads
 * the input, terms flags and sending state that the compose step set up.
 */
package app.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.UUID;

import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

import app.account.AuthUiKt;
import app.account.QrRequestBudget;
import core.Done;
import core.Outcome;
import coroutines.CoroutineLauncher;
import runtime.Checks;
import text.StringTrim;

public final class JournalClickListener implements View.OnClickListener {
    public final ReleaseJournalActivity activity;

    /**
     * Selects the branch in onClick. Values 0 to 4 are named cases, and any other value runs the
     * refresh branch.
     */
    public final int action;

    public JournalClickListener(ReleaseJournalActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    /**
     * Used for the guidelines label. The view argument is not stored, and the id is always 2.
     */
    public JournalClickListener(final TextView view, final ReleaseJournalActivity activity) {
        this.action = 2;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                final int screenId = ReleaseJournalActivity.SCREEN_ID;
                final ReleaseJournalActivity activity = this.activity;
                activity.goBack();
                return;
            }
            case 1: {
                final int screenId = ReleaseJournalActivity.SCREEN_ID;
                final ReleaseJournalActivity activity = this.activity;
                // The compose form is built only when the activity allows posting; otherwise the
                // click is ignored.
                if (!activity.canPost()) {
                    return;
                }
                // The screen is cleared and the state reset before any view is added. A fresh
                // random draft id, an empty draft and both terms flags set to false keep a
                // previous draft or terms result from carrying over.
                activity.resetScreen();
                activity.mode = "compose";
                activity.sending = false;
                final String draftId = UUID.randomUUID().toString();
                activity.draftId = draftId;
                activity.renderHeader();
                final ScrollView scroll = activity.scroll;
                // fillViewport, together with the input's zero height and weight 1 below, lets the
                // input take the space left in the scroll view, with 120 dp as its minimum height.
                scroll.setFillViewport(true);
                activity.draftText = "";
                activity.termsAccepted = false;
                activity.termsLoaded = false;
                final ViewGroup body = activity.body;
                final String string = activity.getString(R.string.journal_placeholder);
                final TextView placeholder = activity.makeLabel(string, 13.0f, -7829368);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.bottomMargin = activity.dp(12);
                body.addView(placeholder, layoutParams);
                // The counter starts against the same 2000 limit the send step enforces. It is
                // created here but added below the input, and JournalTextWatcher receives it
                // together with the activity.
                final TextView counter = activity.makeLabel("0 / 2000", 13.0f, -7829368);
                counter.setGravity(8388613);
                final EditText editText = new EditText(activity);
                editText.setTextSize(17.0f);
                editText.setTextColor(Color.rgb(28, 28, 30));
                editText.setHintTextColor(Color.rgb(199, 199, 204));
                editText.setGravity(8388659);
                editText.setPadding(activity.dp(14), activity.dp(16), activity.dp(14), activity.dp(16));
                final int orange = AuthUiKt.ORANGE;
                editText.setBackground(AuthUiKt.roundedBackground(-1, activity.dp(12)));
                editText.setInputType(147457);
                editText.setContentDescription("journal.comment.input");
                // The input is stored on the activity before the text watcher is attached, because
                // the watcher is added through that field, which is read back and checked just
                // below.
                activity.commentInput = editText;
                editText.setMinimumHeight(activity.dp(120));
                final ViewGroup inputBody = activity.body;
                inputBody.addView(activity.commentInput, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                final ViewGroup counterBody = activity.body;
                final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = activity.dp(8);
                counterBody.addView(counter, layoutParams2);
                final TextView sendView = activity.send;
                // Send starts disabled and dimmed to 0.4 alpha. The send step separately refuses
                // blank text, so an empty form cannot post.
                sendView.setEnabled(false);
                final TextView sendViewForAlpha = activity.send;
                sendViewForAlpha.setAlpha(0.4f);
                final EditText commentInput = activity.commentInput;
                Checks.checkNotNull(commentInput);
                commentInput.addTextChangedListener(new JournalTextWatcher(counter, activity));
                // The terms checkbox starts disabled and unchecked, matching termsLoaded and
                // termsAccepted being false. The send step requires terms to be loaded and either
                // accepted or checked.
                final CheckBox termsBox = new CheckBox(activity);
                termsBox.setText(R.string.journal_terms_agree);
                termsBox.setTextSize(15.0f);
                termsBox.setEnabled(false);
                termsBox.setContentDescription("journal.terms.agree");
                termsBox.setOnCheckedChangeListener(new CheckChangeHandler(activity, 1));
                activity.termsCheckBox = termsBox;
                final ViewGroup termsBody = activity.body;
                final LinearLayout.LayoutParams termsParams = new LinearLayout.LayoutParams(-1, -2);
                termsParams.topMargin = activity.dp(12);
                termsBody.addView(termsBox, termsParams);
                final ViewGroup guidelinesBody = activity.body;
                final String guidelinesText = activity.getString(R.string.journal_guidelines);
                final int linkColor = AuthUiKt.BLUE;
                final TextView guidelines = activity.makeLabel(guidelinesText, 15.0f, linkColor);
                guidelines.setMinimumHeight(activity.dp(44));
                guidelines.setGravity(16);
                guidelines.setClickable(true);
                guidelines.setFocusable(true);
                guidelines.setOnClickListener(new JournalClickListener(guidelines, activity));
                guidelinesBody.addView(guidelines);
                final String loadingText = activity.getString(R.string.journal_terms_loading);
                final TextView termsStatus = activity.makeLabel(loadingText, 13.0f, -7829368);
                activity.termsStatus = termsStatus;
                final ViewGroup statusBody = activity.body;
                statusBody.addView(termsStatus);
                // The retry button starts hidden. Its click runs id 3, which calls loadTerms
                // again.
                final Button retryButton = new Button(activity);
                retryButton.setText(R.string.journal_retry);
                retryButton.setAllCaps(false);
                retryButton.setVisibility(8);
                retryButton.setOnClickListener(new JournalClickListener(activity, 3));
                activity.retryButton = retryButton;
                final ViewGroup retryBody = activity.body;
                retryBody.addView(retryButton);
                // loadTerms runs only after termsCheckBox, termsStatus and retryButton are stored
                // on the activity; the view then scrolls back to the top.
                activity.loadTerms();
                final ScrollView scrollToTop = activity.scroll;
                scrollToTop.scrollTo(0, 0);
                return;
            }
            case 2: {
                final int screenId = ReleaseJournalActivity.SCREEN_ID;
                final ReleaseJournalActivity activity = this.activity;
                Object outcome;
                // Any Throwable from starting the viewer is caught, for example when no app
                // handles the VIEW intent. Outcome.exceptionOf then checks the result, and any
                // cause found is reported through reportError wrapped in an Exception.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://service.example/ext/pages/community-guidelines.php")));
                    outcome = Done.INSTANCE;
                } catch (Throwable e) {
                    outcome = com.bumptech.glide.d_2.g(e);
                }
                final Throwable cause = Outcome.exceptionOf(outcome);
                if (cause != null) {
                    activity.reportError(new java.lang.Exception(cause));
                }
                return;
            }
            case 3: {
                final int screenId = ReleaseJournalActivity.SCREEN_ID;
                final ReleaseJournalActivity activity = this.activity;
                // Fetches the terms again; the retry button from the compose step uses this id.
                activity.loadTerms();
                return;
            }
            case 4: {
                final ReleaseJournalActivity activity = this.activity;
                final EditText input = activity.commentInput;
                // Reads and trims the current input text before every check, so leading and
                // trailing whitespace never counts toward the limit.
                final String comment = StringTrim.trim(String.valueOf(input != null ? input.getText() : null)).toString();
                // All guards must pass or the click does nothing: not already sending, non-blank,
                // at most 2000 code points, and terms loaded. Code points are counted rather than
                // chars, so 1500 emoji taking two chars each (3000 chars) still pass, while 2001
                // plain letters do not.
                if (!activity.sending && !StringTrim.isBlank(comment) && comment.codePointCount(0, comment.length()) <= 2000 && activity.termsLoaded) {
                    // Acceptance comes from either the termsAccepted flag or a checked terms box.
                    // A missing checkbox counts as not accepted.
                    if (!activity.termsAccepted) {
                        final CheckBox termsBox = activity.termsCheckBox;
                        if (termsBox == null || !termsBox.isChecked()) {
                            return;
                        }
                    }
                    if (activity.canPost()) {
                        // The release id and client info are captured before anything changes, and
                        // the send job receives them together with the trimmed comment.
                        final int releaseId = activity.releaseId;
                        final String clientInfo = activity.clientInfo();
                        // sending is set to true before the coroutine starts, so a second click
                        // fails the first guard. Send, input and terms box are disabled to match.
                        activity.sending = true;
                        final TextView sendView = activity.send;
                        sendView.setEnabled(false);
                        final TextView sendViewForAlpha = activity.send;
                        sendViewForAlpha.setAlpha(0.4f);
                        final EditText inputView = activity.commentInput;
                        if (inputView != null) {
                            inputView.setEnabled(false);
                        }
                        final CheckBox termsView = activity.termsCheckBox;
                        if (termsView != null) {
                            termsView.setEnabled(false);
                        }
                        // A new QrRequestBudget is stored on the activity, and the same object is
                        // passed into SendJournalCoroutine, so the activity and the coroutine
                        // share one budget. The launched job is kept in sendJob.
                        final QrRequestBudget budget = new QrRequestBudget(0L, 3);
                        activity.requestBudget = budget;
                        activity.sendJob = CoroutineLauncher.launch(androidx.lifecycle.k0.b(activity), null, new SendJournalCoroutine(activity, budget, releaseId, clientInfo, comment, null), 3);
                    }
                }
                return;
            }
            default: {
                final ReleaseJournalActivity activity = this.activity;
                // Refresh passes the activity's lang flag as both arguments.
                final boolean lang = activity.lang;
                activity.refresh(lang, lang);
            }
        }
    }
}
