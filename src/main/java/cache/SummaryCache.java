/*
 * The invite screen's cached referral summary (NativeInviteView attaches it to its
 * ReferralController): one preferences file per account, user name, language and password digest,
 * named native_invite_summary_v1_<SHA-256 of those>, so a change of any of them finds no cache. The
 * summary's JSON is kept under "summary"; a failed write throws, an unreadable one reads as none.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParser;

import java.security.MessageDigest;

import db.m_2;
import db.p_2;

public final class SummaryCache {
    public final SharedPreferences preferences;

    public SummaryCache(Context context, String userId, String userName, String language, byte[] passwordDigest) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((userId + '\0' + userName + '\0' + language + '\0').getBytes("UTF-8"));
            // Named by the hex of the hash, as the pending store is (PendingStore).
            this.preferences = context.getSharedPreferences("native_invite_summary_v1_" + hd.j_2.X(digest.digest(passwordDigest), "", new app.net.LambdaFunction(16), 30), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public p_2 loadSummary() {
        String json = this.preferences.getString("summary", null);
        return json == null ? null : m_2.wrap(JsonParser.parseString(json)).e();
    }

    public void save(p_2 summary) {
        if (!this.preferences.edit().putString("summary", summary.toString()).commit()) {
            throw new IllegalStateException("summary not stored");
        }
    }
}
