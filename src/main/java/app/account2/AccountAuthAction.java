/*
 * Runs one of two account actions when c() is called, chosen by kind. Kind 0 treats the callback
 * as the account management screen. It then either opens the login screen or shows the linked
 * logins, and returns Unit. Any other kind treats the callback as a share view and asks its
 * sharing client for "status". If that status is not authenticated, it checks the view's login and
 * password, then sends an "authenticate" request with them and the account id. The JSON from the
 * last request is returned.
 */
package app.account2;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.LoginActivity;

import app.ui.AccountShareView;
import app.ui.SharingWebClient;
import kotlin.Pair;
import kotlin.Unit;

public final class AccountAuthAction implements ud.a_2 {
    // Selects which of the merged actions this instance runs.
    public final int kind;
    /**
     * For kind 0, true opens LoginActivity instead of showing the linked logins. For other kinds,
     * true clears the sharing client's session cookie and CSRF token before the status call.
     */
    public final boolean useLogin;
    /**
     * Must be an AccountManagementActivity when kind is 0 and an AccountShareView otherwise, or
     * the cast in c() throws ClassCastException.
     */
    public final KeyEvent.Callback callback;

    public AccountAuthAction(boolean useLogin, KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.useLogin = useLogin;
        this.callback = callback;
    }

    @Override
    public final Object c() {
        int kind = this.kind;
        KeyEvent.Callback callback = this.callback;
        boolean useLogin = this.useLogin;
        switch (kind) {
            case 0:
                AccountManagementActivity activity = (AccountManagementActivity) callback;
                if (useLogin) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    activity.showLinkedLogins();
                }
                return Unit.INSTANCE;
            default:
                AccountShareView membership = (AccountShareView) callback;
                SharingWebClient sharing = membership.rateLimit;
                // The stored cookie and token are cleared only when useLogin is set, and always
                // before the status request below.
                if (useLogin) {
                    sharing.sessionCookie = null;
                    sharing.csrfToken = null;
                }
                String login = membership.userName;
                boolean guest = membership.loginEnabled;
                String password = membership.password;
                JSONObject object = sharing.request("status", hd.x_2.o);
                // An authenticated status returns the status JSON itself, and no login or password
                // checks run.
                if (!object.optBoolean("authenticated")) {
                    // Only non-guest logins are checked, so login must be non-null here. A login
                    // equal to "imei" in any case, for example "IMEI", is rejected with
                    // IllegalArgumentException.
                    if (!guest) {
                        String lowerCase = login.toLowerCase(Locale.ROOT);
                        if (lowerCase.equals("imei")) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                    // An empty password, or one found in the reserved list after lowercasing (for
                    // example "PublicGuestPW"), falls through to the IllegalArgumentException
                    // below.
                    if (password.length() > 0) {
                        List list = hd.p_2.g0(new String[]{"google", "imei", "publicguestpw"});
                        String lowerCase2 = password.toLowerCase(Locale.ROOT);
                        if (!list.contains(lowerCase2)) {
                            // Guests send an empty string as login, next to the password and
                            // account id.
                            String s2 = guest ? "" : login;
                            Pair[] pairs = new Pair[3];
                            pairs[0] = new Pair("login", s2);
                            pairs[1] = new Pair("password", password);
                            String accountId = membership.userId;
                            pairs[2] = new Pair("account_id", accountId);
                            return sharing.request("authenticate", hd.c0_2.k0(pairs));
                        }
                    }
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return object;
        }
    }
}
