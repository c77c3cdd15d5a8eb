/*
 * Failure callback for an authenticated request made from HomeActivity. It takes the Throwable and
 * either ignores it, reports a rejected authorization, retries the connection or shows a refusal
 * notice. Results for a request id the activity no longer treats as valid are dropped before
 * anything else. A retry passes the action, retry count and fallback message captured at
 * construction, so retryConnect gets the same arguments the first attempt carried.
 */
package app.home;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.account.AuthException;
import app.account.SessionUtils;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class AuthFailureHandler implements wd.b_2 {
    public final String action;
    public final String fallbackMessage;
    public final HomeActivity home;
    public final int retryCount;
    public final long requestId;

    public AuthFailureHandler(HomeActivity homeActivity, long j, String str, int i, String str2) {
        this.home = homeActivity;
        this.requestId = j;
        this.action = str;
        this.retryCount = i;
        this.fallbackMessage = str2;
    }

    @Override
    public final Object w(Object obj) {
        Throwable th = (Throwable) obj;
        ArrayList arrayList = HomeActivity.serverList;
        HomeActivity homeActivity = this.home;
        if (!homeActivity.isSessionValid(this.requestId)) {
            return jd.t_2.a;
        }
        homeActivity.postOnMainLooper("authenticated API failed");
        AuthException authException = th instanceof AuthException ? (AuthException) th : null;
        // Revocation is checked first, for any Throwable, so it takes priority over every error
        // code.
        if (SessionUtils.handleRevoked(this.home, th)) {
            this.home.reportFailure("authorization rejected", false);
        } else {
            // A failure that is not an AuthException has a null error code and code 0, so it is
            // always retried below.
            String errorCode = authException != null ? authException.errorCode : null;
            int code;
            if (authException != null) {
                code = authException.code;
            } else {
                code = 0;
            }
            if (errorCode == null || vg.g_2.z0(errorCode)) {
                this.home.retryConnect(this.action, this.retryCount, this.fallbackMessage);
                return jd.t_2.a;
            }
            // Auth, account and plan related codes are refusals; server-side failures are retried
            if (!vg.o_2.o0(errorCode, "AUTH_") && !vg.o_2.o0(errorCode, "ACCESS_") && !vg.o_2.o0(errorCode, "DEVICE_")
                    && !vg.o_2.o0(errorCode, "ACCOUNT_")) {
                // A code is only retried if vg.g_2.p0 matches none of these words and then either
                // its code is 500 or more or it is one of the four listed names. For example, code
                // 503 with SERVICE_UNAVAILABLE is retried, while with code 400 any name outside
                // that list ends as a refusal.
                boolean accountRelated = false;
                List keywords = kd.p_2.g0(new String[]{"SUBSCRIPTION", "TRAFFIC", "BALANCE", "PLAN", "PACKAGE",
                        "PASSWORD"});
                for (Iterator iterator = keywords.iterator(); iterator.hasNext();) {
                    if (vg.g_2.p0(errorCode, (String) iterator.next(), false)) {
                        accountRelated = true;
                        break;
                    }
                }
                if (!accountRelated && (code >= 500 || kd.j_2.F0(new String[]{"SERVICE_UNAVAILABLE", "NETWORK_ERROR",
                        "INVALID_RESPONSE", "API_UNAVAILABLE"}).contains(errorCode))) {
                    this.home.retryConnect(this.action, this.retryCount, this.fallbackMessage);
                    return jd.t_2.a;
                }
            }
            this.home.updateConnectionStatus("business refusal", false);
            HomeActivity homeActivity2 = this.home;
            String message;
            // The server message is preferred; if it is null or vg.g_2.z0 accepts it,
            // str_connect_fail is shown instead.
            if (authException == null || (message = authException.serverMessage) == null || vg.g_2.z0(message)) {
                message = this.home.getString(R.string.str_connect_fail);
            }
            homeActivity2.showVpnNotice(message);
        }
        return jd.t_2.a;
    }
}
