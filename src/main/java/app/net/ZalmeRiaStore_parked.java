/*
 * The account-sharing session store of ZalmeRiaStore (its (activity, scope) constructor, key and envelope), whose
 * callers stand in parked files (AccountSyncTask_parked: a panel without a share view); moved out unchanged. The
 * built ZalmeRiaStore is the invite screen's summary store.
 * Not compiled: fragments of class ZalmeRiaStore.
 */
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

final class ZalmeRiaStore_parked
{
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
}
