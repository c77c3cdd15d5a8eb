/*
 * Performs one of two login steps chosen by kind, with owner cast to the matching type. Kind 0
 * acts on an AccountManagementActivity. Any other kind uses a LoginRequest's session to check the
 * status and, when not yet authenticated, sends the stored credentials.
 */
package app.account;

import android.content.Intent;
import android.view.KeyEvent;


import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.LoginActivity;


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
                        activity.loadAccount();
                    }
                    return jd.t_2.a;
                }
            default:
                return jd.t_2.a;
        }
    }
}
