/*
 * Dispatches clicks for a ReleaseJournalActivity by an action code fixed at construction: 0
 * navigates back, 1 builds the compose screen, 2 opens the community guidelines page, 3 reloads
 * the terms, 4 checks and posts a comment, and any other code loads the journal. The compose
 * screen built by action 1 wires further clicks back into this class: action 2 for the guidelines
 * line and action 3 for the retry button. It also adds a text watcher and a checkbox listener, and
 * stores its input, agree box, status text and retry button on the activity. Action 4 then reads
 * that stored state and the terms flags set around loadTerms.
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
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.UUID;

import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

import app.account.QrRequestBudget;
import app.account2.WidgetFactoryKt;
import lang.Results;
import lang.UnitValue;
import runtime.Checks;
import text.StringUtils;

public final class JournalClickListener implements View.OnClickListener {

    /**
     * Selects the branch onClick runs; codes 0 to 4 have their own branch, every other value the
     * default.
     */
    public final int action;

    public final ReleaseJournalActivity activity;

    /**
     * Always binds action 2, the guidelines link.
     */
    public JournalClickListener(TextView view, ReleaseJournalActivity releaseJournalActivity) {
        this.action = 2;
        this.activity = releaseJournalActivity;
    }

    public JournalClickListener(ReleaseJournalActivity releaseJournalActivity, int action) {
        this.action = action;
        this.activity = releaseJournalActivity;
    }

    @Override
    public final void onClick(View view) {
        // The action and activity are read once into locals, and the matching branch runs on the
        // click.
        int action = this.action;
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        switch (action) {
            case 0:
                releaseJournalActivity.onBackNavigate();
                break;
            case 1:
                // Everything in this branch runs only when ensureSignedIn returns true; otherwise
                // the click does nothing.
                if (releaseJournalActivity.ensureSignedIn()) {
                    releaseJournalActivity.cancelPendingRequests();
                    releaseJournalActivity.setScreen("compose");
                    releaseJournalActivity.setSending(false);
                    // Each opening of the compose screen gets a fresh random UUID as its session
                    // id.
                    String requestId = UUID.randomUUID().toString();
                    Checks.checkNotNullValue(requestId, "toString(...)");
                    releaseJournalActivity.setSessionId(requestId);
                    releaseJournalActivity.renderScreen();
                    ScrollView scrollView = releaseJournalActivity.scrollView;
                    if (scrollView == null) {
                        Checks.throwUninitialized("scroll");
                        throw null;
                    }
                    // fillViewport stretches the body to the scroll view's height, which the
                    // weight-1 input added below needs in order to fill the spare space.
                    scrollView.setFillViewport(true);
                    // Terms state starts empty, not accepted and not loaded, so the terms gates in
                    // action 4 fail until loadTerms changes these flags.
                    releaseJournalActivity.setTermsVersion("");
                    releaseJournalActivity.setTermsAccepted(false);
                    releaseJournalActivity.setTermsLoaded(false);
                    ViewGroup viewGroup = releaseJournalActivity.body;
                    if (viewGroup == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    String placeholderText = releaseJournalActivity.getString(R.string.journal_placeholder);
                    Checks.checkNotNullValue(placeholderText, "getString(...)");
                    // -7829368 is Color.GRAY; the placeholder, counter and terms status all use
                    // gray 13sp text.
                    TextView placeholder = releaseJournalActivity.createTextView(placeholderText, 13.0f, -7829368);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = releaseJournalActivity.dpToPx(12);
                    viewGroup.addView(placeholder, layoutParams);
                    // The counter starts at 0 of the 2000 code-point limit that action 4 enforces,
                    // and is handed to the text watcher below.
                    TextView counter = releaseJournalActivity.createTextView("0 / 2000", 13.0f, -7829368);
                    // 8388613 is Gravity.END, so the counter sits at the trailing edge.
                    counter.setGravity(8388613);
                    EditText editText = new EditText(releaseJournalActivity);
                    editText.setTextSize(17.0f);
                    editText.setTextColor(Color.rgb(28, 28, 30));
                    editText.setHintTextColor(Color.rgb(199, 199, 204));
                    // 8388659 is Gravity.START | Gravity.TOP, so text begins in the top-start
                    // corner of the tall box.
                    editText.setGravity(8388659);
                    editText.setPadding(releaseJournalActivity.dpToPx(14), releaseJournalActivity.dpToPx(16), releaseJournalActivity.dpToPx(14), releaseJournalActivity.dpToPx(16));
                    editText.setBackground(WidgetFactoryKt.roundedBackground(-1, releaseJournalActivity.dpToPx(12)));
                    // 147457 is TYPE_CLASS_TEXT with the CAP_SENTENCES and MULTI_LINE flags.
                    editText.setInputType(147457);
                    editText.setContentDescription("journal.comment.input");
                    // Stored on the activity so later code, including action 4, reads the same
                    // field; the add and listener steps below fetch it back through
                    // getComposeInput.
                    releaseJournalActivity.setComposeInput(editText);
                    editText.setMinimumHeight(releaseJournalActivity.dpToPx(120));
                    ViewGroup viewGroup2 = releaseJournalActivity.body;
                    if (viewGroup2 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    // Height 0 with weight 1 gives the input all vertical space left in the body,
                    // but never less than its 120dp minimum.
                    viewGroup2.addView(releaseJournalActivity.getComposeInput(), new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    ViewGroup viewGroup3 = releaseJournalActivity.body;
                    if (viewGroup3 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams2.topMargin = releaseJournalActivity.dpToPx(8);
                    viewGroup3.addView(counter, layoutParams2);
                    TextView textView = releaseJournalActivity.sendView;
                    if (textView == null) {
                        Checks.throwUninitialized("send");
                        throw null;
                    }
                    // Send starts disabled and dimmed to 40% alpha while the input is still empty.
                    textView.setEnabled(false);
                    View view2 = releaseJournalActivity.sendView;
                    if (view2 == null) {
                        Checks.throwUninitialized("send");
                        throw null;
                    }
                    view2.setAlpha(0.4f);
                    EditText editText2 = releaseJournalActivity.getComposeInput();
                    Checks.checkNotNull(editText2);
                    // The watcher receives the activity and the counter view created above.
                    editText2.addTextChangedListener(new TextChangeWatcher(releaseJournalActivity, counter, 0));
                    final CheckBox checkBox = new CheckBox(releaseJournalActivity);
                    checkBox.setText(R.string.journal_terms_agree);
                    checkBox.setTextSize(15.0f);
                    // The agree box starts disabled; action 4 reads its checked state through the
                    // activity.
                    checkBox.setEnabled(false);
                    checkBox.setContentDescription("journal.terms.agree");
                    checkBox.setOnCheckedChangeListener(new CheckedChangeListener(releaseJournalActivity, 1));
                    releaseJournalActivity.setTermsCheckBox(checkBox);
                    ViewGroup viewGroup4 = releaseJournalActivity.body;
                    if (viewGroup4 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams3.topMargin = releaseJournalActivity.dpToPx(12);
                    viewGroup4.addView(checkBox, layoutParams3);
                    ViewGroup viewGroup5 = releaseJournalActivity.body;
                    if (viewGroup5 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    String guidelinesText = releaseJournalActivity.getString(R.string.journal_guidelines);
                    Checks.checkNotNullValue(guidelinesText, "getString(...)");
                    final TextView guidelines = releaseJournalActivity.createTextView(guidelinesText, 15.0f, WidgetFactoryKt.getPrimaryBlue());
                    // 44dp minimum height with gravity 16 (CENTER_VERTICAL) makes the link a
                    // tappable row with its text centered vertically.
                    guidelines.setMinimumHeight(releaseJournalActivity.dpToPx(44));
                    guidelines.setGravity(16);
                    guidelines.setClickable(true);
                    guidelines.setFocusable(true);
                    // Tapping the guidelines line re-enters this class with action 2.
                    guidelines.setOnClickListener(new JournalClickListener(guidelines, releaseJournalActivity));
                    viewGroup5.addView(guidelines);
                    String loadingText = releaseJournalActivity.getString(R.string.journal_terms_loading);
                    Checks.checkNotNullValue(loadingText, "getString(...)");
                    // The terms status view starts with the loading message and is stored on the
                    // activity as its terms text.
                    TextView termsStatus = releaseJournalActivity.createTextView(loadingText, 13.0f, -7829368);
                    releaseJournalActivity.setTermsText(termsStatus);
                    ViewGroup viewGroup6 = releaseJournalActivity.body;
                    if (viewGroup6 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    viewGroup6.addView(termsStatus);
                    Button button = new Button(releaseJournalActivity);
                    button.setText(R.string.journal_retry);
                    button.setAllCaps(false);
                    // The retry button starts hidden (8 is GONE) and re-enters this class with
                    // action 3, which calls loadTerms again.
                    button.setVisibility(8);
                    button.setOnClickListener(new JournalClickListener(releaseJournalActivity, 3));
                    releaseJournalActivity.setTermsButton(button);
                    ViewGroup viewGroup7 = releaseJournalActivity.body;
                    if (viewGroup7 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    viewGroup7.addView(button);
                    // Terms loading starts only after the agree box, status text and retry button
                    // are all stored on the activity.
                    releaseJournalActivity.loadTerms();
                    ScrollView scrollView2 = releaseJournalActivity.scrollView;
                    if (scrollView2 == null) {
                        Checks.throwUninitialized("scroll");
                        throw null;
                    }
                    // Returns the scroll position to the top so the new screen opens at its first
                    // row.
                    scrollView2.scrollTo(0, 0);
                }
                break;
            case 2:
                Object result;
                // The launch outcome becomes a Kotlin Result: UnitValue on success, or a failure
                // wrapping whatever was thrown.
                try {
                    releaseJournalActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/ext/pages/community-guidelines.php")));
                    result = UnitValue.INSTANCE;
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                Throwable error = Results.exceptionOf(result);
                // A launch failure, such as no browser being available, is wrapped in an Exception
                // and passed to showError instead of crashing the click.
                if (error != null) {
                    Exception e = new Exception(error);
                    releaseJournalActivity.showError(e);
                }
                break;
            case 3:
                releaseJournalActivity.loadTerms();
                break;
            case 4:
                EditText editText3 = releaseJournalActivity.getComposeInput();
                // The comment is the input's text with surrounding whitespace trimmed.
                String comment = StringUtils.trim(String.valueOf(editText3 != null ? editText3.getText() : null)).toString();
                ReleaseJournalActivity releaseJournalActivity2 = this.activity;
                // Sending needs four gates to pass. No send may be in progress, and the text must
                // be non-blank. It must be at most 2000 Unicode code points; for example, 1999
                // letters plus one emoji is 2001 chars but 2000 code points, and passes. The terms
                // must have loaded.
                if (!releaseJournalActivity2.getSending() && !StringUtils.isBlank(comment) && comment.codePointCount(0, comment.length()) <= 2000 && releaseJournalActivity2.getTermsLoaded()) {
                    CompoundButton agreeBox = releaseJournalActivity2.getTermsCheckBox();
                    // Terms count as accepted if acceptance was already recorded or the agree box
                    // is checked now; a missing box only fails the second test.
                    if (releaseJournalActivity2.getTermsAccepted() || (agreeBox != null && agreeBox.isChecked())) {
                        if (releaseJournalActivity2.ensureSignedIn()) {
                            // The request token and identity key are read at tap time and passed
                            // to the coroutine below.
                            int buildNumber = releaseJournalActivity2.getRequestToken();
                            String versionLabel = releaseJournalActivity2.journalIdentityKey();
                            // Marks sending and disables send, input and agree box, so a second
                            // tap fails the getSending gate above until these are restored.
                            releaseJournalActivity2.setSending(true);
                            TextView textView2 = releaseJournalActivity2.sendView;
                            if (textView2 == null) {
                                Checks.throwUninitialized("send");
                                throw null;
                            }
                            textView2.setEnabled(false);
                            View view3 = releaseJournalActivity2.sendView;
                            if (view3 == null) {
                                Checks.throwUninitialized("send");
                                throw null;
                            }
                            view3.setAlpha(0.4f);
                            View view4 = releaseJournalActivity2.getComposeInput();
                            if (view4 != null) {
                                view4.setEnabled(false);
                            }
                            View view5 = releaseJournalActivity2.getTermsCheckBox();
                            if (view5 != null) {
                                view5.setEnabled(false);
                            }
                            // A new QrRequestBudget(0L, 3) is stored as the comment request and
                            // handed to the coroutine along with the token, key and text. The
                            // launched job is stored on the activity as the comment job.
                            QrRequestBudget qrRequestBudget = new QrRequestBudget(0L, 3);
                            releaseJournalActivity2.setCommentRequest(qrRequestBudget);
                            releaseJournalActivity2.setCommentJob(new TermsAcceptAndPostCoroutine(releaseJournalActivity2, qrRequestBudget, buildNumber, versionLabel, comment).launch());
                            break;
                        }
                    }
                }
                break;
            default:
                // The more/retry button: after an error the page is fetched again, otherwise the next page.
                boolean retry = releaseJournalActivity.getHasError();
                // Both arguments are the hasError flag: true, true after an error, and false,
                // false otherwise.
                releaseJournalActivity.loadJournal(retry, retry);
                break;
        }
    }
}
