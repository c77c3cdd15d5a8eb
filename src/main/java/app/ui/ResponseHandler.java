/*
 * Handles the two outcomes of a record request for RecordActivity, chosen by kind. Kind 0 takes a
 * Base64 string, decrypts it with AES in CBC mode, stores the plaintext on the activity and
 * displays it. Any other kind takes a Throwable, hides the loading animation and lets the
 * auth-error handler act first, showing a status message only if it declines. Failures from
 * decoding or decrypting are rethrown unchanged.
 */
package app.ui;

import android.os.Handler;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.account2.AuthRedirects;
import gd.Unit;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;
import sg.Charsets;
import td.Transform;

public final class ResponseHandler implements Transform {
    public final int kind;
    public final RecordActivity activity;

    public ResponseHandler(RecordActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    String str = (String) obj;
                    ArrayList arrayList = RecordActivity.records;
                    // The key and IV are the UTF-8 bytes of fixed 16-character strings, giving a
                    // 16-byte AES key and the 16-byte IV that CBC requires.
                    Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = "AES_KEY_16_BYTES".getBytes(charset);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    byte[] bytes2 = "AES_IV__16_BYTES".getBytes(charset);
                    // Mode 2 is Cipher.DECRYPT_MODE; Base64 flag 0 is DEFAULT, so the input may
                    // contain line breaks. Bad Base64 or bad padding throws and reaches the
                    // rethrow below.
                    instance.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                    byte[] doFinal = instance.doFinal(Base64.decode(str, 0));
                    this.activity.showRecords(this.activity.decryptedResponse = new String(doFinal, charset));
                    return Unit.INSTANCE;
                default:
                    Throwable error = (Throwable) obj;
                    ArrayList arrayList2 = RecordActivity.records;
                    // Visibility 4 is View.INVISIBLE, which hides the animation but keeps its
                    // layout space.
                    this.activity.getLaAnimation().setVisibility(4);
                    Handler handler = AuthRedirects.mainHandler;
                    // If handleAuthError reports that it dealt with the error, the status message
                    // stays as it was; otherwise the temporary-unavailability text is shown with
                    // visibility 0, which is View.VISIBLE.
                    if (!AuthRedirects.handleAuthError(this.activity, error)) {
                        this.activity.getTvStatusMessage().setText(R.string.auth_temporarily_unavailable);
                        this.activity.getTvStatusMessage().setVisibility(0);
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked cipher exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at run time, so the original throwable
        // propagates as is; the RuntimeException return type only lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
