/*
 * The default branch (kind 1) of AccountLoginAction whose constructors stand only in parked files
 * (app/home/DeferredTask.java, app/home/LookupTask.java), moved out unchanged; it moves back into
 * AccountLoginAction when its caller joins the build. The default branch there was replaced by one that
 * returns Unit.
 * Not compiled: owner and relogin are AccountLoginAction's fields.
 */
package app.account;

import java.util.List;
import java.util.Locale;
import app.home.AuthSession;
import app.home.LoginRequest;

final class AccountLoginAction_parked {
    public final Object c() {
        switch (kind) {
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
