/*
 * Credential checks and reply parsing of the referral API (net.jalvovia.ReferralApi). A request is
 * sent only for a signed-in account: a guest (the "login" preference is "no", passed as
 * guestOnly) or a blank account or an empty secret ends it as reauthentication_required.
 */
package app.auth;

import com.google.gson.JsonParser;

import db.m_2;

public final class CredentialUtils {
    private CredentialUtils() {
    }

    public static boolean verify(String account, char[] credential, boolean guestOnly) {
        return !guestOnly && account != null && !account.trim().isEmpty() && credential != null && credential.length > 0;
    }

    public static m_2 parseJson(String text) {
        return m_2.wrap(JsonParser.parseString(text));
    }
}
