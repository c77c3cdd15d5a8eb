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
import app.account.UiHelper;
import coroutines.CoroutineLauncher;
import errors.ErrorReporter;
import lang.Results;
import lang.UnitValue;
import runtime.Checks;
import text.StringUtils;

public final class JournalClickListener implements View.OnClickListener {

    public final int action;

    public final ReleaseJournalActivity activity;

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
        int action = this.action;
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        switch (action) {
            case 0:
                int backFlags = ReleaseJournalActivity.flags;
                releaseJournalActivity.handleBack();
                break;
            case 1:
                int composeFlags = ReleaseJournalActivity.flags;
                if (releaseJournalActivity.checkAccess()) {
                    releaseJournalActivity.resetPage();
                    releaseJournalActivity.page = "compose";
                    releaseJournalActivity.sending = false;
                    String requestId = UUID.randomUUID().toString();
                    Checks.checkNotNullValue(requestId, "toString(...)");
                    releaseJournalActivity.requestId = requestId;
                    releaseJournalActivity.renderHeader();
                    ScrollView scrollView = releaseJournalActivity.scroll;
                    if (scrollView == null) {
                        Checks.throwUninitialized("scroll");
                        throw null;
                    }
                    scrollView.setFillViewport(true);
                    releaseJournalActivity.termsVersion = "";
                    releaseJournalActivity.termsAccepted = false;
                    releaseJournalActivity.termsLoaded = false;
                    ViewGroup viewGroup = releaseJournalActivity.body;
                    if (viewGroup == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    String placeholderText = releaseJournalActivity.getString(R.string.journal_placeholder);
                    Checks.checkNotNullValue(placeholderText, "getString(...)");
                    TextView placeholder = releaseJournalActivity.makeLabel(placeholderText, 13.0f, -7829368);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = releaseJournalActivity.dp(12);
                    viewGroup.addView(placeholder, layoutParams);
                    TextView counter = releaseJournalActivity.makeLabel("0 / 2000", 13.0f, -7829368);
                    counter.setGravity(8388613);
                    EditText editText = new EditText(releaseJournalActivity);
                    editText.setTextSize(17.0f);
                    editText.setTextColor(Color.rgb(28, 28, 30));
                    editText.setHintTextColor(Color.rgb(199, 199, 204));
                    editText.setGravity(8388659);
                    editText.setPadding(releaseJournalActivity.dp(14), releaseJournalActivity.dp(16), releaseJournalActivity.dp(14), releaseJournalActivity.dp(16));
                    int inputBaseline = UiHelper.baseline;
                    editText.setBackground(UiHelper.roundedBackground(-1, releaseJournalActivity.dp(12)));
                    editText.setInputType(147457);
                    editText.setContentDescription("journal.comment.input");
                    releaseJournalActivity.input = editText;
                    editText.setMinimumHeight(releaseJournalActivity.dp(120));
                    ViewGroup viewGroup2 = releaseJournalActivity.body;
                    if (viewGroup2 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    viewGroup2.addView(releaseJournalActivity.input, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    ViewGroup viewGroup3 = releaseJournalActivity.body;
                    if (viewGroup3 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams2.topMargin = releaseJournalActivity.dp(8);
                    viewGroup3.addView(counter, layoutParams2);
                    TextView textView = releaseJournalActivity.send;
                    if (textView == null) {
                        Checks.throwUninitialized("send");
                        throw null;
                    }
                    textView.setEnabled(false);
                    View view2 = releaseJournalActivity.send;
                    if (view2 == null) {
                        Checks.throwUninitialized("send");
                        throw null;
                    }
                    view2.setAlpha(0.4f);
                    EditText editText2 = releaseJournalActivity.input;
                    Checks.checkNotNull(editText2);
                    editText2.addTextChangedListener(new TextChangeWatcher(releaseJournalActivity, counter, 0));
                    final CheckBox checkBox = new CheckBox(releaseJournalActivity);
                    checkBox.setText(R.string.journal_terms_agree);
                    checkBox.setTextSize(15.0f);
                    checkBox.setEnabled(false);
                    checkBox.setContentDescription("journal.terms.agree");
                    checkBox.setOnCheckedChangeListener(new CheckedChangeListener(releaseJournalActivity, 1));
                    releaseJournalActivity.agreeBox = checkBox;
                    ViewGroup viewGroup4 = releaseJournalActivity.body;
                    if (viewGroup4 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams3.topMargin = releaseJournalActivity.dp(12);
                    viewGroup4.addView(checkBox, layoutParams3);
                    ViewGroup viewGroup5 = releaseJournalActivity.body;
                    if (viewGroup5 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    String guidelinesText = releaseJournalActivity.getString(R.string.journal_guidelines);
                    Checks.checkNotNullValue(guidelinesText, "getString(...)");
                    final TextView guidelines = releaseJournalActivity.makeLabel(guidelinesText, 15.0f, UiHelper.accentColor);
                    guidelines.setMinimumHeight(releaseJournalActivity.dp(44));
                    guidelines.setGravity(16);
                    guidelines.setClickable(true);
                    guidelines.setFocusable(true);
                    guidelines.setOnClickListener(new JournalClickListener(guidelines, releaseJournalActivity));
                    viewGroup5.addView(guidelines);
                    String loadingText = releaseJournalActivity.getString(R.string.journal_terms_loading);
                    Checks.checkNotNullValue(loadingText, "getString(...)");
                    TextView termsStatus = releaseJournalActivity.makeLabel(loadingText, 13.0f, -7829368);
                    releaseJournalActivity.termsStatus = termsStatus;
                    ViewGroup viewGroup6 = releaseJournalActivity.body;
                    if (viewGroup6 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    viewGroup6.addView(termsStatus);
                    Button button = new Button(releaseJournalActivity);
                    button.setText(R.string.journal_retry);
                    button.setAllCaps(false);
                    button.setVisibility(8);
                    button.setOnClickListener(new JournalClickListener(releaseJournalActivity, 3));
                    releaseJournalActivity.retryButton = button;
                    ViewGroup viewGroup7 = releaseJournalActivity.body;
                    if (viewGroup7 == null) {
                        Checks.throwUninitialized("body");
                        throw null;
                    }
                    viewGroup7.addView(button);
                    releaseJournalActivity.loadTerms();
                    ScrollView scrollView2 = releaseJournalActivity.scroll;
                    if (scrollView2 == null) {
                        Checks.throwUninitialized("scroll");
                        throw null;
                    }
                    scrollView2.scrollTo(0, 0);
                }
                break;
            case 2:
                int guidelinesFlags = ReleaseJournalActivity.flags;
                Object result;
                try {
                    releaseJournalActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/ext/pages/community-guidelines.php")));
                    result = UnitValue.INSTANCE;
                } catch (Throwable th) {
                    result = ErrorReporter.toFailure(th);
                }
                Throwable error = Results.exceptionOf(result);
                if (error != null) {
                    Exception e = new Exception(error);
                    releaseJournalActivity.reportError(e);
                }
                break;
            case 3:
                int retryFlags = ReleaseJournalActivity.flags;
                releaseJournalActivity.loadTerms();
                break;
            case 4:
                EditText editText3 = releaseJournalActivity.input;
                String comment = StringUtils.trim(String.valueOf(editText3 != null ? editText3.getText() : null)).toString();
                ReleaseJournalActivity releaseJournalActivity2 = this.activity;
                if (!releaseJournalActivity2.sending && !StringUtils.isBlank(comment) && comment.codePointCount(0, comment.length()) <= 2000 && releaseJournalActivity2.termsLoaded) {
                    CompoundButton agreeBox = releaseJournalActivity2.agreeBox;
                    if (releaseJournalActivity2.termsAccepted || (agreeBox != null && agreeBox.isChecked())) {
                        if (releaseJournalActivity2.checkAccess()) {
                            int buildNumber = releaseJournalActivity2.buildNumber;
                            String versionLabel = releaseJournalActivity2.versionLabel();
                            releaseJournalActivity2.sending = true;
                            TextView textView2 = releaseJournalActivity2.send;
                            if (textView2 == null) {
                                Checks.throwUninitialized("send");
                                throw null;
                            }
                            textView2.setEnabled(false);
                            View view3 = releaseJournalActivity2.send;
                            if (view3 == null) {
                                Checks.throwUninitialized("send");
                                throw null;
                            }
                            view3.setAlpha(0.4f);
                            View view4 = releaseJournalActivity2.input;
                            if (view4 != null) {
                                view4.setEnabled(false);
                            }
                            View view5 = releaseJournalActivity2.agreeBox;
                            if (view5 != null) {
                                view5.setEnabled(false);
                            }
                            QrRequestBudget qrRequestBudget = new QrRequestBudget(0L, 3);
                            releaseJournalActivity2.budget = qrRequestBudget;
                            releaseJournalActivity2.sendJob = CoroutineLauncher.launch(androidx.lifecycle.m0_2.b(releaseJournalActivity2), null, new TermsAcceptAndPostCoroutine(releaseJournalActivity2, qrRequestBudget, buildNumber, versionLabel, comment, null), 3);
                            break;
                        }
                    }
                }
                break;
            default:
                boolean hasLoaded = releaseJournalActivity.hasLoaded;
                releaseJournalActivity.refresh(hasLoaded, hasLoaded);
                break;
        }
    }
}
