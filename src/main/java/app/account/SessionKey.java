/*
 * Builds a session identity string from the account that DeviceCredentialStore reads, or null when that
 * account is missing or incomplete.
 */
package app.account;

import android.content.Context;

import java.util.LinkedHashSet;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Active-session identity built from the stored account.
 */
public abstract class SessionKey {
    /** Key of the session the login screen handed to Home. */
    public static String cachedUserId;
    /** Key whose password-setup check (PasswordSetupCheck) Home has started. */
    public static String cachedAuthId;
    /** Keys whose password-setup check has run. */
    public static final LinkedHashSet<String> pendingRequests = new LinkedHashSet<>();

    /** Returns "userId:authId:generation" for the stored account, or null when there is none. */
    public static String buildSessionKey(Context context) {
        JSONObject account = new DeviceCredentialStore(context).loadCredentials();
        if (account != null) {
            long userId = account.optLong("user_id");
            String authId = account.optString("auth_id");
            long generation = account.optLong("auth_generation");
            // optLong gives 0 for a missing user_id and optString gives "" for a missing auth_id,
            // so these checks reject incomplete accounts; e.g. user_id 42, auth_id "abc" and no
            // auth_generation give "42:abc:0", while a whitespace-only auth_id gives null.
            if (userId > 0L) {
                if (!StringsKt.isBlank(authId)) {
                    return userId + ":" + authId + ":" + generation;
                }
            }
        }
        return null;
    }
}
