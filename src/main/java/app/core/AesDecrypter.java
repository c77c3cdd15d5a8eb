/*
 * Decrypts Base64 text with AES in CBC mode, using a fixed key and IV built from UTF-8 strings,
 * and returns the plaintext read as UTF-8.
 */
package app.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class AesDecrypter {

    public static final AesDecrypter INSTANCE = new AesDecrypter();

    public static String decrypt(String cipherText) {
        try {
            Intrinsics.checkNotNullParameter(cipherText, "cipherText");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            byte[] keyBytes = "PLACEHOLDER_KEY_".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "getBytes(...)");
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            byte[] ivBytes = "PLACEHOLDER_IV__".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "getBytes(...)");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            // Mode 2 is Cipher.DECRYPT_MODE, and a fresh Cipher is created and initialised on
            // every call.
            cipher.init(2, secretKey, iv);
            // Flag 0 is Base64.DEFAULT; bad Base64 throws IllegalArgumentException, and a wrong
            // key or corrupted data fails in doFinal with a padding error.
            byte[] decoded = Base64.decode(cipherText, 0);
            byte[] decrypted = cipher.doFinal(decoded);
            Intrinsics.checkNotNull(decrypted);

            return new String(decrypted, Charsets.UTF_8);
        } catch (Throwable thrown) {
            // Any failure, checked exceptions included, reaches the caller with its original type
            // instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
