/*
 * Caches one referral summary in a SharedPreferences file named from a SHA-256 digest of the three
 * strings and the byte array, so each combination gets its own file. saveSummary parses the
 * summary and, only if its content language equals keyAlias, wraps it with version 1 and a save
 * time and writes it under "summary" when the text fits 65536 bytes. loadSummary reverses this and
 * returns the inner summary only when every check passes. Both methods swallow exceptions: load
 * gives null and save writes nothing.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

import app.apilist.ApiListManager;

import db.p_2;

import net.jalvovia.ReferralSummary;

import ud.j_2;

public final class ZalmeRiaStore
{
    public final String keyAlias;
    public final String prefsName;
    public final SharedPreferences preferences;
    
    public ZalmeRiaStore(final Context activityContext, final String s, final String s2, final String s3, final byte[] array) {
        try {
            this.prefsName = s;
            this.keyAlias = s3;
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            // The NUL separators keep argument boundaries apart, so ("ab","c") and ("a","bc") hash
            // differently.
            final byte[] bytes = (s + '\0' + s2 + "\0web\0" + s3).getBytes(sg.a_2.a);
            j_2.e(bytes, "getBytes(...)");
            final byte[] digest = instance.digest(hd.j_2.a0(bytes, array));
            j_2.e(digest, "digest(...)");
            // Mode 0 is Context.MODE_PRIVATE.
            this.preferences = activityContext.getSharedPreferences("native_invite_summary_v1_" + hd.j_2.X(digest, "", new LambdaFunction(17), 30), 0);
        }
        catch (Throwable exception) {
            // Passes checked exceptions such as NoSuchAlgorithmException through without a throws
            // clause, and the throw keeps the final fields definitely assigned.
            throw rethrowUnchecked(exception);
        }
    }
    
    public p_2 loadSummary() {
        try {
            final String string = this.preferences.getString("summary", (String)null);
            if (string != null) {
                final byte[] bytes = string.getBytes(sg.a_2.a);
                j_2.e(bytes, "getBytes(...)");
                // Same 65536-byte cap as saveSummary, so an oversized stored value is ignored
                // rather than parsed.
                if (bytes.length <= 65536) {
                    final p_2 e = ea.b_2.u(string).e();
                    final long l = e.q("saved_at").l();
                    final p_2 h = (p_2)e.o.get("summary");
                    // Accepts only version 1, a positive saved_at at most 60000 ms ahead of now, a
                    // present summary, and a content language equal to keyAlias; e.g. saved_at =
                    // now+30000 passes, now+90000 fails.
                    if (e.q("version").gson().getAsInt() == 1 && l > 0L && l <= System.currentTimeMillis() + 60000L && h != null && ApiListManager.parseReferralSummary(h, this.prefsName).contentLanguage.equals(this.keyAlias)) {
                        return h;
                    }
                }
            }
            return null;
        }
        catch (Exception ex) {
            // Malformed JSON, missing fields or wrong types all count as no cached summary.
            return null;
        }
    }
    
    public void saveSummary(final p_2 summary) {
        try {
            // If parsing throws, the empty catch leaves any earlier stored value untouched.
            final ReferralSummary parseReferralInfo = ApiListManager.parseReferralSummary(summary, this.prefsName);
            if (parseReferralInfo.contentLanguage.equals(this.keyAlias)) {
                final p_2 wrapper = new p_2();
                wrapper.o("version", 1);
                wrapper.o("saved_at", System.currentTimeMillis());
                // Stores the parsed form re-serialized by toJson, not the caller's object.
                wrapper.n("summary", parseReferralInfo.toJson());
                final String string = wrapper.toString();
                j_2.e(string, "toString(...)");
                final byte[] bytes = string.getBytes(sg.a_2.a);
                j_2.e(bytes, "getBytes(...)");
                if (bytes.length <= 65536) {
                    // commit writes synchronously; a payload over the cap is dropped silently and
                    // the previous value stays.
                    this.preferences.edit().putString("summary", string).commit();
                }
            }
        }
        catch (Exception ex) {}
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
