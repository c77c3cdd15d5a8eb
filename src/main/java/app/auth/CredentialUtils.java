/*
 * Reply parsing of the referral API (net.jalvovia.ReferralApi); its credential gate is
 * AppUtils.isValidPassword.
 */
package app.auth;

import com.google.gson.JsonParser;

import db.m_2;

public final class CredentialUtils {
    private CredentialUtils() {
    }

    public static m_2 parseJson(String text) {
        return m_2.wrap(JsonParser.parseString(text));
    }
}
