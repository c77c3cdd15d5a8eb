/*
 * Runs one login-screen step, chosen by an integer fixed at construction, as a no-argument Action
 * whose call() usually returns Done.INSTANCE. Several branches show a progress message through
 * LoginActivity.showProgress and then start a LoginHandler with the activity's progressDialog.
 * Other branches forward to the AccountLinker from getAuthViewModel to resume, confirm or reset
 * account linking. The default branch builds one of two dialogs from the linker's matchedAccount
 * and wires the dialog's outcomes back to new LoginAction instances with ids 2, 3 and 4, so this
 * class both opens the choice and handles its results.
 */
package app.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

import app.account.AccountLinkViewModel;
import app.account.AuthException;
import app.account.AuthUtils;
import app.account2.WidgetFactoryKt;
import app.account.CancelDismissListener;
import app.account.DialogButtonListener;
import app.account.LoginRequest;
import app.account.QrLoginViewController;
import app.account.SwitchClickListener;
import app.ui.CancelListener;
import collections.ListUtils;
import core.Done;
import core.ValuePair;
import functions.Action;
import runtime.Checks;
import runtime.ChoiceState;
import app.ads.AppSettings;
import app.ads.LoginHandler;
import app.widget.LoadingDialog;

/**
 * Each instance holds the owning activity and a branch id. Neither changes after construction, so
 * the same object repeats the same step every time call() runs.
 */
public final class LoginAction implements wd.a_2 {
    public final LoginActivity activity;

    /**
     * Branch selector for call(). Values 0 to 8 pick a named case, and any other value, including
     * negatives, falls through to the default dialog branch.
     */
    public final int action;

    public LoginAction(LoginActivity loginActivity, int actionId) {
        this.action = actionId;
        this.activity = loginActivity;
    }

    @Override
    public final Object c() {
        final int i = this.action;
        final LoginActivity owner = this.activity;
        final Done unit = Done.INSTANCE;
        switch (i) {
            // Disposes the device-code panel (qrPanel), if one exists, before the request starts. Case 1
            // is identical except that it disposes the QR panel (passwordPanel) instead.
            case 0: {
                final LoginActivity loginActivity = owner;
                QrLoginViewController qrController = loginActivity.qrPanel;
                if (qrController != null) {
                    qrController.dispose();
                }
                loginActivity.showProgress(loginActivity.getString(R.string.authenticating));
                // The overlay is read only after showProgress has run, and LoginHandler receives
                // this existing overlay rather than a new one.
                LoadingDialog beta = loginActivity.progressDialog;
                Checks.checkNotNull(beta);
                LoginHandler request = new LoginHandler(loginActivity, "", "", beta, true, false);
                request.autoRegister();
                return unit;
            }
            case 1: {
                final LoginActivity loginActivity2 = owner;
                QrLoginViewController qrController = loginActivity2.passwordPanel;
                if (qrController != null) {
                    qrController.dispose();
                }
                loginActivity2.showProgress(loginActivity2.getString(R.string.authenticating));
                LoadingDialog beta2 = loginActivity2.progressDialog;
                Checks.checkNotNull(beta2);
                LoginHandler request2 = new LoginHandler(loginActivity2, "", "", beta2, true, false);
                request2.autoRegister();
                return unit;
            }
            case 2: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                // Handler for the first button of the match dialog built in the default branch:
                // linking resumes with the "independent" mode string.
                owner.getAuthViewModel().completeLink("independent");
                return unit;
            }
            case 3: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                // Handler for the second dialog button. Linking resumes in "bind" mode only when
                // the linker reports canConfirmBinding. Otherwise an AuthException carrying
                // "ACCOUNT_LINK_REQUIRED" goes straight to linkResultListener, and no request is
                // made.
                final AccountLinkViewModel linker = owner.getAuthViewModel();
                if (linker.getCanConfirmBinding()) {
                    linker.completeLink("bind");
                } else {
                    linker.getErrorCallback().invoke(new AuthException("ACCOUNT_LINK_REQUIRED", 6, 0, null));
                }
                return unit;
            }
            case 4: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                // Handler for cancelling the match dialog, which reaches it through
                // CancelDismissListener. It resets the linker.
                owner.getAuthViewModel().reset();
                return unit;
            }
            case 5: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                // Unlike every other branch, this returns a new AccountLinkViewModel bound to the
                // activity rather than Done. This id acts as a factory whose result the caller
                // must use.
                return new AccountLinkViewModel(owner);
            }
            case 6: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                // Only shows the checking message and hides nothing. Case 7 and the default branch
                // are the shown steps that hide progressDialog again.
                owner.showProgress(owner.getString(R.string.auth_social_checking));
                return unit;
            }
            case 7: {
                // The overlay may be null here, so it is hidden only when present. A toast then
                // reports the cancellation.
                final LoadingDialog progress = owner.progressDialog;
                if (progress != null) {
                    progress.dismiss();
                }
                final String string = owner.getString(R.string.auth_social_cancelled);
                final AuthUtils utils = AuthUtils.instance;
                AuthUtils.showToastWithOptions(utils, owner, string, null, 28);
                return unit;
            }
            case 8: {
                final int defaultTab = LoginActivity.DEFAULT_TAB_INDEX;
                final LoginActivity loginActivity3 = owner;
                // Same request path as cases 0 and 1, but no QR controller is stopped. Instead
                // AppSettings.putPrefString runs first, so that write happens before LoginHandler runs.
                AppSettings.putPrefString(loginActivity3, "", "password");
                loginActivity3.showProgress(loginActivity3.getString(R.string.authenticating));
                LoadingDialog beta3 = loginActivity3.progressDialog;
                Checks.checkNotNull(beta3);
                LoginHandler request3 = new LoginHandler(loginActivity3, "", "", beta3, true, false);
                request3.autoRegister();
                return unit;
            }
            default: {
                // Any progress overlay is hidden before either dialog appears.
                final LoadingDialog progress = owner.progressDialog;
                if (progress != null) {
                    progress.dismiss();
                }
                final AccountLinkViewModel linker = owner.getAuthViewModel();
                final JSONObject optJSONObject = linker.getMatchedAccount();
                // A matched account gets a link-or-keep-separate choice; otherwise credentials are requested.
                if (optJSONObject != null) {
                    final LoginRequest pendingLink = owner.getAuthViewModel().getCredential();
                    // Chooses the provider name shown in the body text. Only a pending link whose
                    // provider equals "apple" gives the first name; a null pendingLink, a null
                    // provider or any other provider gives the second.
                    final String pendingName = Checks.areEqual(pendingLink == null ? null : pendingLink.provider, "apple") ? "Apple" : "Google";
                    // The three follow-up steps are built up front: ids 2 and 3 become the two
                    // buttons and id 4 becomes the cancel handler, all acting on the same
                    // activity.
                    final LoginAction independentAction = new LoginAction(owner, 2);
                    final LoginAction loginAction = new LoginAction(owner, 3);
                    final LoginAction loginAction2 = new LoginAction(owner, 4);
                    final Dialog dialog = new Dialog(owner);
                    // One ChoiceState is shared by both button listeners and the cancel listener,
                    // so all three work on the same state object.
                    final ChoiceState choiceState = new ChoiceState();
                    final LinearLayout linearLayout = new LinearLayout(owner);
                    linearLayout.setOrientation(1);
                    final int orange2 = WidgetFactoryKt.getCoralColor();
                    // A vertical column holding a header frame, the body text and the buttons. All
                    // sizes are given in dp and passed through WidgetFactoryKt.dpToPx.
                    linearLayout.setPadding(WidgetFactoryKt.dpToPx(linearLayout, 24), WidgetFactoryKt.dpToPx(linearLayout, 12), WidgetFactoryKt.dpToPx(linearLayout, 24), WidgetFactoryKt.dpToPx(linearLayout, 32));
                    linearLayout.setBackground(WidgetFactoryKt.roundedBackground(-1, WidgetFactoryKt.dpToPx(linearLayout, 20)));
                    final FrameLayout frameLayout = new FrameLayout(owner);
                    final TextView textView = new TextView(owner);
                    textView.setText("×");
                    textView.setTextSize(28.0f);
                    textView.setGravity(17);
                    textView.setTextColor(-7829368);
                    textView.setContentDescription(owner.getString(R.string.ui_cancel));
                    textView.setOnClickListener(new DialogButtonListener(dialog, 0));
                    // The close glyph is a 44 by 44 dp tap target at the start edge of the header
                    // frame, and its click goes to DialogButtonListener with this dialog.
                    frameLayout.addView(textView, new FrameLayout.LayoutParams(WidgetFactoryKt.dpToPx(linearLayout, 44), WidgetFactoryKt.dpToPx(linearLayout, 44), Gravity.START));
                    final TextView textView2 = new TextView(owner);
                    textView2.setText(R.string.auth_social_choice_title);
                    textView2.setGravity(17);
                    textView2.setTextSize(17.0f);
                    textView2.setTextColor(-16777216);
                    textView2.setTypeface(null, 1);
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, WidgetFactoryKt.dpToPx(linearLayout, 44));
                    // The title fills the width but has 44 dp side margins, equal to the close
                    // glyph's width, so the centred title text does not run under the glyph.
                    layoutParams.leftMargin = WidgetFactoryKt.dpToPx(linearLayout, 44);
                    layoutParams.rightMargin = WidgetFactoryKt.dpToPx(linearLayout, 44);
                    frameLayout.addView(textView2, layoutParams);
                    linearLayout.addView(frameLayout);
                    final TextView textView3 = new TextView(owner);
                    // Body text is filled from the matched account's username and expiration
                    // fields plus the provider name. optString returns a default for a missing key
                    // instead of throwing.
                    textView3.setText(owner.getString(R.string.auth_social_match_body, optJSONObject.optString("username"), optJSONObject.optString("expiration"), pendingName));
                    final int bodyTextSize = 17;
                    textView3.setTextSize((float) bodyTextSize);
                    textView3.setGravity(17);
                    textView3.setTextColor(-16777216);
                    textView3.setPadding(0, WidgetFactoryKt.dpToPx(textView3, 20), 0, WidgetFactoryKt.dpToPx(textView3, 24));
                    linearLayout.addView(textView3);
                    // Each pair maps a button label resource to the action it runs. The loop makes
                    // full-width 48 dp buttons with 16 dp top margins in array order, so the
                    // independent option sits above the bind option.
                    final ValuePair[] array = { new ValuePair(R.string.auth_social_independent, independentAction), new ValuePair(R.string.auth_social_bind_account, loginAction) };
                    final Iterator<ValuePair> iterator = ((List<ValuePair>) ListUtils.asList(array)).iterator();
                    while (iterator.hasNext()) {
                        final ValuePair pair = iterator.next();
                        final int intValue = ((Number) pair.first).intValue();
                        final Action action = (Action) pair.second;
                        final Button button = new Button(owner);
                        button.setText(intValue);
                        final int orange3 = WidgetFactoryKt.getCoralColor();
                        final int accent = WidgetFactoryKt.getPrimaryBlue();
                        WidgetFactoryKt.styleButton(button, accent);
                        button.setOnClickListener(new SwitchClickListener(choiceState, dialog, action, 1));
                        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, WidgetFactoryKt.dpToPx(linearLayout, 48));
                        layoutParams2.topMargin = WidgetFactoryKt.dpToPx(linearLayout, 16);
                        linearLayout.addView(button, layoutParams2);
                    }
                    dialog.setContentView(linearLayout);
                    // A cancel, such as a back press or an outside touch, runs action 4 through
                    // CancelDismissListener together with the shared state.
                    dialog.setOnCancelListener(new CancelDismissListener(choiceState, loginAction2));
                    dialog.show();
                    // Window adjustments come after show(). getWindow() can return null, so the
                    // transparent background, bottom gravity and full-width, wrap-height layout
                    // are applied only when a window exists. The transparent background leaves the
                    // layout's rounded background as the visible shape.
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        window.setGravity(80);
                        window.setLayout(-1, -2);
                    }
                } else {
                    final LinearLayout linearLayout2 = new LinearLayout(owner);
                    linearLayout2.setOrientation(1);
                    // This padding is in raw pixels, unlike the dpToPx-converted values of the
                    // match dialog.
                    linearLayout2.setPadding(40, 16, 40, 0);
                    final EditText editText = new EditText(owner);
                    editText.setHint(R.string.auth_login_identity);
                    final int identityInputType = 524289;
                    editText.setInputType(identityInputType);
                    linearLayout2.addView(editText);
                    final EditText editText2 = new EditText(owner);
                    editText2.setHint(R.string.lbl_password);
                    final int passwordInputType = 129;
                    editText2.setInputType(passwordInputType);
                    linearLayout2.addView(editText2);
                    // The verify button gets no listener here. The dialog, both fields and the
                    // activity go to LoginDialogShowListener, which runs when the dialog is shown.
                    final AlertDialog alertDialog = new AlertDialog.Builder(owner).setTitle(R.string.auth_social_verify).setMessage(R.string.auth_social_link_required).setView(linearLayout2).setNegativeButton(android.R.string.cancel, new NegativeClickListener(owner, 0)).setPositiveButton(R.string.auth_social_verify, null).create();
                    // Both the negative button and a cancel go to activity-bound listeners with id
                    // 0.
                    alertDialog.setOnCancelListener(new CancelListener(owner, 0));

                    alertDialog.setOnShowListener(new LoginDialogShowListener(alertDialog, editText, editText2, owner));
                    alertDialog.show();
                }
                // Both dialog paths return Done immediately. The user's choice arrives later
                // through the listeners, not through this return value.
                return unit;
            }
        }
    }
}
