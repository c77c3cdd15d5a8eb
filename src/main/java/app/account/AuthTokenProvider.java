/*
 * Builds an auth token from the credentials stored for a context, in the form
 * "userId:authId:generation".
 */
package app.account;

import android.content.Context;

import java.util.LinkedHashSet;

import org.json.JSONObject;

import text.StringTrim;

public abstract class AuthTokenProvider {
    public static final LinkedHashSet registry = new LinkedHashSet();
    public static String cachedUserId;
    public static String cachedToken;

    public static String buildAuthToken(Context context) {
        // Returns null when no credentials are stored, when user_id is missing or not positive
        // (optLong gives 0 for a missing key), or when auth_id is blank.
        JSONObject object = new CredentialsWriter(context).readCredentials();
        if (object != null) {
            long optLong = object.optLong("user_id");
            String optString = object.optString("auth_id");
            long optLong2 = object.optLong("auth_generation");
            if (optLong > 0) {
                if (!StringTrim.isBlank(optString)) {
                    // For example, user_id 42, auth_id "abc" and auth_generation 3 give
                    // "42:abc:3"; a missing generation becomes 0, as in "42:abc:0".
                    String str = optLong + ":" + optString + ":" + optLong2;
                    return str;
                }
            }
        }
        return null;
    }
}
