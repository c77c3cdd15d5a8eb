/*
 * The app's merged sign-in steps (R8 name, renamed app.account.AuthStep), chosen by kind. 1: the account-sharing
 * view's session step on its worker thread: asks the sharing website for its status and, unless that session is
 * already signed in, authenticates with the account's stored login (empty for guests), password and id. reset
 * drops the old session cookie and token first. Placeholder logins and passwords ("imei", "google",
 * "publicguestpw", empty) are never sent.
 */
package app.account;

import java.util.Locale;

import org.json.JSONObject;

import app.ui.AccountShareView;
import app.ui.SharingWebClient;

public final class AuthStep implements ud.a_2 {
    public final boolean reset;
    public final Object target;
    public final int kind;

    public AuthStep(boolean reset, Object target, int kind) {
        this.reset = reset;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object c() {
        AccountShareView view = (AccountShareView) this.target;
        SharingWebClient client = view.rateLimit;
        if (this.reset) {
            client.sessionCookie = null;
            client.csrfToken = null;
        }
        JSONObject status = client.request("status", id.x_2.o);
        if (status.optBoolean("authenticated")) {
            return status;
        }
        String password = view.password;
        boolean placeholder = id.p_2.O(new String[]{"google", "imei", "publicguestpw"}).contains(password.toLowerCase(Locale.ROOT));
        if ((!view.loginEnabled && view.userName.toLowerCase(Locale.ROOT).equals("imei")) || password.isEmpty() || placeholder) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return client.request("authenticate", id.c0_2.V(new hd.h_2[]{new hd.h_2("login", view.loginEnabled ? "" : view.userName),
                new hd.h_2("password", password), new hd.h_2("account_id", view.userId)}));
    }
}
