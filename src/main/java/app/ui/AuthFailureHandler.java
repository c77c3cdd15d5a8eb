/*
 * Decides what HomeActivity does when an authenticated connect call fails, ignoring failures for
 * sessions that are no longer active. Revoked credentials stop the connection, untyped errors and
 * typed errors without a code are retried, and coded errors are either retried or treated as a
 * final refusal that shows a notice. method, session_id and operation are only passed back to
 * retryConnect.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.account.AuthException;
import app.account.AuthFlow;
import collections.ArrayListUtil;
import collections.ByteEncoder;
import functions.ResultCallback;
import lang.Unit;
import runtime.Intrinsics;
import text.StringUtils;
import text.StringUtils2;

public final class AuthFailureHandler implements ResultCallback {

    public final HomeActivity home;

    public final String method;
    public final String operation;
    public final int session_id;
    /**
     * This is the value checked with isSessionActive, while session_id is only passed to
     * retryConnect.
     */
    public final long user_id;

    public AuthFailureHandler(HomeActivity homeActivity, long user_id, String method, int session_id, String operation) {
        this.home = homeActivity;
        this.user_id = user_id;
        this.method = method;
        this.session_id = session_id;
        this.operation = operation;
    }

    @Override // functions.ResultCallback
    public final Object invoke(Object obj) {
        Throwable t = (Throwable) obj;
        Intrinsics.checkNotNullParameter(t, "error");
        HomeActivity homeActivity = this.home;
        if (homeActivity.isSessionActive(this.user_id)) {
            homeActivity.runOnMainLooper("authenticated API failed");
            AuthException typed = t instanceof AuthException ? (AuthException) t : null;
            // Checked first on the raw throwable; when handleRevokedError returns true, the
            // connection is stopped and no retry follows.
            if (AuthFlow.handleRevokedError(homeActivity, t)) {
                homeActivity.stopVpnWithReason("authorization rejected", null);
            } else if (typed == null) {
                homeActivity.retryConnect(this.method, this.session_id, this.operation);
            } else {
                // A status of 500 or more marks a server error, which only matters for codes
                // outside the four reserved prefixes.
                boolean isServerError = typed.status >= 500;
                String code = typed.code;
                if (code == null || StringUtils.isBlank(code)) {
                    homeActivity.retryConnect(this.method, this.session_id, this.operation);
                } else {
                    // Account and plan related codes are final refusals; other server-side failures are retried
                    if (!StringUtils2.startsWith(code, "AUTH_") && !StringUtils2.startsWith(code, "ACCESS_") && !StringUtils2.startsWith(code, "DEVICE_") && !StringUtils2.startsWith(code, "ACCOUNT_")) {
                        // Example: PLAN_EXPIRED contains PLAN, so it is a refusal even with status
                        // 503, while NETWORK_ERROR, or any unlisted code with status 500 or more,
                        // is retried.
                        List keywords = ArrayListUtil.listOf(new String[]{"SUBSCRIPTION", "TRAFFIC", "BALANCE", "PLAN", "PACKAGE", "PASSWORD"});
                        boolean keywordMatched = false;
                        if (!keywords.isEmpty()) {
                            Iterator it = keywords.iterator();
                            while (it.hasNext()) {
                                String keyword = (String) it.next();
                                if (StringUtils.contains(code, keyword, false)) {
                                    keywordMatched = true;
                                    break;
                                }
                            }
                        }
                        if (!keywordMatched && (isServerError || ByteEncoder.setOf(new String[]{"SERVICE_UNAVAILABLE", "NETWORK_ERROR", "INVALID_RESPONSE", "API_UNAVAILABLE"}).contains(code))) {
                            homeActivity.retryConnect(this.method, this.session_id, this.operation);
                            return Unit.INSTANCE;
                        }
                    }
                    // Reached by prefixed codes, keyword codes, and unlisted codes with status
                    // below 500.
                    homeActivity.onConnectionFailed("business refusal", false);
                    // A null or blank server message falls back to the generic connection-failure
                    // string.
                    String message = typed.serverMessage;
                    if (message != null) {
                        if (StringUtils.isBlank(message)) {
                            message = null;
                        }
                        if (message == null) {
                            message = homeActivity.getString(R.string.str_connect_fail);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        }
                    } else {
                        message = homeActivity.getString(R.string.str_connect_fail);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    }
                    homeActivity.showVpnNotice(message);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
