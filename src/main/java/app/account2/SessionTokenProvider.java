/*
 * Turns the credentials stored on the device into a colon-separated auth token. The class also
 * keeps static slots for the last token, the last user id and a set of active tokens, none of
 * which buildAuthToken reads or writes.
 */
package app.account2;

import android.content.Context;

import java.util.LinkedHashSet;

import org.json.JSONObject;

public abstract class SessionTokenProvider {
    public static String lastToken;
    public static String lastUserId;
    /**
     * A LinkedHashSet keeps tokens in insertion order and ignores duplicates.
     */
    public static final LinkedHashSet activeTokens = new LinkedHashSet();

    // Builds "userId:authId:generation" from the stored credentials, or null when they are incomplete
    public static String buildAuthToken(Context context) {
        DeviceCredentialStore credentials = new DeviceCredentialStore(context);
        JSONObject obj = credentials.loadCredentials();
        if (obj == null) {
            return null;
        }
        // Missing fields read as 0 or "". A user id of 0 or less, or an authId rejected by
        // sg.g_2.d0, returns null. A missing generation is not checked and appears as 0, as in
        // "42:abc:0".
        long userId = obj.optLong("user_id");
        String authId = obj.optString("auth_id");
        long generation = obj.optLong("auth_generation");
        if (userId <= 0) {
            return null;
        }
        ud.j_2.c(authId);
        if (sg.g_2.d0(authId)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(userId);
        sb.append(":");
        sb.append(authId);
        sb.append(":");
        sb.append(generation);
        return sb.toString();
    }
}
