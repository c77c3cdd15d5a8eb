/*
 * Wraps several unrelated deferred actions in one callable type chosen by mode, with three untyped
 * slots whose meaning depends on that mode. c runs the action: an account verification prompt, a
 * swap of held values, loading a support chat URL through a proxy, or revoking a shared device in
 * two steps, where mode 3 queues a mode 4 request. Other modes cancel an active domain probe once,
 * or post work to an executor. The casts in c must match what the creator stored, or a
 * ClassCastException follows.
 */
package app.account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.ads.Cancellable;
import app.ads.DomainProber;
import app.ads.ProxyOverrideManager;
import app.ui.AccountShareView;
import app.home.SupportChatDialog;
import app.ui.ShareApiClient;
import app.ui.WebUrlCallback;

public final class DispatchTask implements ud.a_2 {
    public final int mode;
    public final Object target;
    public final Object account;
    public final Object input;

    /**
     * Slots are filled in the order target, account, input. The second constructor fixes mode 3
     * and fills the same slots under different parameter names.
     */
    public DispatchTask(int mode, Object target, Object account, Object input) {
        this.mode = mode;
        this.target = target;
        this.account = account;
        this.input = input;
    }

    @Override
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
            case 1:
                {
                    vd.v_2 cleared = (vd.v_2) target;
                    Context context = (Context) account;
                    vd.v_2 resultRef = (vd.v_2) input;
                    // Clears target's o first, then stores the new value in input's o and returns
                    // it.
                    cleared.o = null;
                    vd.j_2.c(context);
                    return resultRef.o = app.apilist.ApiListManager.getRaceApis(context);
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
            case 3:
                {
                    AccountShareView acountShareView = (AccountShareView) target;
                    JSONObject expectedState = (JSONObject) input;
                    Object params = account;
                    // Reference comparison: the removal goes ahead only if the view still holds
                    // the exact state object captured when this task was made, so a stale task
                    // does nothing.
                    if (acountShareView.state == expectedState) {
                        AccountShareView.requestAsync(acountShareView,
                                new DispatchTask(4, acountShareView, "remove", params),
                                new RevokeDeviceCallback(acountShareView, false), 2);
                    }
                    return hd.t_2.a;
                }
            case 4:
                {
                    AccountShareView acountShareView = (AccountShareView) target;
                    String my_endpoint_str = (String) account;
                    Map originalParams = (Map) input;
                    ShareApiClient rateLimit = acountShareView.rateLimit;
                    String userId = acountShareView.userId;
                    // The request receives the map that id.c0_2.Y builds from the original params
                    // and an account_id pair holding userId.
                    return rateLimit.request(my_endpoint_str, id.c0_2.Y(originalParams, new hd.h_2("account_id", userId)));
                }
            case 5:
                {
                    DomainProber domainProber = (DomainProber) target;
                    AtomicBoolean isProbing = (AtomicBoolean) account;
                    vd.v_2 request = (vd.v_2) input;
                    // compareAndSet lets only the first run cancel and release, even when several
                    // tasks share the same flag.
                    if (domainProber.isActive() && isProbing.compareAndSet(false, true)) {
                        ((Cancellable) request.o).cancel();
                        domainProber.finish();
                    }
                    return hd.t_2.a;
                }
            // Modes 6 to 8 only hand their work to the executor and return at once.
            case 6:
                ((Executor) target).execute(new y0.b_2(2, (t0.d_2) account, input));
                return hd.t_2.a;
            case 7:
                ((Executor) target).execute(new y0.b_2(3, (t0.d_2) account, (t0.k_2) input));
                return hd.t_2.a;
            default:
                ((Executor) target).execute(new z0.b_2((t0.d_2) account, (u0.e_2) input, 1));
                return hd.t_2.a;
        }
    }

    public DispatchTask(AccountShareView view, JSONObject input, Map account) {
        this.mode = 3;
        this.target = view;
        this.input = input;
        this.account = account;
    }
}
