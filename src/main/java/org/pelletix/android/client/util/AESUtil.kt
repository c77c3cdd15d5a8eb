/*
 * Decrypts Base64 text with AES in CBC mode using a fixed key and IV, and returns the plain bytes
 * read as UTF-8.
 */
package org.pelletix.android.client.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    private const val AES_KEY = "YOUR_AES_KEY_16B"
    private const val AES_IV = "YOUR_AES_IV_16B_"

    fun decrypt(cipherText: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // Bad Base64 or a wrong block length or padding makes decode or doFinal throw, and the
        // exception reaches the caller.
        val decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
        return String(decrypted, Charsets.UTF_8)
    }
}
