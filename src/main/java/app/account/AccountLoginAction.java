/*
 * Performs one of two login steps chosen by kind, with owner cast to the matching type. Kind 0
 * acts on an AccountManagementActivity. Any other kind uses a LoginRequest's session to check the
 * status and, when not yet authenticated, sends the stored credentials.
 */
package app.account;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.LoginActivity;

import app.home.AuthSession;
import app.home.LoginRequest;

public final class AccountLoginAction implements wd.a_2 {
    public final int kind;
    public final boolean relogin;
    public final KeyEvent.Callback owner;

    public AccountLoginAction(boolean relogin, KeyEvent.Callback owner, int kind) {
        this.kind = kind;
        this.relogin = relogin;
        this.owner = owner;
    }

    /** A linked-login row of the account screen: linking a provider signs in again through LoginActivity. */
    public AccountLoginAction(int kind, KeyEvent.Callback owner, String provider, JSONObject profile) {
        this(true, owner, kind);
    }

    @Override
    public final Object c() {
        switch (kind) {
            case 0:
                {
                    AccountManagementActivity activity = (AccountManagementActivity) owner;
                    // relogin opens LoginActivity; otherwise the current account is just reloaded.
                    if (relogin) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        activity.reloadAccount();
                    }
                    return jd.t_2.a;
                }
            default:
                {
                    LoginRequest request = (LoginRequest) owner;
                    AuthSession session = request.session;
                    if (relogin) {
                        session.cachedToken = null;
                        session.cachedSecret = null;
                    }
                    String login = request.login;
                    boolean googleLogin = request.googleLogin;
                    String password = request.password;
                    JSONObject status = session.request("status", kd.x_2.o);
                    // An already authenticated session returns its status object, and authenticate
                    // is never sent.
                    if (!status.optBoolean("authenticated")) {
                        requirement: {
                            if (!googleLogin) {
                                String lowerLogin = login.toLowerCase(Locale.ROOT);
                                if (lowerLogin.equals("imei")) {
                                    break requirement;
                                }
                            }
                            if (password.length() > 0) {
                                // The password must be non-empty and, ignoring case, none of these
                                // reserved words. For example, Google lowers to google and is
                                // refused.
                                List reserved = kd.p_2.g0(new String[]{"google", "imei", "publicguestpw"});
                                String lowerPassword = password.toLowerCase(Locale.ROOT);
                                if (!reserved.contains(lowerPassword)) {
                                    // Google logins send an empty login name; the password and
                                    // accountId are sent as given.
                                    String loginName = googleLogin ? "" : login;
                                    jd.h_2[] params = new jd.h_2[3];
                                    params[0] = new jd.h_2("login", loginName);
                                    params[1] = new jd.h_2("password", password);
                                    String accountId = request.accountId;
                                    params[2] = new jd.h_2("account_id", accountId);
                                    return session.request("authenticate", kd.c0_2.R(params));
                                }
                            }
                        }
                        // Reached on every failed check, including an empty password.
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    return status;
                }
        }
    }
}
