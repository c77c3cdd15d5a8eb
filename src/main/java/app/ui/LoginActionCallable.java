/*
 * Bundles the login screen's deferred actions into one Function0: $r8$classId picks the body and
 * f$0 is the LoginActivity it acts on. Some cases start sign-in through LoginHelper with empty
 * text arguments, show progress, or report a cancelled social check with a toast. Others drive the
 * AccountLinkManager view model with an independent link, a bind link (or an ACCOUNT_LINK_REQUIRED
 * error) or a reset, and case 4 builds the manager itself. The default case follows a social check
 * with one of two dialogs: a choice dialog for a matched account, whose buttons and cancel reuse
 * cases 1 to 3, or a form asking for identity and password.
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

import app.account.AccountLinkManager;
import app.account.ApiException;
import app.account.ClickHandler;
import app.account.DeviceAuthHelper;
import app.account.DialogCancelListener;
import app.account.DialogClickListener;
import app.account.PendingChallenge;
import app.account.QrLoginPanel;
import app.account.UiComponents;
import app.ads.AppSettings;
import app.ads.LoginHelper;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final /* synthetic */ class LoginActionCallable implements Function0<Object> {
    /**
     * 0 and 7 log in, 1 to 3 act on the link view model, 4 builds it, 5 and 6 handle social-check
     * progress and cancellation, and any other value shows the follow-up dialog.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ LoginActivity f$0;

    public /* synthetic */ LoginActionCallable(LoginActivity loginActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = loginActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        final LoginActivity loginActivity = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                LoginActivity loginActivity2 = loginActivity;
                QrLoginPanel qrLoginPanel = loginActivity2.qrPanel;
                if (qrLoginPanel != null) {
                    qrLoginPanel.reset();
                }
                loginActivity2.showProgress(loginActivity2.getString(R.string.authenticating));
                sc.d_2 loadingDialog = loginActivity2.progressDialog;
                // showProgress is expected to set progressDialog; if it is still null,
                // checkNotNull throws NullPointerException before any request is made.
                Intrinsics.checkNotNull(loadingDialog);
                // Both text arguments are empty strings and the flags are true, false; the helper
                // receives the progress dialog just shown.
                new LoginHelper(loginActivity2, "", "", loadingDialog, true, false).requestLogin();
                return unit;
            case 1:
                int i = LoginActivity.$r8$clinit;
                loginActivity.getViewModel().startLink("independent");
                return unit;
            case 2:
                int i2 = LoginActivity.$r8$clinit;
                AccountLinkManager viewModel = loginActivity.getViewModel();
                // Binding runs only when canConfirmBinding is set; otherwise an
                // ACCOUNT_LINK_REQUIRED ApiException goes to eventFlow and no link request starts.
                if (viewModel.canConfirmBinding) {
                    viewModel.startLink("bind");
                } else {
                    viewModel.eventFlow.emit(new ApiException("ACCOUNT_LINK_REQUIRED", 6, 0, null));
                }
                return unit;
            case 3:
                int i3 = LoginActivity.$r8$clinit;
                loginActivity.getViewModel().reset();
                return unit;
            case 4:
                int i4 = LoginActivity.$r8$clinit;
                // This is the only case that returns something other than Unit: a new
                // AccountLinkManager bound to this activity.
                return new AccountLinkManager(loginActivity);
            case 5:
                int i5 = LoginActivity.$r8$clinit;
                loginActivity.showProgress(loginActivity.getString(R.string.auth_social_checking));
                return unit;
            case 6:
                sc.d_2 loadingDialog2 = loginActivity.progressDialog;
                // The progress dialog may never have been created, so b() is called only when it
                // exists.
                if (loadingDialog2 != null) {
                    loadingDialog2.b();
                }
                String string = loginActivity.getString(R.string.auth_social_cancelled);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                DeviceAuthHelper.showToast(DeviceAuthHelper.INSTANCE, loginActivity, string, null, 28);
                return unit;
            case 7:
                int i6 = LoginActivity.$r8$clinit;
                // Calls putPrefString with an empty string and "password", then repeats the case 0
                // login without the QR panel reset.
                AppSettings.putPrefString(loginActivity, "", "password");
                LoginActivity loginActivity3 = loginActivity;
                loginActivity3.showProgress(loginActivity3.getString(R.string.authenticating));
                sc.d_2 loadingDialog3 = loginActivity3.progressDialog;
                Intrinsics.checkNotNull(loadingDialog3);
                new LoginHelper(loginActivity3, "", "", loadingDialog3, true, false).requestLogin();
                return unit;
            default:
                sc.d_2 loadingDialog4 = loginActivity.progressDialog;
                if (loadingDialog4 != null) {
                    loadingDialog4.b();
                }
                // A non-null matchedAccount leads to the choice dialog; a null one falls through
                // to the credentials dialog in the else branch.
                final JSONObject jSONObject = loginActivity.getViewModel().matchedAccount;
                if (jSONObject != null) {
                    PendingChallenge pendingChallenge = loginActivity.getViewModel().pendingChallenge;
                    // areEqual handles null, so a missing challenge or provider yields "Google";
                    // only a provider equal to "apple" yields "Apple".
                    final String str = Intrinsics.areEqual((Object) (pendingChallenge != null ? pendingChallenge.provider : null), (Object) "apple") ? "Apple" : "Google";
                    final Dialog dialog = new Dialog(loginActivity);
                    // One instance is shared by both option buttons' ClickHandlers and the cancel
                    // listener, so all of them see the same choice state.
                    final ud.r_2 choiceRef = new ud.r_2();
                    LinearLayout linearLayout = new LinearLayout(loginActivity);
                    linearLayout.setOrientation(1);
                    int i7 = UiComponents.colorCoral;
                    // Padding is 24, 12, 24 and 32 dp through dpToPx, and the white (-1)
                    // background has 20 dp rounded corners.
                    linearLayout.setPadding(UiComponents.dpToPx(linearLayout, 24), UiComponents.dpToPx(linearLayout, 12), UiComponents.dpToPx(linearLayout, 24), UiComponents.dpToPx(linearLayout, 32));
                    linearLayout.setBackground(UiComponents.createRoundedBackground(-1, UiComponents.dpToPx(linearLayout, 20)));
                    FrameLayout frameLayout = new FrameLayout(loginActivity);
                    TextView textView = new TextView(loginActivity);
                    textView.setText("×");
                    textView.setTextSize(28.0f);
                    textView.setGravity(17);
                    textView.setTextColor(-7829368);
                    textView.setContentDescription(loginActivity.getString(R.string.ui_cancel));
                    textView.setOnClickListener(new DialogClickListener(dialog, 0));
                    // The close control is a 44 dp square pinned to the start edge (8388611 is
                    // Gravity.START); its click goes to DialogClickListener with this dialog.
                    frameLayout.addView(textView, new FrameLayout.LayoutParams(UiComponents.dpToPx(linearLayout, 44), UiComponents.dpToPx(linearLayout, 44), 8388611));
                    final TextView textView2 = new TextView(loginActivity);
                    textView2.setText(R.string.auth_social_choice_title);
                    textView2.setGravity(17);
                    textView2.setTextSize(17.0f);
                    textView2.setTextColor(-16777216);
                    textView2.setTypeface(null, 1);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, UiComponents.dpToPx(linearLayout, 44));
                    // 44 dp margins on both sides match the close control's width, so the title
                    // stays centred without overlapping it.
                    layoutParams.leftMargin = UiComponents.dpToPx(linearLayout, 44);
                    layoutParams.rightMargin = UiComponents.dpToPx(linearLayout, 44);
                    frameLayout.addView(textView2, layoutParams);
                    linearLayout.addView(frameLayout);
                    TextView textView3 = new TextView(loginActivity);
                    // optString returns an empty string for a missing username or expiration, so
                    // the message still formats; the third argument is the provider label.
                    textView3.setText(loginActivity.getString(R.string.auth_social_match_body, jSONObject.optString("username"), jSONObject.optString("expiration"), str));
                    textView3.setTextSize(17.0f);
                    textView3.setGravity(17);
                    textView3.setTextColor(-16777216);
                    textView3.setPadding(0, UiComponents.dpToPx(textView3, 20), 0, UiComponents.dpToPx(textView3, 24));
                    linearLayout.addView(textView3);
                    // Each pair maps a button label to the action it runs: the independent link
                    // uses case 1 and account binding uses case 2.
                    final Pair[] pairArr = {new Pair(Integer.valueOf(R.string.auth_social_independent), new LoginActionCallable(loginActivity, 1)), new Pair(Integer.valueOf(R.string.auth_social_bind_account), new LoginActionCallable(loginActivity, 2))};
                    for (Pair pair : (List<Pair>) hd.p_2.D0(pairArr)) {
                        final int intValue = ((Number) pair.getFirst()).intValue();
                        final Function0 action = (Function0) pair.getSecond();
                        Button button = new Button(loginActivity);
                        button.setText(intValue);
                        int i9 = UiComponents.colorCoral;
                        UiComponents.styleButton(button, UiComponents.colorBlue);
                        // Each button's handler gets the shared choice state, the dialog and only
                        // its own action.
                        button.setOnClickListener(new ClickHandler(choiceRef, dialog, action, 0));
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, UiComponents.dpToPx(linearLayout, 48));
                        layoutParams2.topMargin = UiComponents.dpToPx(linearLayout, 16);
                        linearLayout.addView(button, layoutParams2);
                    }
                    dialog.setContentView(linearLayout);
                    // Cancelling the dialog runs the case 3 reset through DialogCancelListener,
                    // which also receives the shared choice state.
                    dialog.setOnCancelListener(new DialogCancelListener(choiceRef, new LoginActionCallable(loginActivity, 3)));
                    dialog.show();
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        // Applied after show(): 17170445 is android.R.color.transparent, so only
                        // the rounded background shows; gravity 80 (BOTTOM) docks the dialog at
                        // the bottom, and -1, -2 give full width and wrap-content height.
                        window.setBackgroundDrawableResource(17170445);
                        window.setGravity(80);
                        window.setLayout(-1, -2);
                    }
                } else {
                    LinearLayout linearLayout2 = new LinearLayout(loginActivity);
                    linearLayout2.setOrientation(1);
                    // These paddings are raw pixels, unlike the dp-converted values in the
                    // matched-account dialog.
                    linearLayout2.setPadding(40, 16, 40, 0);
                    final EditText editText = new EditText(loginActivity);
                    editText.setHint(R.string.auth_login_identity);
                    // 524289 is text input with suggestions turned off; 129 below is text with the
                    // password variation, which masks what is typed.
                    editText.setInputType(524289);
                    linearLayout2.addView(editText);
                    final EditText editText2 = new EditText(loginActivity);
                    editText2.setHint(R.string.lbl_password);
                    editText2.setInputType(129);
                    linearLayout2.addView(editText2);
                    // 17039360 is android.R.string.cancel. The positive button gets a null
                    // listener here, and the show listener below receives the dialog and both
                    // fields.
                    AlertDialog create = new AlertDialog.Builder(loginActivity).setTitle(R.string.auth_social_verify).setMessage(R.string.auth_social_link_required).setView(linearLayout2).setNegativeButton(17039360, new LoginDialogClickListener(loginActivity, 0)).setPositiveButton(R.string.auth_social_verify, null).create();
                    create.setOnCancelListener(new CancelListener(loginActivity, 0));
                    create.setOnShowListener(new LoginDialogShowListener(create, editText, editText2, loginActivity));
                    create.show();
                }
                return unit;
        }
    }
}
