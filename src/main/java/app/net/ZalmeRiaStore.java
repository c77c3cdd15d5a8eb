package app.net;

import a0.g_2;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import apilist.ErrorMapper;

import cg.d_2;

import com.google.android.gms.internal.ads.b10;

import db.m_2;
import db.o_2;
import db.p_2;

import errors.SharingException;

import hd.c0_2;
import hd.q_2;

import net.jalvovia.ReferralSummary;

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

import pending.ServiceLauncher;

import ud.j_2;

public final class ZalmeRiaStore
{
    public final String keyAlias;
    public final String prefsName;
    public final SharedPreferences preferences;
    
    /**
     * The preference file name comes from a SHA-256 digest of s, s2, "web" and s3, joined by NUL
     * characters and combined with array. The separators keep ("ab", "c") and ("a", "bc") from
     * hashing the same. prefsName and keyAlias take s and s3 directly.
     */
    public ZalmeRiaStore(final k.b_2 activityContext, final String s, final String s2, final String s3, final byte[] array) {
        try {
            this.prefsName = s;
            this.keyAlias = s3;
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            final byte[] bytes = (s + '\0' + s2 + "\0web\0" + s3).getBytes(sg.a_2.a);
            j_2.e(bytes, "getBytes(...)");
            final byte[] digest = instance.digest(hd.j_2.a0(bytes, array));
            j_2.e(digest, "digest(...)");
            this.preferences = activityContext.getSharedPreferences("native_invite_summary_v1_" + hd.j_2.X(digest, "", new LambdaFunction(17), 30), 0);
        }
        catch (Throwable exception) {
            // Any failure, including the checked NoSuchAlgorithmException, is rethrown unchanged
            // without being declared.
            throw rethrowUnchecked(exception);
        }
    }
    
    public ZalmeRiaStore(final k.b_2 activityContext, final String s) throws NoSuchAlgorithmException {
        j_2.f(s, "scope");
        final MessageDigest instance = MessageDigest.getInstance("SHA-256");
        final byte[] bytes = s.getBytes(sg.a_2.a);
        j_2.e(bytes, "getBytes(...)");
        final byte[] digest = instance.digest(bytes);
        j_2.e(digest, "digest(...)");
        // The same hex string names both the preference file and the key alias, so each scope gets
        // its own file and key.
        final String hex = hd.j_2.X(digest, "", new LambdaFunction(0), 30);
        this.prefsName = g_2.p("account_sharing_v1_", hex);
        this.keyAlias = g_2.p("org.galmevex.account-sharing.v1.", hex);
        // Mode 0 is MODE_PRIVATE.
        this.preferences = activityContext.getApplicationContext().getSharedPreferences(this.prefsName, 0);
    }
    
    /**
     * With b false, a missing key throws storage_error instead of being created, so reading never
     * mints a key that cannot open stored data. An entry that is not a SecretKey counts as
     * missing.
     */
    public SecretKey getOrCreateKey(final boolean b) throws SharingException, IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        final KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        instance.load((KeyStore.LoadStoreParameter)null);
        final String keyAlias = this.keyAlias;
        final Key key = instance.getKey(keyAlias, (char[])null);
        SecretKey secretKey2;
        if (key instanceof SecretKey) {
            secretKey2 = (SecretKey)key;
        }
        else {
            secretKey2 = null;
        }
        if (secretKey2 != null) {
            return secretKey2;
        }
        if (!b) {
            throw new SharingException("storage_error");
        }
        final KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is encrypt plus decrypt. The key is AES-256 for GCM without padding, and
        // randomized encryption means callers cannot supply their own IV.
        instance2.init(new KeyGenParameterSpec.Builder(keyAlias, 3).setBlockModes(new String[] { "GCM" }).setEncryptionPaddings(new String[] { "NoPadding" }).setRandomizedEncryptionRequired(true).setKeySize(256).build());
        final SecretKey generateKey = instance2.generateKey();
        j_2.e(generateKey, "generateKey(...)");
        return generateKey;
    }
    
    /**
     * Synchronized so concurrent loads on one store do not interleave. Every failure, including
     * the SharingException thrown inside, surfaces as a single storage_error.
     */
    public synchronized b10 loadSession() throws SharingException {
        try {
            final SharedPreferences preferences = this.preferences;
            String proofHash = null;
            ServiceLauncher pending = null;
            final String string = preferences.getString("envelope", null);
            if (string == null) {
                // No stored envelope means an empty session with retryAt 0.
                return new b10(null, null, 0L);
            }
            // Flag 2 is Base64.NO_WRAP.
            final byte[] decode = Base64.decode(string, 2);
            final SecretKey key = this.getOrCreateKey(false);
            final byte[] plain = com.bumptech.glide.e_2.j(key, this.prefsName, decode);
            try {
                final Charset charset = sg.a_2.a;
                final p_2 envelope = ea.b_2.u(new String(plain, charset)).e();
                m_2 tokenElement = envelope.q("token");
                d_2 token;
                if (tokenElement != null) {
                    // A JSON null counts as an absent token.
                    if (tokenElement instanceof o_2) {
                        tokenElement = null;
                    }
                    if (tokenElement != null) {
                        final p_2 tokenObject = tokenElement.e();
                        final String accessToken = com.bumptech.glide.d_2.z(tokenObject, "access_token");
                        // actor_id, expires_at and issued_at are read only to validate them. A
                        // missing field or a non-numeric time aborts with storage_error.
                        com.bumptech.glide.d_2.f(tokenObject.q("actor_id"), true);
                        Long.parseLong(com.bumptech.glide.d_2.f(tokenObject.q("expires_at"), true));
                        Long.parseLong(com.bumptech.glide.d_2.f(tokenObject.q("issued_at"), true));
                        token = new d_2(14);
                        // The access token must be "rgas1." followed by exactly 64 lowercase hex
                        // digits.
                        final Pattern pattern = Pattern.compile("rgas1\\.[a-f0-9]{64}");
                        if (!pattern.matcher(accessToken).matches()) {
                            throw new SharingException("storage_error");
                        }
                    }
                    else {
                        token = null;
                    }
                }
                else {
                    token = null;
                }
                m_2 pendingElement = envelope.q("pending");
                if (pendingElement != null) {
                    if (pendingElement instanceof o_2) {
                        pendingElement = null;
                    }
                    if (pendingElement != null) {
                        final p_2 pendingObject = pendingElement.e();
                        final Set set = com.bumptech.glide.d_2.t(pendingObject).o.entrySet();
                        final int capacity = c0_2.V(q_2.I0(set));
                        // Initial capacity is never below 16.
                        final LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (final Map.Entry entry : (Iterable<Map.Entry>)set) {
                            final Object entryKey = entry.getKey();
                            final p_2 values = com.bumptech.glide.d_2.t(pendingObject);
                            final Object name = entry.getKey();
                            j_2.e(name, "<get-key>(...)");
                            map.put(entryKey, com.bumptech.glide.d_2.z(values, (String)name));
                        }
                        // Encodes the pending action with a placeholder token to validate it, then wipes the result.
                        hd.j_2.P(ErrorMapper.encodeAction(map, "rgas1." + sg.o_2.G(64, "0")));
                        // Only these five actions are accepted. Any other value, or a missing
                        // action, is rejected.
                        if (!hd.o_2.O0(hd.j_2.h0(new String[] { "add", "set_enabled", "set_member_enabled", "remove", "leave" }), map.get("action"))) {
                            throw new SharingException("storage_error");
                        }
                        m_2 proofElement = pendingObject.q("proof_hash");
                        if (proofElement != null) {
                            if (proofElement instanceof o_2) {
                                proofElement = null;
                            }
                            if (proofElement != null) {
                                proofHash = proofElement.m();
                            }
                        }
                        // proof_hash is optional. If present, it must be exactly 64 lowercase hex
                        // digits.
                        if (proofHash != null) {
                            final Pattern pattern = Pattern.compile("[a-f0-9]{64}");
                            if (!pattern.matcher(proofHash).matches()) {
                                throw new SharingException("storage_error");
                            }
                        }
                        final String actorId = com.bumptech.glide.d_2.f(pendingObject.q("actor_id"), true);
                        pending = new ServiceLauncher(actorId, proofHash, map);
                    }
                }
                final m_2 retryElement = envelope.q("retry_at");
                // An absent retry_at becomes 0.
                final long retryAt = retryElement != null ? Long.parseLong(com.bumptech.glide.d_2.f(retryElement, false)) : 0L;
                return new b10(token, pending, retryAt);
            }
            finally {
                // The decrypted bytes are passed to hd.j_2.P on every path, including failures.
                hd.j_2.P(plain);
            }
        }
        catch (Exception e) {
            throw new SharingException("storage_error");
        }
    }
    
    /**
     * Returns null when the entry is absent, exceeds 65536 encoded bytes, has a version other than
     * 1, or has saved_at at 0 or below or more than 60 s ahead of now. It also returns null when
     * summary is missing or its contentLanguage differs from keyAlias. For example, a time of now
     * + 30000 passes and now + 90000 fails. Any exception also yields null.
     */
    public p_2 loadSummary() {
        try {
            final String string = this.preferences.getString("summary", (String)null);
            if (string != null) {
                final byte[] bytes = string.getBytes(sg.a_2.a);
                j_2.e(bytes, "getBytes(...)");
                if (bytes.length <= 65536) {
                    final p_2 e = ea.b_2.u(string).e();
                    final long l = e.q("saved_at").l();
                    final p_2 h = (p_2)e.o.get("summary");
                    if (e.q("version").c() == 1 && l > 0L && l <= System.currentTimeMillis() + 60000L && h != null && ErrorMapper.parseReferralInfo(h, this.prefsName).contentLanguage.equals(this.keyAlias)) {
                        return h;
                    }
                }
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Writes only summaries whose contentLanguage equals keyAlias, within the same 65536-byte
     * limit that loadSummary checks, so a stored entry is never rejected for size. commit() writes
     * synchronously. Failures are silently dropped.
     */
    public void saveSummary(final p_2 summary) {
        try {
            final ReferralSummary parseReferralInfo = ErrorMapper.parseReferralInfo(summary, this.prefsName);
            if (parseReferralInfo.contentLanguage.equals(this.keyAlias)) {
                final p_2 wrapper = new p_2();
                wrapper.o("version", 1);
                wrapper.o("saved_at", System.currentTimeMillis());
                wrapper.n("summary", parseReferralInfo.toJson());
                final String string = wrapper.toString();
                j_2.e(string, "toString(...)");
                final byte[] bytes = string.getBytes(sg.a_2.a);
                j_2.e(bytes, "getBytes(...)");
                if (bytes.length <= 65536) {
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
