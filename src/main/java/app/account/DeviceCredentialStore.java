/*
 * Keeps a device's token set, an installation id and a guest profile token in a private
 * preferences file. The two secrets are sealed with an AES-GCM key held in the Android keystore.
 * Each sealed blob is stored as URL-safe Base64 of the IV followed by the ciphertext and its tag.
 * Distinct associated-data strings keep a credentials blob from opening as a guest profile and the
 * reverse. Writes use commit and throw IllegalStateException when the commit reports failure.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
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

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceCredentialStore {
    /**
     * Static, so every instance in the process shares it. storeCredentials and
     * getOrCreateSecretKey take no lock themselves and run under it only when called from the
     * other methods.
     */
    public static final Object credentialsLock = new Object();
    public final SharedPreferences prefs;

    public DeviceCredentialStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 gives a file private to the app, and using the application context means the
        // store never holds on to an activity.
        this.prefs = context.getApplicationContext().getSharedPreferences("device_credentials_v2", 0);
    }

    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey secretKey = null;
        // Loading with null opens the platform keystore, which needs neither a stream nor a
        // password.
        keyStore.load(null);
        Key key = keyStore.getKey("galmevex.device.credentials.v2", null);
        // An entry under the alias that is not a secret key is treated as absent, and a new key is
        // generated in its place.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        }
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purposes 3 allow both encryption and decryption, and the spec fixes GCM without padding,
        // which is the transformation every caller here requests.
        keyGenerator.init(new KeyGenParameterSpec.Builder("galmevex.device.credentials.v2", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
        SecretKey generatedKey = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue(generatedKey, "run(...)");
        return generatedKey;
    }

    public final String getInstallationId() {
        String uuid;
        synchronized (credentialsLock) {
            String string = this.prefs.getString("installation", null);
            if (string != null) {
                uuid = string;
            } else {
                // Generated once and committed before returning, so later calls return the same
                // id; the lock stops two threads from committing different ids.
                uuid = UUID.randomUUID().toString();
                if (!this.prefs.edit().putString("installation", uuid).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                Intrinsics.checkNotNullExpressionValue(uuid, "also(...)");
            }
        }
        return uuid;
    }

    public final void markInvalid(String str) {
        Intrinsics.checkNotNullParameter(str, "reason");
        synchronized (credentialsLock) {
            // A single commit sets enrolled, drops the sealed credentials and records the reason,
            // so no reader sees the reason next to old credentials. loadCredentials returns null
            // afterwards.
            if (!this.prefs.edit().putBoolean("enrolled", true).remove("credentials").putString("invalid_reason", str).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    public final JSONObject loadCredentials() {
        Object result;
        Object unwrapWhenSuccessful;
        synchronized (credentialsLock) {
            String string = this.prefs.getString("credentials", null);
            if (string != null) {
                try {
                    // Flag 11 is URL-safe, unpadded and unwrapped; the pattern confirms the stored
                    // text uses only that alphabet before decoding.
                    Pattern compile = Pattern.compile("[A-Za-z0-9_-]*");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    if (!compile.matcher(string).matches()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    byte[] decode = Base64.decode(string, 11);
                    Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
                    // The blob is a 12-byte IV, then the ciphertext, then a 16-byte (128-bit) tag,
                    // so a 28-byte blob would hold no ciphertext at all and is rejected.
                    if (decode.length <= 28) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    cipher.init(2, getOrCreateSecretKey(), new GCMParameterSpec(128, ArraysKt.copyOfRange(decode, 0, 12)));
                    byte[] bytes = "galmevex-device-credentials-v2".getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    // The associated data must equal the string used when sealing; a different
                    // string, an altered blob or a replaced key makes doFinal throw.
                    cipher.updateAAD(bytes);
                    byte[] doFinal = cipher.doFinal(ArraysKt.copyOfRange(decode, 12, decode.length));
                    Intrinsics.checkNotNullExpressionValue(doFinal, "doFinal(...)");
                    result = new JSONObject(new String(doFinal, Charsets.UTF_8));
                } catch (Throwable th) {
                    // Every failure ends here: bad characters, a short blob, key or tag errors, or
                    // invalid JSON. In each case the method returns null, the same result as when
                    // nothing is stored.
                    result = ResultKt.createFailure(th);
                }
                unwrapWhenSuccessful = result instanceof Result.Failure ? null : result;
            } else {
                unwrapWhenSuccessful = null;
            }
        }
        return (JSONObject) unwrapWhenSuccessful;
    }

    public final void saveCredentials(JSONObject jSONObject) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        synchronized (credentialsLock) {
            // Passing true stamps an absolute expiry time into the copy before it is sealed.
            storeCredentials(jSONObject, true);
        }
    }

    /**
     * Keeps the guest profile token the login reply hands out (owner = the guest's user id) under
     * the same key, sealed like the credentials but with its own associated data.
     */
    public final void saveGuestProfile(String owner, String token) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (credentialsLock) {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Encrypt mode with no IV supplied lets the keystore generate one; it is read back and
            // stored as the prefix that the reader splits off at 12 bytes.
            cipher.init(1, getOrCreateSecretKey());
            cipher.updateAAD("galmevex-guest-profile-v1".getBytes(Charsets.UTF_8));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(new JSONObject().put("owner", owner).put("token", token).toString().getBytes(Charsets.UTF_8));
            // Overwrites any earlier guest profile and leaves the credentials entry untouched.
            if (!this.prefs.edit().putString("guest_profile", Base64.encodeToString(ArraysKt.plus(iv, sealed), 11)).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    /**
     * The guest identity profile requests carry when the device has no credentials: the guest
     * profile token saved from the login reply, for the guest it was issued to ({"userid", 
     * "guest_profile_token"}). Empty when none is stored, it belongs to another user or it can no
     * longer be opened.
     */
    public final JSONObject guestRequestBody(String userId) {
        synchronized (credentialsLock) {
            try {
                byte[] blob = Base64.decode(this.prefs.getString("guest_profile", ""), 11);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(2, getOrCreateSecretKey(), new GCMParameterSpec(128, ArraysKt.copyOfRange(blob, 0, 12)));
                cipher.updateAAD("galmevex-guest-profile-v1".getBytes(Charsets.UTF_8));
                JSONObject profile = new JSONObject(new String(cipher.doFinal(ArraysKt.copyOfRange(blob, 12, blob.length)), Charsets.UTF_8));
                // A profile saved for a different user yields the empty object rather than its
                // token.
                if (profile.optString("owner").equals(userId)) {
                    // getString throws when the token field is missing, and that falls into the
                    // catch as well.
                    return new JSONObject().put("userid", userId).put("guest_profile_token", profile.getString("token"));
                }
            } catch (Throwable th) {
                // nothing usable stored
            }
            return new JSONObject();
        }
    }

    public final void storeCredentials(JSONObject jSONObject, boolean z) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Both tokens must be non-blank, or the method throws IllegalArgumentException before
        // touching storage.
        String optString = jSONObject.optString("access_token");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        if (!StringsKt.isBlank(optString)) {
            String optString2 = jSONObject.optString("refresh_token");
            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
            if (!StringsKt.isBlank(optString2)) {
                // Copies through the JSON text, so the stamp added below never changes the
                // caller's object.
                JSONObject jSONObject2 = new JSONObject(jSONObject.toString());
                if (z) {
                    // expires_in is in seconds. At now = 1,000,000 ms with expires_in 3600, the
                    // stored value is 4,600,000. getLong throws when expires_in is missing.
                    jSONObject2.put("access_expires_at_ms", System.currentTimeMillis() + (jSONObject.getLong("expires_in") * 1000));
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(1, getOrCreateSecretKey());
                byte[] bytes = "galmevex-device-credentials-v2".getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                cipher.updateAAD(bytes);
                byte[] iv = cipher.getIV();
                Intrinsics.checkNotNullExpressionValue(iv, "getIV(...)");
                String jSONObject3 = jSONObject2.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject3, "toString(...)");
                byte[] bytes2 = jSONObject3.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                byte[] doFinal = cipher.doFinal(bytes2);
                Intrinsics.checkNotNullExpressionValue(doFinal, "doFinal(...)");
                // Lays out the IV followed by the ciphertext with its tag, which is exactly the
                // split that loadCredentials expects.
                byte[] concat = ArraysKt.plus(iv, doFinal);
                SharedPreferences.Editor edit = this.prefs.edit();
                String encodeToString = Base64.encodeToString(concat, 11);
                Intrinsics.checkNotNullExpressionValue(encodeToString, "encodeToString(...)");
                // enrolled, the new blob and the removal of invalid_reason are committed together,
                // undoing the effect of any earlier markInvalid.
                if (!edit.putBoolean("enrolled", true).putString("credentials", encodeToString).remove("invalid_reason").commit()) {
                    throw new IllegalStateException("Check failed.");
                }
                return;
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
