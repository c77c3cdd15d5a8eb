/*
 * Handles a failed authenticated API request on the home screen and returns gd.t_2.a in every
 * case. A result for a request that is no longer current is dropped. A revoked authorization
 * resets the session. Blank codes and server-side or transport failures fall back to
 * connectFallback, using the method, retry count and label captured at construction. Every other
 * error aborts the connect and shows a message.
 */
package app.ui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.account.ApiException;
import app.account.AuthSessions;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class AuthErrorCallback implements td.b_2 {
    public final HomeActivity activity;
    public final long requestId;
    public final String method;
    public final int retries;
    public final String label;

    public AuthErrorCallback(HomeActivity activity, long requestId, String method, int retries, String label) {
        this.activity = activity;
        this.requestId = requestId;
        this.method = method;
        this.retries = retries;
        this.label = label;
    }

    @Override
    public final Object w(Object input) {
        ApiException apiException;
        String message;
        Throwable throwable = (Throwable)input;
        ArrayList list = HomeActivity.serverList;
        ud.j_2.f(throwable, "error");
        HomeActivity homeActivity = this.activity;
        // A stale failure must not disturb a newer connect attempt, so it returns before any state
        // changes.
        if (!homeActivity.isCurrentRequest(this.requestId)) {
            return gd.t_2.a;
        }
        homeActivity.logStage("authenticated API failed");
        if (throwable instanceof ApiException) {
            apiException = (ApiException)throwable;
        } else {
            apiException = null;
        }
        Handler handler = AuthSessions.mainHandler;
        // Checked before the code is examined, so a revoked authorization never reaches the
        // fallback branches.
        if (AuthSessions.handleAuthRevoked(homeActivity, throwable)) {
            homeActivity.resetSession("authorization rejected", false);
            return gd.t_2.a;
        }
        String code = apiException != null ? apiException.code : null;
        int status = apiException != null ? apiException.status : 0;
        // Any throwable that is not an ApiException has a null code, so unless it was treated as
        // revoked above, it always falls back.
        if (code == null || sg.g_2.U((CharSequence)code)) {
            homeActivity.connectFallback(this.method, this.retries, this.label);
            return gd.t_2.a;
        }
        // Only codes outside the account and plan families may fall back, and only on server-side failures
        if (!sg.o_2.J(code, "AUTH_") && !sg.o_2.J(code, "ACCESS_") && !sg.o_2.J(code, "DEVICE_") && !sg.o_2.J(code, "ACCOUNT_")) {
            List keywords = hd.p_2.D0(new String[]{"SUBSCRIPTION", "TRAFFIC", "BALANCE", "PLAN", "PACKAGE", "PASSWORD"});
            boolean keywordFound = false;
            if (!keywords.isEmpty()) {
                Iterator iterator = keywords.iterator();
                while (iterator.hasNext()) {
                    if (sg.g_2.K(code, (String)iterator.next(), false)) {
                        keywordFound = true;
                        break;
                    }
                }
            }
            // Fallback needs both no keyword match and a server-side sign. For example,
            // NETWORK_ERROR with status 0 is in the list and falls back, while an unlisted code
            // with status 404 drops through to abort.
            if (!keywordFound && (status >= 500 || hd.j_2.h0(new String[]{"SERVICE_UNAVAILABLE", "NETWORK_ERROR", "INVALID_RESPONSE", "API_UNAVAILABLE"}).contains(code))) {
                homeActivity.connectFallback(this.method, this.retries, this.label);
                return gd.t_2.a;
            }
        }
        // Codes with the AUTH_, ACCESS_, DEVICE_ or ACCOUNT_ prefix, keyword matches, and
        // non-server failures all end here.
        homeActivity.abortConnect("business refusal", false);
        // The server's displayMessage is used when it is present and not flagged by sg.g_2.U. A
        // null message, a flagged one, or no ApiException at all falls back to str_connect_fail.
        if (apiException != null) {
            message = apiException.displayMessage;
            if (message != null) {
                message = !sg.g_2.U((CharSequence)message) ? message : null;
                if (message == null) {
                    message = homeActivity.getString(R.string.str_connect_fail);
                    ud.j_2.e(message, "getString(...)");
                }
            } else {
                message = homeActivity.getString(R.string.str_connect_fail);
                ud.j_2.e(message, "getString(...)");
            }
        } else {
            message = homeActivity.getString(R.string.str_connect_fail);
            ud.j_2.e(message, "getString(...)");
        }
        homeActivity.showConnectError(message);
        return gd.t_2.a;
    }
}
