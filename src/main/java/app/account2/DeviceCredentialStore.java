/*
 * Keeps device credentials, a guest profile and a per-install id in a private SharedPreferences
 * file, encrypting the JSON payloads with an AES-GCM key held in the Android Keystore. Encryption
 * writes the random IV in front of the ciphertext and Base64-encodes the result. loadCredentials
 * reverses this, checking the alphabet and length before decrypting with the same associated data.
 * Every public method except getOrCreateKey and storeCredentials holds the static lock, so all
 * instances in the process serialise their preference reads and writes. Writes use commit and
 * throw IllegalStateException when it reports failure.
 */
package app.account2;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DeviceCredentialStore {
    /**
     * Associated data bound into every credential encryption and decryption. Changing it makes
     * previously stored credentials fail authentication, so they load as null.
     */
    private static final String AAD = "acme-device-credentials-v2";
    /**
     * Keystore alias of the single AES key used for both the credentials and the guest profile.
     */
    private static final String ALIAS = "galmevex.device.credentials.v2";
    private static final String INSTALLATION_KEY = "installation";
    /**
     * Static, so access is serialised across every instance that shares the same preferences file.
     */
    public static final Object lock = new Object();
    public final SharedPreferences prefs;

    public DeviceCredentialStore(Context context) {
        // Mode 0 is MODE_PRIVATE. The application context is used, so the store does not hold on
        // to an activity.
        this.prefs = context.getApplicationContext().getSharedPreferences("device_credentials_v2", 0);
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Reuses the stored key when one exists. Otherwise a new key is generated under the same
        // alias, so the first caller creates it and later callers read it back.
        Key key = keyStore.getKey(ALIAS, null);
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator syncKeyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT. GCM with NoPadding matches the
        // AES/GCM/NoPadding transformation the callers request.
        syncKeyGenerator.init(new KeyGenParameterSpec.Builder(ALIAS, 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
        SecretKey generateKey = syncKeyGenerator.generateKey();
        return generateKey;
    }

    /**
     * Returns a random UUID created on the first call and persisted, so later calls and later
     * instances get the same id. The lock keeps two threads from each creating one.
     */
    public final String getInstallationId() {
        String installationId;
        Object monitor = lock;
        synchronized (monitor) {
            SharedPreferences sharedPreferences = this.prefs;
            String stored = sharedPreferences.getString(INSTALLATION_KEY, null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                SharedPreferences sharedPreferences2 = this.prefs;
                // commit is synchronous, so a failed write throws here instead of returning an id
                // that was never stored.
                if (!sharedPreferences2.edit().putString(INSTALLATION_KEY, stored).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
            }
            installationId = stored;
        }
        return installationId;
    }

    /**
     * Removes the stored credentials and records the reason while keeping enrolled set to true. A
     * later storeCredentials clears the reason again.
     */
    public final void invalidate(String reason) {
        Object monitor = lock;
        synchronized (monitor) {
            SharedPreferences sharedPreferences = this.prefs;
            if (!sharedPreferences.edit().putBoolean("enrolled", true).remove("credentials").putString("invalid_reason", reason).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    // Stored value: 12-byte IV followed by the AES-GCM ciphertext, URL-safe Base64 without padding.
    // Any decoding or decryption failure yields null.
    public final JSONObject loadCredentials() {
        Object monitor = lock;
        synchronized (monitor) {
            SharedPreferences sharedPreferences = this.prefs;
            String encoded = sharedPreferences.getString("credentials", null);
            if (encoded == null) {
                return null;
            }
            Object outcome = null;
            try {
                // Only the URL-safe alphabet without '=' is accepted, which matches what the
                // encoders here produce with Base64 flag 11.
                Pattern compile = Pattern.compile("[A-Za-z0-9_-]*");
                if (!compile.matcher(encoded).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                byte[] decode = Base64.decode(encoded, 11);
                // 28 is the 12-byte IV plus the 16-byte GCM tag, so at least one byte of plaintext
                // must remain. For example, a 40-byte blob leaves 28 bytes after the IV: 12 bytes
                // of plaintext and the tag.
                if (!(decode.length > 28)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKey orCreateKey = DeviceCredentialStore.getOrCreateKey();
                byte[] copyOfRange = ArraysKt.copyOfRange(decode, 0, 12);
                // Mode 2 is DECRYPT_MODE. The 128-bit tag length matches the 16 bytes counted
                // above, and the IV is the 12-byte prefix written at encryption.
                cipher.init(2, orCreateKey, new GCMParameterSpec(128, copyOfRange));
                Charset charset = Charsets.UTF_8;
                byte[] aad = DeviceCredentialStore.AAD.getBytes(charset);
                // The AAD must be supplied before doFinal and must equal the string used at
                // encryption; otherwise doFinal throws and the method returns null.
                cipher.updateAAD(aad);
                byte[] plaintext = cipher.doFinal(ArraysKt.copyOfRange(decode, 12, decode.length));
                outcome = new JSONObject(new String(plaintext, charset));
            } catch (Throwable th) {
                outcome = ih.b_2.j(th);
            }
            return outcome instanceof Result.Failure ? null : (JSONObject) outcome;
        }
    }

    /**
     * Locked entry point that stores the credentials and stamps an absolute access expiry.
     */
    public final void saveCredentials(JSONObject credentials) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (lock) {
            storeCredentials(credentials, true);
        }
    }

    /**
     * Encrypts {owner, token} with the same key but a different associated-data string, so
     * loadCredentials's decryption would reject this blob. The result goes under guest_profile and
     * leaves the credentials entry untouched.
     */
    public final void saveGuestProfile(String owner, String token) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (lock) {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is ENCRYPT_MODE with no IV supplied, so the provider chooses a fresh random
            // IV, which is read back with getIV before doFinal.
            cipher.init(1, getOrCreateKey());
            Charset charset = Charsets.UTF_8;
            byte[] aad = "acme-guest-profile-v1".getBytes(charset);
            cipher.updateAAD(aad);
            String profileJson = new JSONObject().put("owner", owner).put("token", token).toString();
            byte[] bytes = profileJson.getBytes(charset);
            SharedPreferences sharedPreferences = this.prefs;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            byte[] iv = cipher.getIV();
            byte[] ciphertext = cipher.doFinal(bytes);
            // The layout is IV then ciphertext, encoded with Base64 flag 11 (URL-safe, no padding,
            // no wrap), the same as the credentials entry.
            String encoded = Base64.encodeToString(ArraysKt.plus(iv, ciphertext), 11);
            if (!edit.putString("guest_profile", encoded).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    /**
     * Encrypts and writes the credentials without taking the lock itself. saveCredentials wraps it
     * in the lock, so any other caller must hold lock.
     */
    public final void storeCredentials(JSONObject credentials, boolean stampExpiry) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Both tokens must be present and non-blank. optString returns an empty string for a
        // missing key, which fails this check.
        if (StringsKt.isBlank(credentials.optString("access_token")) || StringsKt.isBlank(credentials.optString("refresh_token"))) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Copies the object through a string round trip, so the expiry stamp is not added to the
        // caller's JSONObject.
        JSONObject envelope = new JSONObject(credentials.toString());
        if (stampExpiry) {
            // expires_in is in seconds. For example, 3600 at time T gives T + 3,600,000 ms.
            // getLong throws JSONException if the key is missing or not numeric.
            envelope.put("access_expires_at_ms", System.currentTimeMillis() + (credentials.getLong("expires_in") * 1000));
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(1, DeviceCredentialStore.getOrCreateKey());
        Charset charset = Charsets.UTF_8;
        byte[] aad = DeviceCredentialStore.AAD.getBytes(charset);
        cipher.updateAAD(aad);
        byte[] iv = cipher.getIV();
        String envelopeJson = envelope.toString();
        byte[] bytes = envelopeJson.getBytes(charset);
        byte[] ciphertext = cipher.doFinal(bytes);
        byte[] concat = ArraysKt.plus(iv, ciphertext);
        // A single commit sets enrolled, writes the new blob and clears any invalid_reason left by
        // invalidate, so all three change together.
        SharedPreferences.Editor putBoolean = this.prefs.edit().putBoolean("enrolled", true);
        String encoded = Base64.encodeToString(concat, 11);
        if (!putBoolean.putString("credentials", encoded).remove("invalid_reason").commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }
}
