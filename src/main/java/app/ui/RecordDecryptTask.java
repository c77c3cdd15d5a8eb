/*
 * Decrypts the RecordActivity's pending text and displays the result. When textEquals matches the
 * text against "", an empty-state message is shown instead. Otherwise the text is Base64-decoded,
 * decrypted with AES/CBC/PKCS7 using a fixed key and IV, stored back as the pending text and
 * passed to showRecords. Any failure is rethrown unchecked through sneakyThrow.
 */
package app.ui;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

import runtime.Checks;
import text.StringUtils2;
import text.TextCharsets;

public final class RecordDecryptTask implements p4.h_2 {

    public final RecordActivity activity;

    public RecordDecryptTask(RecordActivity recordActivity) {
        this.activity = recordActivity;
    }

    @Override
    public final void a() {
        try {
            RecordActivity recordActivity = this.activity;
            if (StringUtils2.textEquals(recordActivity.pendingText, true, "")) {
                // Hides the animation (4 is INVISIBLE, so it keeps its space) and shows the
                // empty-record message (0 is VISIBLE).
                recordActivity.getLaAnimation().setVisibility(4);
                recordActivity.getTvStatusMessage().setText(recordActivity.getString(R.string.record_empty));
                recordActivity.getTvStatusMessage().setVisibility(0);
                return;
            }
            // Stored records are AES-encrypted and Base64-encoded.
            String cypherText = recordActivity.pendingText;
            Checks.checkNotNullParameter(cypherText, "cipherText");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // One charset serves key, IV and plaintext, so all three byte conversions agree.
            Charset charset = TextCharsets.DEFAULT;
            // AES needs a 16, 24 or 32-byte key and CBC a 16-byte IV, so these strings must encode
            // to such lengths in this charset or init throws.
            byte[] bytes = "YOUR_AES_KEY_16B".getBytes(charset);
            Checks.checkNotNullValue(bytes, "getBytes(...)");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            byte[] bytes2 = "YOUR_AES_IV__16B".getBytes(charset);
            Checks.checkNotNullValue(bytes2, "getBytes(...)");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes2);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec, ivParameterSpec);
            // Base64 flag 0 is DEFAULT. doFinal removes the PKCS7 padding and throws on a wrong
            // key or damaged input.
            byte[] plainBytes = cipher.doFinal(Base64.decode(cypherText, 0));
            Checks.checkNotNull(plainBytes);
            String str = new String(plainBytes, charset);
            // From here pendingText holds the plaintext, not the Base64 cipher text.
            recordActivity.pendingText = str;
            recordActivity.showRecords(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as unchecked at the call site, the cast adds no check and the
        // original throwable propagates as is.
        throw (T) thrown;
    }
}
