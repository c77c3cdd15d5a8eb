/*
 * Keeps per-scope data in private SharedPreferences files whose names come from SHA-256 hashes, so
 * the same inputs always reopen the same file. The scope-only constructor serves an encrypted
 * envelope: loadEnvelope decrypts it with an AES key that getOrCreateKey finds in the Android
 * keystore under keyAlias, and validates every field before building a b10. The five-argument
 * constructor serves a plain JSON summary instead, where keyAlias holds the envelope id that
 * saveSummary and loadSummary require the summary to match. The envelope path reads the "envelope"
 * entry and the summary path reads the "summary" entry.
 */
package account.sharing;

import a0.g_2;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import b8.e_2;

import com.google.android.gms.internal.ads.b10;

import de.e0_2;

import gb.m_2;
import gb.o_2;
import gb.p_2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import k.c_2;

import kd.c0_2;
import kd.j_2;
import kd.q_2;

import app.referral.i;

import location.d_2;

import xd.k_2;

public final class ZalmeRiaStore {

    /**
     * In the first constructor, a fixed prefix plus the scope hash, used as the preferences file
     * name and passed to the decrypt call; the second constructor stores its argument unchanged.
     */
    public final String scopeKey;
    /**
     * Names the keystore entry in the first setup and holds envelopeId in the second, where
     * summaries are checked against it.
     */
    public final String keyAlias;
    public final SharedPreferences prefs;

    public ZalmeRiaStore(c_2 context, String scope) throws NoSuchAlgorithmException {
        k_2.f(scope, "scope");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = scope.getBytes(vg.a_2.a);
        k_2.e(bytes, "getBytes(...)");
        byte[] hash = digest.digest(bytes);
        k_2.e(hash, "digest(...)");
        // The same scope always yields the same string, so a later instance with that scope
        // reopens the same preferences and key alias.
        String hashHex = j_2.v0(hash, "", new DispatchFunction(0), 30);
        this.scopeKey = g_2.q("account_sharing_v1_", hashHex);
        this.keyAlias = g_2.q("org.example.account-sharing.v1.", hashHex);
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences(this.scopeKey, 0);
    }

    /**
     * Only this method is synchronized, so two loads on one instance never run at once; every
     * failure, whether a missing key, bad Base64, a failed decrypt or any field check below,
     * surfaces as one a3.k_2 with message storage_error.
     */
    public synchronized b10 loadEnvelope() throws a3.k_2 {
        try {
            String proofHash = null;
            e_2 pending = null;
            String envelope = this.prefs.getString("envelope", null);
            if (envelope == null) {
                // A missing envelope is not an error: it yields a result with no token, no pending
                // change and a retry time of 0.
                return new b10(null, null, 0L);
            }
            byte[] encrypted = Base64.decode(envelope, 2);
            // Passing false makes a missing keystore entry fail the load instead of creating a
            // fresh key, which could not decrypt the stored bytes anyway.
            SecretKey key = getOrCreateKey(false);
            k_2.c(encrypted);
            byte[] plain = v9.b_2.t(key, this.scopeKey, encrypted);
            try {
                p_2 root = ha.b_2.T(new String(plain, vg.a_2.a)).f();

                m_2 tokenElement = root.q("token");
                ci.b_2 token = null;
                if (tokenElement != null && !(tokenElement instanceof o_2)) {
                    p_2 tokenJson = tokenElement.f();
                    String accessToken = u7.b_2.V(tokenJson, "access_token");
                    u7.b_2.o(tokenJson.q("actor_id"), true);
                    // Both timestamps are parsed only to prove they are numeric; a non-number
                    // throws NumberFormatException, which the outer catch turns into
                    // storage_error.
                    Long.parseLong(u7.b_2.o(tokenJson.q("expires_at"), true));
                    Long.parseLong(u7.b_2.o(tokenJson.q("issued_at"), true));
                    token = new ci.b_2(15);
                    Pattern pattern = Pattern.compile("rgas1\\.[a-f0-9]{64}");
                    k_2.e(pattern, "compile(...)");
                    // The whole access token must be "rgas1." followed by exactly 64 lowercase hex
                    // digits; uppercase digits or a shorter tail are rejected.
                    if (!pattern.matcher(accessToken).matches()) {
                        throw new a3.k_2("storage_error");
                    }
                }

                m_2 pendingElement = root.q("pending");
                if (pendingElement != null && !(pendingElement instanceof o_2)) {
                    p_2 pendingJson = pendingElement.f();
                    // Every field of the pending object is copied, in order, into a map from field
                    // name to the string value that u7.b_2.V reads.
                    Set set = u7.b_2.C(pendingJson).o.entrySet();
                    int capacity = c0_2.P(q_2.l0(set));
                    // The initial capacity is never below 16.
                    LinkedHashMap map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                    for (Object item : set) {
                        Map.Entry entry = (Map.Entry) item;
                        Object entryKey = entry.getKey();
                        p_2 fields = u7.b_2.C(pendingJson);
                        Object fieldName = entry.getKey();
                        k_2.e(fieldName, "<get-key>(...)");
                        map.put(entryKey, u7.b_2.V(fields, (String) fieldName));
                    }
                    j_2.n0(d_2.m(map, "rgas1." + vg.o_2.l0(64, "0")));
                    // The action entry must be one of the five listed names, or the envelope is
                    // rejected.
                    if (!kd.o_2.r0(j_2.F0(new String[]{"add", "set_enabled", "set_member_enabled", "remove",
                            "leave"}), map.get("action"))) {
                        throw new a3.k_2("storage_error");
                    }
                    m_2 proofElement = pendingJson.q("proof_hash");
                    if (proofElement != null && !(proofElement instanceof o_2)) {
                        proofHash = proofElement.m();
                    }
                    // proof_hash is optional, but when present it must be exactly 64 lowercase hex
                    // digits.
                    if (proofHash != null) {
                        Pattern pattern = Pattern.compile("[a-f0-9]{64}");
                        k_2.e(pattern, "compile(...)");
                        if (!pattern.matcher(proofHash).matches()) {
                            throw new a3.k_2("storage_error");
                        }
                    }
                    String actorId = u7.b_2.o(pendingJson.q("actor_id"), true);
                    pending = new e_2(actorId, proofHash, map);
                }

                m_2 retryElement = root.q("retry_at");
                // A missing retry_at defaults to 0, the same value as the empty result above.
                long retryAt = retryElement != null ? Long.parseLong(u7.b_2.o(retryElement, false)) : 0L;
                return new b10(token, pending, retryAt);
            } finally {
                // Wipe the decrypted envelope bytes.
                j_2.n0(plain);
            }
        } catch (Exception e) {
            throw new a3.k_2("storage_error");
        }
    }

    /**
     * Sets up a summary store: scopeKey and keyAlias take the given scope key and envelope id
     * unchanged, and only the preferences file name comes from a hash of the scope, user, envelope
     * id and scopeSalt.
     */
    public ZalmeRiaStore(c_2 context, String scopeKeyArg, String userId, String envelopeId, byte[] scopeSalt) {
        try {
            this.scopeKey = scopeKeyArg;
            this.keyAlias = envelopeId;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // NUL characters keep the parts apart, so scope "ab" with user "c" and scope "a" with
            // user "bc" give different strings and different hashes.
            String scopeString = scopeKeyArg + (char) 0 + userId + "\0web\0" + envelopeId;
            byte[] bytes = scopeString.getBytes(vg.a_2.a);
            k_2.e(bytes, "getBytes(...)");
            byte[] combined = j_2.y0(bytes, scopeSalt);
            byte[] hash = digest.digest(combined);
            k_2.e(hash, "digest(...)");
            String hashHex = j_2.v0(hash, "", new DispatchFunction(19), 30);
            // Unlike the first constructor, this calls getSharedPreferences on the given context
            // itself, in mode 0 (MODE_PRIVATE).
            this.prefs = context.getSharedPreferences("native_invite_summary_v1_" + hashHex, 0);
        } catch (Throwable thrown) {
            // Lets checked exceptions such as NoSuchAlgorithmException leave a constructor that
            // declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null both when nothing is stored and when any check, parse or field lookup fails, so
     * callers cannot tell a missing summary from a rejected one.
     */
    public p_2 loadSummary() {
        try {
            String json = this.prefs.getString("summary", null);
            if (json != null) {
                byte[] bytes = json.getBytes(vg.a_2.a);
                k_2.e(bytes, "getBytes(...)");
                // Text over 65536 bytes is ignored, matching the limit saveSummary enforces when
                // writing.
                if (bytes.length <= 65536) {
                    p_2 root = ha.b_2.T(json).f();
                    long savedAt = root.q("saved_at").l();
                    p_2 summaryJson = (p_2) root.o.get("summary");
                    // saved_at must be positive and at most one minute ahead of this device's
                    // clock: with the clock at 1,000,000 ms, 1,050,000 passes and 1,070,000 fails.
                    if (root.q("version").c() == 1 && savedAt > 0 && savedAt <= System.currentTimeMillis() + 60000) {
                        k_2.c(summaryJson);
                        i summary = e0_2.C(summaryJson, this.scopeKey);
                        // Returns the stored JSON itself rather than the parsed summary, and only
                        // when its i field equals keyAlias, so a summary for another envelope is
                        // never returned.
                        if (summary.i.equals(this.keyAlias)) {
                            return summaryJson;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public void saveSummary(p_2 summaryJson) {
        try {
            // Parsed with the same e0_2.C call loadSummary uses; a summary whose i field differs
            // from keyAlias returns without writing.
            i summary = e0_2.C(summaryJson, this.scopeKey);
            if (!summary.i.equals(this.keyAlias)) {
                return;
            }
            // The wrapper holds version 1 and the current time, exactly what loadSummary checks,
            // and stores summary.a() rather than the input object.
            p_2 root = new p_2();
            root.o("version", 1);
            root.o("saved_at", System.currentTimeMillis());
            root.n("summary", summary.a());
            String json = root.toString();
            k_2.e(json, "toString(...)");
            byte[] bytes = json.getBytes(vg.a_2.a);
            k_2.e(bytes, "getBytes(...)");
            if (bytes.length > 65536) {
                return;
            }
            // commit() writes synchronously, but its boolean result is ignored and any exception
            // in this method is swallowed, so the caller gets no sign of whether the write
            // happened.
            this.prefs.edit().putString("summary", json).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the AndroidKeyStore and returns the secret key stored under keyAlias; when none exists
     * and createIfMissing is false, it throws storage_error.
     */
    public SecretKey getOrCreateKey(boolean createIfMissing) throws a3.k_2, IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        Key key = store.getKey(this.keyAlias, null);
        SecretKey existingKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (existingKey != null) {
            return existingKey;
        }
        if (!createIfMissing) {
            throw new a3.k_2("storage_error");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is PURPOSE_ENCRYPT plus PURPOSE_DECRYPT; the key is 256-bit AES for GCM
        // without padding, and randomized encryption makes the keystore choose the IV for each
        // encryption.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(this.keyAlias, 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).setKeySize(256).build();
        generator.init(spec);
        // The AndroidKeyStore generator saves the new key under keyAlias, so later calls find it
        // in the lookup above instead of generating another.
        SecretKey generatedKey = generator.generateKey();
        k_2.e(generatedKey, "generateKey(...)");
        return generatedKey;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable propagates as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
