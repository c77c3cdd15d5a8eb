/*
 * Case 1 of ResponseCallback, moved out unchanged. Case 1 (constructed by HomeUpdateTask, its e-mail
 * status case) waits on app.ads.EmailDialogTask, which does not compile yet. It moves back into
 * ResponseCallback when its caller joins the build.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.ads.EmailDialogTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

final class ResponseCallback_parked {
    public void a(String response) {
        switch (this.mode) {
            case 1: {
                // Encrypted e-mail binding status
                HomeActivity self = (HomeActivity) this.target;
                int attempt = this.requestCode;
                Log.d("EmailBindManager", "queryEmailStatus raw response len=" + response.length());
                try {
                    String cipherText = response.trim();
                    Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = "YOUR_AES_KEY_16B".getBytes(charset);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    byte[] bytes2 = "YOUR_AES_IV_HERE".getBytes(charset);
                    instance.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                    byte[] doFinal = instance.doFinal(Base64.decode(cipherText, 0));
                    Intrinsics.checkNotNull(doFinal);
                    String decrypted = new String(doFinal, charset);
                    Log.d("EmailBindManager", "queryEmailStatus decrypted=" + decrypted);
                    JSONObject json = new JSONObject(decrypted);
                    int code = json.optInt("code", -1);
                    Log.d("EmailBindManager", "email_status code=" + code);
                    if (code != 0) {
                        Log.d("EmailBindManager", "email_status non-zero code, skip");
                    } else {
                        boolean hasEmail = json.optBoolean("has_email", false);
                        int emailCheck = json.optInt("email_check", 0);
                        String maskedEmail = json.optString("email", "");
                        boolean needReverify = json.optBoolean("need_reverify", false);
                        Log.d("EmailBindManager", "email_status hasEmail=" + hasEmail + " emailCheck=" + emailCheck + " maskedEmail=" + maskedEmail + " needReverify=" + needReverify);
                        if (emailCheck == 1 && !needReverify) {
                            Log.d("EmailBindManager", "email already confirmed and not expired, skip");
                        } else {
                            Log.d("EmailBindManager", "about to show email dialog on UI thread");
                            self.runOnUiThread(new EmailDialogTask(self, attempt, hasEmail, emailCheck, maskedEmail, needReverify));
                        }
                    }
                } catch (Throwable error) {
                    Log.e("EmailBindManager", "queryEmailStatus parse error: " + error.getMessage(), error);
                }
                return;
            }
        }
    }
}
