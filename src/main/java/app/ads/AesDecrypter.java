/*
 * Turns a Base64 string into text with AES in CBC mode and PKCS7 padding, using a fixed key and IV
 * encoded with the tg.a_2.a charset, and decodes the plaintext with that same charset.
 */
package app.ads;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecrypter {
    public static final AesDecrypter INSTANCE = new AesDecrypter();

    public static String decrypt(String base64Cipher) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec key = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(tg.a_2.a), "AES");
            IvParameterSpec iv = new IvParameterSpec("REPLACE_WITH_IV_".getBytes(tg.a_2.a));
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Any Base64, padding or key failure here, or from getInstance and init above, is
            // rethrown unchanged by sneakyThrow, so callers get the original checked exception
            // without a throws clause.
            byte[] plain = cipher.doFinal(Base64.decode(base64Cipher, 0));
            return new String(plain, tg.a_2.a);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
