/*
 * Receives the outcome of string requests for the home screen and the rating dialog: b handles a
 * failure and a handles a response. Mode 0 acts only on failure, clearing busy and scheduling a
 * retry. Mode 1 decrypts an e-mail binding status and may show an e-mail dialog. Mode 2 decrypts
 * the feedback reply and shows thanks on success. requestCode is the attempt number for modes 0
 * and 1, and for mode 2 it must be above zero for the reply to be handled.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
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
import app.ads.RateDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.galmevex.android.client.ui.HomeActivity;

public final class ResponseCallback implements p4.j_2<String>, p4.i {
    public final int mode;
    public final int requestCode;
    public final Object target;

    public ResponseCallback(HomeActivity homeActivity, int requestCode, int mode) {
        this.mode = mode;
        this.target = homeActivity;
        this.requestCode = requestCode;
    }

    public ResponseCallback(int requestCode, RateDialog rateDialog) {
        this.mode = 2;
        this.requestCode = requestCode;
        this.target = rateDialog;
    }

    @Override
    public void b(p4.k_2 errorInfo) {
        // The failure path expects a HomeActivity target, as the first constructor sets.
        HomeActivity activity = (HomeActivity) this.target;
        // Clears the in-flight mark sendAppReadyRequest set, so the retry can send again.
        activity.busy = false;
        int retryCount = this.requestCode;
        Log.w("AppReady", "failed attempt=" + retryCount + " error=" + errorInfo.getClass().getSimpleName() + ':' + errorInfo.getMessage());
        // Passes on the attempt number this callback was built with, e.g. a failed attempt 2 hands
        // 2 to scheduleRetry.
        activity.scheduleRetry(retryCount);
    }

    @Override
    public void a(String response) {
        // Mode 0 answers only through b.
        switch (this.mode) {
            case 0:
                return;
            case 1: {
                // Encrypted e-mail binding status
                HomeActivity self = (HomeActivity) this.target;
                int attempt = this.requestCode;
                Log.d("EmailBindManager", "queryEmailStatus raw response len=" + response.length());
                try {
                    String cipherText = response.trim();
                    // The trimmed body is Base64-decoded and AES/CBC decrypted (2 is
                    // Cipher.DECRYPT_MODE) with a key and IV taken from the UTF-8 bytes of
                    // constant strings.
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
                    // A missing code reads as -1, so only an explicit code 0 goes on to the status
                    // fields.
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
                        // The dialog is skipped only when the e-mail is confirmed (email_check 1)
                        // and needs no reverify; e.g. email_check 1 with need_reverify true still
                        // shows it, as does email_check 0 with any has_email.
                        if (emailCheck == 1 && !needReverify) {
                            Log.d("EmailBindManager", "email already confirmed and not expired, skip");
                        } else {
                            Log.d("EmailBindManager", "about to show email dialog on UI thread");
                            // Handed to runOnUiThread so the dialog is built on the UI thread,
                            // with the attempt number and the parsed fields.
                            self.runOnUiThread(new EmailDialogTask(self, attempt, hasEmail, emailCheck, maskedEmail, needReverify));
                        }
                    }
                } catch (Throwable error) {
                    // Any failure in decrypting or parsing is logged and dropped; no dialog and no
                    // retry follow.
                    Log.e("EmailBindManager", "queryEmailStatus parse error: " + error.getMessage(), error);
                }
                return;
            }
            default: {
                // Encrypted reply to submitted rating feedback
                RateDialog rateDialog = (RateDialog) this.target;
                // A requestCode of zero or less ignores the reply, and so does a stored userid
                // that differs from the one held by the dialog.
                if (this.requestCode <= 0) {
                    return;
                }
                Context ctx = rateDialog.activity;
                if (!Intrinsics.areEqual(AppSettings.getPrefString(ctx, "userid"), rateDialog.userId)) {
                    return;
                }
                try {
                    Intrinsics.checkNotNull(response);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes3 = "YOUR_AES_KEY_16B".getBytes(charset);
                    SecretKeySpec key = new SecretKeySpec(bytes3, "AES");
                    byte[] bytes4 = "YOUR_AES_IV_HERE".getBytes(charset);
                    IvParameterSpec ivSpec = new IvParameterSpec(bytes4);
                    cipher.init(2, key, ivSpec);
                    byte[] decrypted = cipher.doFinal(Base64.decode(response, 0));
                    Intrinsics.checkNotNull(decrypted);
                    String rspStr = new String(decrypted, charset);
                    // The plaintext must be a JSON array whose first element is an object; only
                    // result equal to success shows the thanks toast, and an empty array gives
                    // null and shows nothing.
                    JSONObject jsonObject = new JSONArray(rspStr).optJSONObject(0);
                    if (Intrinsics.areEqual(jsonObject != null ? jsonObject.optString("result") : null, "success")) {
                        Toast.makeText(ctx.getApplicationContext(), ctx.getString(R.string.rating_thanks), 0).show();
                    }
                } catch (Throwable error) {
                    // Decryption or JSON errors are only logged as a warning.
                    Log.w("RateDialog", "Invalid feedback response", error);
                }
                return;
            }
        }
    }
}
