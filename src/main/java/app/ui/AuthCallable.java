/*
 * Checks a sharing session and logs in when needed. It can first clear the cached cookie and CSRF
 * token, then asks the client for status and returns that status if the session is already
 * authenticated. Otherwise it posts credentials to the authenticate endpoint. Inputs it cannot use
 * end in IllegalArgumentException.
 */
package app.ui;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import gd.Pair;
import hd.EmptyMap;
import td.Function0;
import ud.Intrinsics;

public final class AuthCallable implements Function0 {
    public final boolean reset;
    public final AccountShareView owner;

    public AuthCallable(AccountShareView owner, boolean reset) {
        this.reset = reset;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        AccountShareView view = this.owner;
        SharingApiClient client = view.cache;
        // Clearing both values makes the status call run without the old session.
        if (this.reset) {
            client.sessionCookie = null;
            client.csrfToken = null;
        }
        String username = view.username;
        boolean loginEnabled = view.loginEnabled;
        String password = view.password;
        JSONObject status = client.request("status", EmptyMap.INSTANCE);
        if (status.optBoolean("authenticated")) {
            return status;
        }
        // Labelled block where break check jumps straight to the throw: with login disabled, the
        // username "imei" in any letter case is rejected.
        check: {
            if (!loginEnabled) {
                String lowerUser = username.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerUser, "toLowerCase(...)");
                if (lowerUser.equals("imei")) {
                    break check;
                }
            }
            // An empty password, or one equal to google, imei or publicguestpw ignoring case, also
            // reaches the throw; for example "IMEI" lowercases to "imei" and is rejected.
            if (password.length() > 0) {
                String[] reservedValues = new String[]{"google", "imei", "publicguestpw"};
                List reservedList = hd.p_2.D0(reservedValues);
                String lowerPassword = password.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerPassword, "toLowerCase(...)");
                boolean passwordReserved = reservedList.contains(lowerPassword);
                String endpoint = "authenticate";

                if (!passwordReserved) {
                    String accountValue;
                    // When login is enabled, the login parameter is sent empty, so only the
                    // password and account id identify the user.
                    if (loginEnabled) {
                        accountValue = "";
                    } else {
                        accountValue = username;
                    }
                    String accountId = view.userId;
                    Pair param1 = new Pair("login", accountValue);
                    Pair param2 = new Pair("password", password);
                    Pair param3 = new Pair("account_id", accountId);
                    Map authParams = hd.c0_2.X(new Pair[] {param1, param2, param3});
                    return client.request(endpoint, authParams);
                }
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
