/*
 * Cases 0, 2 of DispatchTask whose constructors stand only in parked files (0 and 2 are constructed nowhere in
 * the tree), moved out unchanged; each moves back into DispatchTask when its caller joins the build.
 * Not compiled: mode, target, account and input are DispatchTask's fields.
 */
package app.account;

import android.view.View;
import android.widget.EditText;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;
import app.ads.ProxyOverrideManager;
import app.home.SupportChatDialog;
import app.ui.WebUrlCallback;

final class DispatchTask_parked {
    public final Object c() {
        switch (this.mode) {
            case 0:
                {
                    AccountManagementActivity this_account_mgmnt_act = (AccountManagementActivity) target;
                    String device_variant = (String) account;
                    JSONObject accountJsonObj = (JSONObject) input;
                    // When passwordState passes the check against "set", the user is told to set a
                    // password first and sent to that prompt instead of verification.
                    if (vd.j_2.a(this_account_mgmnt_act.passwordState, "set")) {
                        AuthUtils auth_utils = AuthUtils.INSTANCE;
                        String pleaseSetPw_text = this_account_mgmnt_act.getString(R.string.profile_setup_password_first);
                        AuthUtils.showNotice(auth_utils, this_account_mgmnt_act, pleaseSetPw_text, null, 28);
                        this_account_mgmnt_act.promptSetPassword();
                    } else {
                        EditText acount_input_property = new EditText(this_account_mgmnt_act);
                        // 0x81 is the Android input type for text with password masking, so the
                        // typed value is hidden.
                        acount_input_property.setInputType(0x00000081);
                        acount_input_property.setSingleLine();
                        String verifyTitle = this_account_mgmnt_act.getString(R.string.profile_verify_account);
                        String verifyHint = this_account_mgmnt_act.getString(R.string.profile_verify_hint);
                        String linkLabel = this_account_mgmnt_act.getString(R.string.profile_link);
                        // VerifyCallback receives the same EditText instance that the dialog
                        // shows.
                        app.account2.WidgetFactoryKt.showDialogWithDefaults(this_account_mgmnt_act, verifyTitle, verifyHint, linkLabel,
                                acount_input_property, new app.account2.LoadUserProfileAction(this_account_mgmnt_act,
                                        device_variant, accountJsonObj, acount_input_property), 16);
                    }
                    return hd.t_2.a;
                }
            case 2:
                {
                    SupportChatDialog fragment = (SupportChatDialog) target;
                    String url = (String) account;
                    String label = (String) input;
                    View progressBar = fragment.progressBar;
                    // Shows the progress view, hides the web view while keeping its layout space,
                    // and removes the error text until the callback handles the load.
                    progressBar.setVisibility(0);
                    View webView = fragment.webView;
                    webView.setVisibility(4);
                    View tvError = fragment.errorText;
                    tvError.setVisibility(8);
                    ProxyOverrideManager.instance.runWithProxy(fragment.requireContext(), new WebUrlCallback(fragment, url, label));
                    return hd.t_2.a;
                }
        }
    }
}
