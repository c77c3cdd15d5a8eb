/*
 * Handles the outcome of a record request, with the branch fixed by kind. Kind 0 receives a Base64
 * string, decrypts it with AES in CBC mode using a key and IV built from fixed string constants,
 * stores the plaintext on the activity and shows it. Any other kind receives a Throwable, hides
 * the progress view and shows a temporarily-unavailable message unless SessionUtils.handleRevoked
 * takes the error. Checked cipher exceptions leave invoke unchanged through sneakyThrow.
 */
package app.home;

import android.os.Handler;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.SessionUtils;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

public final class DecryptCallback implements Function1 {
    public final RecordActivity activity;
    public final int kind;

    /**
     * The caller's kind decides whether invoke casts obj to String or to Throwable, so a
     * mismatched pair fails with ClassCastException.
     */
    public DecryptCallback(RecordActivity recordActivity,int i) {
        this.activity = recordActivity;
       this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Unit unit = Unit.INSTANCE;
            RecordActivity recordActivity = this.activity;
            switch (kind) {
                case 0: {
                    String response = (String) obj;
                    ArrayList arrayList = RecordActivity.entries;
                    Cipher ci = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Charset charset = vg.a_2.a;
                    byte[] das = "KEY_PLACEHOLDER_".getBytes(charset);
                    SecretKeySpec das1 = new SecretKeySpec(das, "AES");
                    byte[] dsa = "IV_PLACEHOLDER__".getBytes(charset);
                    // Mode 2 is Cipher.DECRYPT_MODE, and doFinal strips the PKCS7 padding; a key,
                    // IV or input that don't match can make it throw.
                    ci.init(2, das1, new IvParameterSpec(dsa));
                    // Base64 flag 0 is DEFAULT, and input that isn't valid Base64 makes decode
                    // throw IllegalArgumentException.
                    byte[] plain = ci.doFinal(Base64.decode(response, 0));
                    // The plaintext is stored on the activity before showResponse runs, so it
                    // stays available after display.
                    recordActivity.decryptedResponse = new String(plain, charset);
                    recordActivity.showResponse(recordActivity.decryptedResponse);
                    return unit;
                }
                default: {
                    Throwable error = (Throwable) obj;
                    ArrayList arrayList = RecordActivity.entries;
                    // Visibility 4 is View.INVISIBLE, so the progress view keeps its layout space
                    // while hidden.
                    recordActivity.getProgressView().setVisibility(4);
                    Handler handler = SessionUtils.mainHandler;
                    // The message appears only when handleRevoked returns false.
                    if (!SessionUtils.handleRevoked(recordActivity, error)) {
                        recordActivity.getMessageView().setText(R.string.auth_temporarily_unavailable);
                        recordActivity.getMessageView().setVisibility(0);
                    }
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown as it is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked cipher exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
