/*
 * Runs one of two deferred actions, chosen by $r8$classId, on the object held in f$0. With id 0 it
 * decrypts a RecordActivity's pendingMessage (Base64, then AES-CBC with PKCS7 padding and a fixed
 * UTF-8 key and IV), writes the plaintext back to pendingMessage and passes it to loadRecords;
 * when the guard check rejects the message, it shows the empty-record status instead. Any other id
 * hands a LoginHelper's non-blank responseBody to handleLoginResponse. Failures in either branch
 * leave a() unchecked through sneakyThrow.
 */
package app.ui;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ads.LoginHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

public final /* synthetic */ class DecryptRunnable implements p4.h_2 {
    /**
     * 0 means f$0 is a RecordActivity and any other value means a LoginHelper; a mismatched pair
     * fails with ClassCastException at the cast.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    public /* synthetic */ DecryptRunnable(int i, Object obj) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override
    public final void a() {
        Object obj = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                RecordActivity recordActivity = (RecordActivity) obj;
                try {
                    if (!sg.o_2.E(recordActivity.pendingMessage, true, "")) {
                        String str = recordActivity.pendingMessage;
                        Intrinsics.checkNotNullParameter(str, "cipherText");
                        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                        Charset charset = Charsets.UTF_8;
                        byte[] bytes = "AES_KEY_16_BYTES".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                        byte[] bytes2 = "AES_IV_16_BYTES_".getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                        // Mode 2 is Cipher.DECRYPT_MODE; the 16-byte key selects AES-128, and CBC
                        // also needs a 16-byte IV.
                        instance.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                        byte[] decode = Base64.decode(str, 0);
                        // doFinal removes the PKCS7 padding; a wrong key, wrong IV or damaged
                        // input typically fails here with BadPaddingException.
                        byte[] doFinal = instance.doFinal(decode);
                        Intrinsics.checkNotNull(doFinal);
                        String str2 = new String(doFinal, charset);
                        recordActivity.pendingMessage = str2;
                        recordActivity.loadRecords(str2);
                        return;
                    }
                    // Visibility 4 is View.INVISIBLE, which hides the animation but keeps its
                    // space; 0 makes the status text VISIBLE.
                    recordActivity.getLaAnimation().setVisibility(4);
                    recordActivity.getTvStatusMessage().setText(recordActivity.getString(R.string.record_empty));
                    recordActivity.getTvStatusMessage().setVisibility(0);
                    return;
                } catch (Throwable th) {
                    // The throw only satisfies the compiler, because sneakyThrow itself throws the
                    // original throwable, checked ones included.
                    throw sneakyThrow(th);
                }
            default:
                LoginHelper loginHelper = (LoginHelper) obj;
                try {
                    if (!StringsKt.isBlank(loginHelper.responseBody)) {
                        loginHelper.handleLoginResponse(loginHelper.responseBody);
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    throw sneakyThrow(th2);
                }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it cannot fail and the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
