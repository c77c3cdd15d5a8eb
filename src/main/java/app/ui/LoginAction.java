/*
 * Runs one login-screen action on a LoginActivity, with a branch for each action code 0 to 8 plus
 * a default. Every branch returns UnitValue except code 5, which returns a new
 * AccountLinkViewModel. Codes 0, 1 and 8 show an authenticating progress dialog and start
 * LoginHandler auto-registration with it. Codes 2, 3 and 4 settle the account-link choice on the
 * link view model, and 6 and 7 show social-check progress or a cancelled message. The default
 * closes progress and asks the user how to go on, and its sheet's buttons and cancel re-enter this
 * class with codes 2, 3 and 4.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

import app.account.AccountLinkViewModel;
import app.account.AuthException;
import app.account.AuthUtils;
import app.account.CancelDismissListener;
import app.account.ClickDispatcher;
import app.account.ClickHandler;
import app.account.DeviceLoginView;
import app.account.SocialCredential;
import app.account.UiHelper;
import app.ads.AppSettings;
import app.ads.LoginHandler;
import collections.ArrayListUtil;
import functions.Action;
import lang.UnitValue;
import lang.ValuePair;
import progress.LoadingDialog;
import runtime.Checks;
import runtime.MutableFlag;

public final class LoginAction implements Action {

    /**
     * Selects the branch invoke runs; values outside 0 to 8 fall to the default.
     */
    public final int action;

    public final LoginActivity activity;

    public LoginAction(LoginActivity loginActivity, int action) {
        this.action = action;
        this.activity = loginActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        LoginActivity loginActivity = this.activity;
        UnitValue unit = UnitValue.INSTANCE;
        switch (action) {
            case 0:
                // Code 0 cancels pending work on the secondary device-login view, and code 1 on
                // the primary one, before the same auto-registration.
                DeviceLoginView deviceLoginView = loginActivity.secondaryLoginView;
                if (deviceLoginView != null) {
                    deviceLoginView.cancelPending();
                }
                loginActivity.showProgress(loginActivity.getString(R.string.authenticating));
                LoadingDialog loadingDialog = loginActivity.progressDialog;
                // progressDialog must be set once showProgress returns, or checkNotNull throws;
                // LoginHandler receives that dialog.
                Checks.checkNotNull(loadingDialog);
                new LoginHandler(loginActivity, "", "", loadingDialog, true, false).autoRegister();
                return unit;
            case 1:
                DeviceLoginView deviceLoginView2 = loginActivity.primaryLoginView;
                if (deviceLoginView2 != null) {
                    deviceLoginView2.cancelPending();
                }
                loginActivity.showProgress(loginActivity.getString(R.string.authenticating));
                LoadingDialog loadingDialog2 = loginActivity.progressDialog;
                Checks.checkNotNull(loadingDialog2);
                new LoginHandler(loginActivity, "", "", loadingDialog2, true, false).autoRegister();
                return unit;
            case 2:
                int independentFlags = LoginActivity.flags;
                loginActivity.getLinkViewModel().completeLink("independent");
                return unit;
            case 3:
                int bindFlags = LoginActivity.flags;
                AccountLinkViewModel viewModel = loginActivity.getLinkViewModel();
                // Binding completes only when the view model allows confirming it. Otherwise an
                // ACCOUNT_LINK_REQUIRED AuthException is emitted on busyState and no link is made.
                if (viewModel.canConfirmBinding) {
                    viewModel.completeLink("bind");
                } else {
                    viewModel.busyState.emit(new AuthException("ACCOUNT_LINK_REQUIRED", 6, 0, null));
                }
                return unit;
            case 4:
                int resetFlags = LoginActivity.flags;
                loginActivity.getLinkViewModel().reset();
                return unit;
            case 5:
                int createFlags = LoginActivity.flags;
                // This is the only branch returning something other than UnitValue, so a
                // LoginAction with code 5 serves as a factory for the activity's link view model.
                return new AccountLinkViewModel(loginActivity);
            case 6:
                int checkingFlags = LoginActivity.flags;
                loginActivity.showProgress(loginActivity.getString(R.string.auth_social_checking));
                return unit;
            case 7:
                // Progress is closed first, if any is open, before the cancelled message is shown.
                LoadingDialog loadingDialog3 = loginActivity.progressDialog;
                if (loadingDialog3 != null) {
                    loadingDialog3.close();
                }
                String message = loginActivity.getString(R.string.auth_social_cancelled);
                Checks.checkNotNullValue(message, "getString(...)");
                AuthUtils.showMessage(AuthUtils.INSTANCE, loginActivity, message, null, 28);
                return unit;
            case 8:
                int passwordFlags = LoginActivity.flags;
                // Code 8 first writes a preference through putPrefString with "" and "password",
                // then runs the same auto-registration as codes 0 and 1.
                AppSettings.putPrefString(loginActivity, "", "password");
                loginActivity.showProgress(loginActivity.getString(R.string.authenticating));
                LoadingDialog loadingDialog4 = loginActivity.progressDialog;
                Checks.checkNotNull(loadingDialog4);
                new LoginHandler(loginActivity, "", "", loadingDialog4, true, false).autoRegister();
                return unit;
            default:
                LoadingDialog loadingDialog5 = loginActivity.progressDialog;
                if (loadingDialog5 != null) {
                    loadingDialog5.close();
                }
                // A non-null matchedAccount leads to the bottom sheet offering independent or
                // bound accounts; null leads to the identity and password form.
                JSONObject account = loginActivity.getLinkViewModel().matchedAccount;
                if (account != null) {
                    SocialCredential credential = loginActivity.getLinkViewModel().credential;
                    // The label is Apple only when the credential's provider equals "apple"; a
                    // null credential or any other provider shows Google.
                    String providerName = Checks.areEqual(credential != null ? credential.provider : null, "apple") ? "Apple" : "Google";
                    // Each choice pairs a string resource with the action its button runs:
                    // independent is code 2 and bind is code 3; code 4 runs on cancel.
                    ValuePair[] choices = {new ValuePair(Integer.valueOf(R.string.auth_social_independent), new LoginAction(loginActivity, 2)), new ValuePair(Integer.valueOf(R.string.auth_social_bind_account), new LoginAction(loginActivity, 3))};
                    LoginAction cancelAction = new LoginAction(loginActivity, 4);
                    Dialog dialog = new Dialog(loginActivity);
                    // The same MutableFlag goes to every ClickDispatcher and to the
                    // CancelDismissListener, so the buttons and cancel handling share one state
                    // for this dialog.
                    MutableFlag dismissFlag = new MutableFlag();
                    LinearLayout linearLayout = new LinearLayout(loginActivity);
                    linearLayout.setOrientation(1);
                    int layoutBaseline = UiHelper.baseline;
                    // Padding is 24dp at the sides, 12dp on top and 32dp below, on a white (-1)
                    // background with 20dp rounded corners.
                    linearLayout.setPadding(UiHelper.dp(linearLayout, 24), UiHelper.dp(linearLayout, 12), UiHelper.dp(linearLayout, 24), UiHelper.dp(linearLayout, 32));
                    linearLayout.setBackground(UiHelper.roundedBackground(-1, UiHelper.dp(linearLayout, 20)));
                    FrameLayout frameLayout = new FrameLayout(loginActivity);
                    TextView textView = new TextView(loginActivity);
                    // A 28sp × glyph, announced with the cancel string, sits in a 44dp square at
                    // the start corner and is handed ClickHandler(0, dialog).
                    textView.setText("×");
                    textView.setTextSize(28.0f);
                    textView.setGravity(17);
                    textView.setTextColor(-7829368);
                    textView.setContentDescription(loginActivity.getString(R.string.ui_cancel));
                    textView.setOnClickListener(new ClickHandler(0, dialog));
                    frameLayout.addView(textView, new FrameLayout.LayoutParams(UiHelper.dp(linearLayout, 44), UiHelper.dp(linearLayout, 44), 8388611));
                    TextView textView2 = new TextView(loginActivity);
                    textView2.setText(R.string.auth_social_choice_title);
                    textView2.setGravity(17);
                    textView2.setTextSize(17.0f);
                    textView2.setTextColor(-16777216);
                    textView2.setTypeface(null, 1);
                    // The title spans the full width but keeps 44dp margins on both sides, so it
                    // stays centered and clear of the × button.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, UiHelper.dp(linearLayout, 44));
                    layoutParams.leftMargin = UiHelper.dp(linearLayout, 44);
                    layoutParams.rightMargin = UiHelper.dp(linearLayout, 44);
                    frameLayout.addView(textView2, layoutParams);
                    linearLayout.addView(frameLayout);
                    TextView textView3 = new TextView(loginActivity);
                    // Fills the body with the matched account's username and expiration and the
                    // provider label; org.json's optString gives "" for a missing key.
                    textView3.setText(loginActivity.getString(R.string.auth_social_match_body, account.optString("username"), account.optString("expiration"), providerName));
                    textView3.setTextSize(17.0f);
                    textView3.setGravity(17);
                    textView3.setTextColor(-16777216);
                    textView3.setPadding(0, UiHelper.dp(textView3, 20), 0, UiHelper.dp(textView3, 24));
                    linearLayout.addView(textView3);
                    // Adds one full-width 48dp button per choice, 16dp apart, independent first
                    // and bind second.
                    for (ValuePair pair : (List<ValuePair>) ArrayListUtil.toList(choices)) {
                        int labelRes = ((Number) pair.first).intValue();
                        Action choiceAction = (Action) pair.second;
                        Button button = new Button(loginActivity);
                        button.setText(labelRes);
                        int buttonBaseline = UiHelper.baseline;
                        UiHelper.styleButton(button, UiHelper.accentColor);
                        button.setOnClickListener(new ClickDispatcher(dismissFlag, dialog, choiceAction, 1));
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, UiHelper.dp(linearLayout, 48));
                        layoutParams2.topMargin = UiHelper.dp(linearLayout, 16);
                        linearLayout.addView(button, layoutParams2);
                    }
                    dialog.setContentView(linearLayout);
                    // Cancelling the dialog, by back press or outside touch, runs code 4 through
                    // CancelDismissListener together with the shared flag.
                    dialog.setOnCancelListener(new CancelDismissListener(dismissFlag, cancelAction));
                    dialog.show();
                    // Window settings come after show(). The transparent background lets the
                    // panel's rounded corners show, and gravity 80 (BOTTOM) with full width and
                    // wrapped height pins the panel to the bottom edge.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        window.setGravity(80);
                        window.setLayout(-1, -2);
                    }
                } else {
                    LinearLayout linearLayout2 = new LinearLayout(loginActivity);
                    linearLayout2.setOrientation(1);
                    // This padding is in raw pixels, not dp.
                    linearLayout2.setPadding(40, 16, 40, 0);
                    EditText editText = new EditText(loginActivity);
                    editText.setHint(R.string.auth_login_identity);
                    // 524289 is TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_NO_SUGGESTIONS.
                    editText.setInputType(524289);
                    linearLayout2.addView(editText);
                    TextView editText2 = new EditText(loginActivity);
                    editText2.setHint(R.string.lbl_password);
                    // 129 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, so the input is
                    // masked.
                    editText2.setInputType(129);
                    linearLayout2.addView(editText2);
                    // Verify is added with no listener here; the dialog and both fields are handed
                    // to LoginShowListener when the dialog shows. Negative and cancel both route
                    // to listener code 0.
                    AlertDialog alertDialog = new AlertDialog.Builder(loginActivity).setTitle(R.string.auth_social_verify).setMessage(R.string.auth_social_link_required).setView(linearLayout2).setNegativeButton(android.R.string.cancel, new LoginDialogClickListener(loginActivity, 0)).setPositiveButton(R.string.auth_social_verify, null).create();
                    alertDialog.setOnCancelListener(new LoginCancelListener(loginActivity, 0));
                    alertDialog.setOnShowListener(new LoginShowListener(alertDialog, editText, editText2, loginActivity, 0));
                    alertDialog.show();
                }
                return unit;
        }
    }
}
