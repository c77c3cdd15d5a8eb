/*
 * Keeps account-sharing state in one SharedPreferences file per store. A JSON summary and a page
 * history are stored as size-capped plain text, and a Base64 envelope is decrypted with an AES key
 * held in the Android keystore. The constructors fix identity, qualifier and the preferences file.
 * Identity is also handed to decryption and to invitation parsing, while qualifier serves as the
 * keystore alias and as the value a summary's contentLanguage must equal. Envelope reads never
 * create the key and turn every failure into one StorageException, while summary and history reads
 * return null instead.
 */
package zalmeria;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;

import com.google.android.gms.internal.ads.z00;

import eb.m_2;
import eb.o_2;
import eb.p_2;

import hd.i;

import host.HostActivity;

import java.io.IOException;
import java.nio.charset.Charset;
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

import pending.PendingAction;

import app.session.ReferralSummary;

import session.SessionToken;

import signing.RequestSigner;

import storage.StorageException;

import support.Utils;

import text.Strings;

import vd.j_2;

public final class ZalmeRiaStore {
    /**
     * Comes from a hash in the scope constructor and from the raw account in the other
     * constructor. It names the preferences file there and is passed to e_2.f and
     * Utils.parseInvitation.
     */
    public final String identity;
    /**
     * Serves as the keystore alias and as the contentLanguage a summary must carry to be read or
     * saved.
     */
    public final String qualifier;
    public final SharedPreferences preferences;

    public ZalmeRiaStore(HostActivity hostActivity, String scope) throws NoSuchAlgorithmException {
        j_2.f(scope, "scope");
        // Hashes scope with SHA-256 and formats the digest through DigestFormatter(0) with no
        // separator. The same scope therefore always yields the same file name and key alias.
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        Charset defaultCharset = tg.a_2.a;
        byte[] bytes = scope.getBytes(defaultCharset);
        j_2.e(bytes, "getBytes(...)");
        byte[] digest = instance.digest(bytes);
        j_2.e(digest, "digest(...)");
        String hash = id.j_2.Q(digest, "", new DigestFormatter(0), 30);
        this.identity = Strings.concat("account_sharing_v1_", hash);
        this.qualifier = Strings.concat("org.example.account-sharing.v1.", hash);
        this.preferences = hostActivity.getApplicationContext().getSharedPreferences(this.identity, 0);
    }

    /**
     * Removes only summary and history; the encrypted envelope and the keystore key stay in place.
     */
    public void clear() {
        this.preferences.edit().remove("summary").remove("history").apply();
    }

    public SecretKey getSecretKey(boolean create) throws StorageException, IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        SecretKey secretKey = null;
        // A KeyStore must be loaded, here with null parameters, before getKey can be called on it.
        instance.load((KeyStore.LoadStoreParameter) null);
        String alias = this.qualifier;
        Key existingKey = instance.getKey(alias, (char[]) null);
        // An entry under the alias that is not a SecretKey counts as missing. With create set, a
        // new key is then generated under that same alias.
        if (existingKey instanceof SecretKey) {
            secretKey = (SecretKey) existingKey;
        }
        if (secretKey != null) {
            return secretKey;
        }
        // Without create, a missing key fails with StorageException and nothing is generated.
        if (!create) {
            throw new StorageException("storage_error");
        }
        KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Generates a 256-bit AES key for GCM with no padding and randomized encryption required.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3);
        KeyGenParameterSpec.Builder randomizedEncryptionRequired = builder.setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true);
        instance2.init(randomizedEncryptionRequired.setKeySize(256).build());
        SecretKey generateKey = instance2.generateKey();
        j_2.e(generateKey, "generateKey(...)");
        return generateKey;
    }

    /**
     * Decrypts and checks the stored envelope into a z00 of token, pending action and retry time;
     * synchronized serialises calls on one store. If no envelope is stored, it returns z00(null,
     * null, 0) without touching the keystore.
     */
    public synchronized z00 readEnvelope() throws StorageException {
        z00 z00;
        try {
            String string = this.preferences.getString("envelope", (String) null);
            if (string == null) {
                z00 z002 = new z00(null, null, 0L);
                return z002;
            }
            byte[] decode = Base64.decode(string, 2);
            // Passing false means a stored envelope whose key is missing fails instead of getting
            // a fresh key.
            SecretKey key = getSecretKey(false);
            String str = this.identity;
            j_2.c(decode);
            // Decrypted plaintext is wiped once parsing is done.
            byte[] plain = e_2.f(key, str, decode);
            try {
                // Each optional section, token and pending, is skipped when it is absent or an o_2
                // instance, and its value then stays null.
                p_2 payload = Utils.parseString(new String(plain, tg.a_2.a)).d();
                SessionToken sessionToken = null;
                m_2 jsonElement = payload.q("token");
                if (jsonElement != null) {
                    jsonElement = jsonElement instanceof o_2 ? null : jsonElement;
                    if (jsonElement != null) {
                        p_2 tokenPayload = jsonElement.d();
                        String accessToken = d_2.P(tokenPayload, "access_token");
                        // actor_id, expires_at and issued_at are read only as checks. If one is
                        // missing or Long.parseLong rejects it, the whole read aborts.
                        d_2.l(tokenPayload.q("actor_id"), true);
                        Long.parseLong(d_2.l(tokenPayload.q("expires_at"), true));
                        Long.parseLong(d_2.l(tokenPayload.q("issued_at"), true));
                        SessionToken sessionToken2 = new SessionToken(14);
                        // The access token must be "rgas1." followed by exactly 64 lowercase hex
                        // digits, such as "rgas1." plus 64 'a'. A 63-digit or uppercase value
                        // fails.
                        Pattern compile = Pattern.compile("rgas1\\.[a-f0-9]{64}");
                        j_2.e(compile, "compile(...)");
                        if (compile.matcher(accessToken).matches()) {
                            sessionToken = sessionToken2;
                        } else {
                            throw new StorageException("storage_error");
                        }
                    }
                }
                PendingAction pendingAction = null;
                m_2 jsonElement2 = payload.q("pending");
                if (jsonElement2 != null) {
                    jsonElement2 = jsonElement2 instanceof o_2 ? null : jsonElement2;
                    if (jsonElement2 != null) {
                        p_2 pendingPayload = jsonElement2.d();
                        // Copies every member of the pending object, in order, into a
                        // LinkedHashMap of string values with at least 16 initial capacity.
                        Set entrySet = d_2.G(pendingPayload).o.entrySet();
                        int capacity = id.c0_2.T(id.q_2.T(entrySet));
                        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Map.Entry entry : (Iterable<Map.Entry>) entrySet) {
                            Object entryKey = entry.getKey();
                            p_2 membersPayload = d_2.G(pendingPayload);
                            Object keyValue = entry.getKey();
                            j_2.e(keyValue, "<get-key>(...)");
                            linkedHashMap.put(entryKey, d_2.P(membersPayload, (String) keyValue));
                        }
                        id.j_2.I(RequestSigner.sign(linkedHashMap, "rgas1." + tg.o_2.m0(64, "0")));
                        // The map's action value must be one of the five listed names; anything
                        // else, including a missing action, rejects the envelope.
                        if (id.o_2.Z(id.j_2.a0(new String[]{"add", "set_enabled", "set_member_enabled", "remove", "leave"}), linkedHashMap.get("action"))) {
                            m_2 jsonElement3 = pendingPayload.q("proof_hash");
                            String proofHash = null;
                            if (jsonElement3 != null) {
                                m_2 jsonElement4 = jsonElement3 instanceof o_2 ? null : jsonElement3;
                                if (jsonElement4 != null) {
                                    proofHash = jsonElement4.m();
                                }
                            }
                            // proof_hash is optional, but when present it must be exactly 64
                            // lowercase hex digits.
                            if (proofHash != null) {
                                Pattern compile2 = Pattern.compile("[a-f0-9]{64}");
                                j_2.e(compile2, "compile(...)");
                                if (!compile2.matcher(proofHash).matches()) {
                                    throw new StorageException("storage_error");
                                }
                            }
                            // PendingAction receives actor_id, the proof hash (null when absent)
                            // and the full string map.
                            pendingAction = new PendingAction(d_2.l(pendingPayload.q("actor_id"), true), proofHash, linkedHashMap);
                        } else {
                            throw new StorageException("storage_error");
                        }
                    }
                }
                m_2 jsonElement5 = payload.q("retry_at");
                // A missing retry_at becomes 0.
                if (jsonElement5 != null) {
                    z00 = new z00(sessionToken, pendingAction, Long.parseLong(d_2.l(jsonElement5, false)));
                } else {
                    z00 = new z00(sessionToken, pendingAction, 0L);
                }
                return z00;
            } finally {
                id.j_2.I(plain);
            }
        } catch (Exception e) {
            throw new StorageException("storage_error");
        }
    }

    /**
     * Returns the inner summary object, not its wrapper, only if every check passes. The text must
     * be at most 65536 bytes, version must be 1, saved_at must be positive and no more than 60
     * seconds ahead of now, and the summary must parse to this store's qualifier. Otherwise, or on
     * any exception, it returns null.
     */
    public p_2 readSummary() {
        try {
            String string = this.preferences.getString("summary", (String) null);
            if (string != null) {
                Charset defaultCharset = tg.a_2.a;
                byte[] bytes = string.getBytes(defaultCharset);
                j_2.e(bytes, "getBytes(...)");
                if (bytes.length <= 65536) {
                    p_2 payload = Utils.parseString(string).d();
                    long savedAt = payload.q("saved_at").l();
                    p_2 summary = (p_2) payload.o.get("summary");
                    // With now at 1,000,000 ms, a saved_at of 1,060,000 passes and 1,060,001
                    // fails.
                    if (payload.q("version").c() == 1 && savedAt > 0 && savedAt <= System.currentTimeMillis() + 60000) {
                        j_2.c(summary);
                        if (Utils.parseInvitation(summary, this.identity).contentLanguage.equals(this.qualifier)) {
                            return summary;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the stored page only when the saved code equals the requested one, so a history
     * saved under another code reads as null. Missing text or text over 65536 bytes also gives
     * null.
     */
    public p_2 readHistory(String code) {
        Object result;
        try {
            String string = this.preferences.getString("history", (String) null);
            if (string == null) {
                return null;
            }
            byte[] bytes = string.getBytes(tg.a_2.a);
            j_2.e(bytes, "getBytes(...)");
            if (bytes.length > 65536) {
                return null;
            }
            p_2 payload = Utils.parseString(string).d();
            if (!j_2.a(payload.q("code").m(), code)) {
                return null;
            }
            result = (p_2) payload.o.get("page");
        } catch (Throwable th) {
            // Any Throwable, not only an Exception, is passed to w7.d_2.e, and a result that is an
            // hd.i is returned as null.
            result = w7.d_2.e(th);
        }
        return (p_2) (!(result instanceof i) ? result : null);
    }

    /**
     * Saves the parsed and re-serialised summary, wrapped with version 1 and the current time, and
     * only when its contentLanguage equals qualifier, the same check readSummary applies. An
     * oversize result or any exception is dropped silently, leaving the old summary in place.
     */
    public void saveSummary(p_2 payload) {
        try {
            ReferralSummary parseInvitation = Utils.parseInvitation(payload, this.identity);
            if (parseInvitation.contentLanguage.equals(this.qualifier)) {
                p_2 payload2 = new p_2();
                payload2.o("version", 1);
                payload2.o("saved_at", System.currentTimeMillis());
                payload2.n("summary", parseInvitation.toJson());
                String payload3 = payload2.toString();
                j_2.e(payload3, "toString(...)");
                byte[] bytes = payload3.getBytes(tg.a_2.a);
                j_2.e(bytes, "getBytes(...)");
                if (bytes.length <= 65536) {
                    // apply writes in the background, but later reads through this preferences
                    // object already see the new value.
                    this.preferences.edit().putString("summary", payload3).apply();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * There is a single history slot, so saving under a new code replaces the previous page. A
     * wrapper over 65536 bytes is not written, which leaves the old entry in place.
     */
    public void saveHistory(p_2 payload, String code) {
        j_2.f(payload, "value");
        p_2 payload2 = new p_2();
        payload2.p("code", code);
        payload2.n("page", payload);
        String payload3 = payload2.toString();
        j_2.e(payload3, "toString(...)");
        byte[] bytes = payload3.getBytes(tg.a_2.a);
        j_2.e(bytes, "getBytes(...)");
        if (bytes.length <= 65536) {
            this.preferences.edit().putString("history", payload3).apply();
        }
    }

    public ZalmeRiaStore(Context context, String account, String username, String channel, String language, byte[] credentialStamp) {
        try {
            j_2.f(account, "account");
            j_2.f(username, "username");
            j_2.f(channel, "channel");
            j_2.f(language, "language");
            j_2.f(credentialStamp, "credentialStamp");
            // Here account and language are used directly as identity and qualifier, without
            // hashing.
            this.identity = account;
            this.qualifier = language;
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            Charset defaultCharset = tg.a_2.a;
            // The '\0' separators keep field boundaries in the hash: account "ab" with username
            // "c" differs from "a" with "bc", as long as no field contains '\0'.
            byte[] bytes = (account + '\0' + username + '\0' + channel + '\0' + language).getBytes(defaultCharset);
            j_2.e(bytes, "getBytes(...)");
            // The joined bytes are combined with credentialStamp through id.j_2.T before hashing.
            // The digest is then formatted with DigestFormatter(19) to name the file.
            byte[] digest = instance.digest(id.j_2.T(bytes, credentialStamp));
            j_2.e(digest, "digest(...)");
            this.preferences = context.getSharedPreferences("native_invite_summary_v1_" + id.j_2.Q(digest, "", new DigestFormatter(19), 30), 0);
        } catch (Throwable th) {
            // Any failure, such as a missing SHA-256 provider, is rethrown as the original
            // throwable without wrapping.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable propagates as is. The
        // declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
