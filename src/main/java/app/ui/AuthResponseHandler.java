/*
 * Handles the outcome of a request made for a RecordActivity, with the branch chosen by mode. Mode
 * 0 takes the value as a Base64 string and decrypts it with AES-CBC. It then hands the plain text
 * to the activity. Any other mode takes the value as a Throwable and shows an error state. Both
 * branches return the same marker value, and anything thrown inside w is rethrown unchanged.
 */
package app.ui;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.account.AuthFlow;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

public final class AuthResponseHandler implements ud.b_2 {

    /**
     * Chosen once at construction: 0 makes w treat its argument as a response string, and any
     * other value makes it treat the argument as a Throwable.
     */
    public final int mode;
    public final RecordActivity activity;

    public AuthResponseHandler(RecordActivity recordActivity, int i) {
        this.mode = i;
        this.activity = recordActivity;
    }

    @Override
    public final Object w(Object obj) {
        try {
            switch (this.mode) {
                case 0:
                    String response = (String) obj;
                    // The response is Base64 text encrypted with AES-CBC.
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    byte[] bytes = "KEY_PLACEHOLDER1".getBytes(tg.a_2.a);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    byte[] bytes2 = "IV_PLACEHOLDER16".getBytes(tg.a_2.a);
                    // Mode 2 is Cipher.DECRYPT_MODE; init throws if the key or IV bytes have a
                    // length AES-CBC does not accept.
                    cipher.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                    // Base64 flag 0 is DEFAULT; malformed Base64 or bad padding throws here, and
                    // the catch passes that exception on unchanged.
                    byte[] doFinal = cipher.doFinal(Base64.decode(response, 0));
                    String str = new String(doFinal, tg.a_2.a);
                    RecordActivity recordActivity = this.activity;
                    // The text is kept on the activity before showRecords renders it.
                    recordActivity.pendingText = str;
                    recordActivity.showRecords(str);
                    return hd.t_2.a;
                default:
                    Throwable error = (Throwable) obj;
                    // 4 is INVISIBLE, so the animation is hidden but keeps its layout space.
                    this.activity.getLaAnimation().setVisibility(4);
                    // The generic status message is shown only when AuthFlow.handleRevokedError
                    // returns false.
                    if (!AuthFlow.handleRevokedError(this.activity, error)) {
                        this.activity.getTvStatusMessage().setText(R.string.auth_temporarily_unavailable);
                        this.activity.getTvStatusMessage().setVisibility(0);
                    }
                    return hd.t_2.a;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
