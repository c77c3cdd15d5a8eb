/*
 * Network callbacks for two kinds of reply: kind 1 decrypts an email-status reply for HomeActivity
 * and may open the email dialog, and the other kinds decrypt a feedback reply and thank the user.
 * Both replies arrive as Base64 text that is AES/CBC decrypted into JSON with the same fixed key
 * and IV. Failures from decryption or parsing are caught and only logged. onFailure treats the
 * target as a HomeActivity, clears its app-ready flag and asks it to retry with value as the
 * attempt number.
 */
package app.home;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ads.AppSettings;
import app.fault.EmailDialogRunnable;
import app.fault.FeedbackRequest;
import core.Result;
import core.Unit;
import http.FailureListener;
import http.RequestError;
import http.ResponseListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import runtime.Checks;
import text.Charsets;
import text.StringTrim;

public final class EmailStatusCallback implements ResponseListener, FailureListener {
    /**
     * Selects the onResponse branch: 1 means email status, and any other value means feedback.
     */
    public final int kind;
    /**
     * Passed to the email dialog and used by onFailure as the attempt number; in the feedback
     * branch it must be above zero for the reply to be handled.
     */
    public final int value;
    public final Object target;

    public EmailStatusCallback(int i, FeedbackRequest feedbackRequest) {
        // Fixes kind at 2, which sends onResponse to the feedback branch.
        this.kind = 2;
        this.value = i;
        this.target = feedbackRequest;
    }

    public EmailStatusCallback(HomeActivity homeActivity, int i, int kind) {
        this.kind = kind;
        this.target = homeActivity;
        this.value = i;
    }

    @Override
    public void onResponse(String str) {
        Object objG = Unit.INSTANCE;
        switch (this.kind) {
            case 1: {
                HomeActivity homeActivity = (HomeActivity) this.target;
                int i2 = this.value;
                Log.d("EmailBindManager", "queryEmailStatus raw response len=" + str.length());
                try {
                    // Trims surrounding whitespace from the body before it is Base64 decoded.
                    String cipherText = StringTrim.trim(str).toString();
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    byte[] bytes = "AES_KEY_16_BYTES".getBytes(Charsets.UTF_8);
                    Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    byte[] bytes2 = "AES_IV_16_BYTES_".getBytes(Charsets.UTF_8);
                    Checks.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                    // Mode 2 is Cipher.DECRYPT_MODE; the IV is fixed rather than read from the
                    // reply, so the server must encrypt with this same IV.
                    cipher.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                    // Base64 flag 0 is the default alphabet; bad input or bad padding makes decode
                    // or doFinal throw, and the catch below absorbs it.
                    byte[] bArrDoFinal = cipher.doFinal(Base64.decode(cipherText, 0));
                    Checks.checkNotNull(bArrDoFinal);
                    String strDecrypt = new String(bArrDoFinal, Charsets.UTF_8);
                    Log.d("EmailBindManager", "queryEmailStatus decrypted=" + strDecrypt);
                    JSONObject jSONObject = new JSONObject(strDecrypt);
                    // A missing code reads as -1, so only an explicit code of 0 goes on to the
                    // email fields.
                    int iOptInt = jSONObject.optInt("code", -1);
                    Log.d("EmailBindManager", "email_status code=" + iOptInt);
                    if (iOptInt != 0) {
                        Log.d("EmailBindManager", "email_status non-zero code, skip");
                    } else {
                        boolean zOptBoolean = jSONObject.optBoolean("has_email", false);
                        int iOptInt2 = jSONObject.optInt("email_check", 0);
                        String strOptString = jSONObject.optString("email", "");
                        boolean zOptBoolean2 = jSONObject.optBoolean("need_reverify", false);
                        Log.d("EmailBindManager", "email_status hasEmail=" + zOptBoolean + " emailCheck=" + iOptInt2 + " maskedEmail=" + strOptString + " needReverify=" + zOptBoolean2);
                        // The dialog is skipped only when email_check is 1 and no re-verification
                        // is asked for; for example, email_check 1 with need_reverify true still
                        // shows it.
                        if (iOptInt2 == 1 && !zOptBoolean2) {
                            Log.d("EmailBindManager", "email already confirmed and not expired, skip");
                        } else {
                            Log.d("EmailBindManager", "about to show email dialog on UI thread");
                            // The dialog is built on the UI thread through runOnUiThread, carrying
                            // the parsed fields and the stored value.
                            homeActivity.runOnUiThread(new EmailDialogRunnable(homeActivity, i2, zOptBoolean, iOptInt2, strOptString, zOptBoolean2));
                        }
                    }
                } catch (Throwable th2) {
                    // Any failure in decrypting or parsing lands here and is logged below instead
                    // of reaching the caller.
                    objG = com.bumptech.glide.d_2.g(th2);
                }
                Throwable exception = Result.exceptionOrNull(objG);
                if (exception != null) {
                    Log.e("EmailBindManager", "queryEmailStatus parse error: " + exception.getMessage(), exception);
                }
                return;
            }
            default: {
                FeedbackRequest feedbackRequest = (FeedbackRequest) this.target;
                // A reply is handled only for a positive value and only while the stored userid
                // still equals the request's userId, so a reply meant for a different user is
                // dropped.
                if (this.value > 0) {
                    boolean z = AppSettings.enabled;
                    Context context = feedbackRequest.context;
                    if (Checks.areEqual(AppSettings.getPrefString(context, "userid"), feedbackRequest.userId)) {
                        try {
                            Checks.checkNotNull(str);
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                            byte[] bytes = "AES_KEY_16_BYTES".getBytes(Charsets.UTF_8);
                            Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                            byte[] bytes2 = "AES_IV_16_BYTES_".getBytes(Charsets.UTF_8);
                            Checks.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                            cipher.init(2, secretKeySpec, new IvParameterSpec(bytes2));
                            byte[] bArrDoFinal = cipher.doFinal(Base64.decode(str, 0));
                            Checks.checkNotNull(bArrDoFinal);
                            // The decrypted text must be a JSON array, and only its first object
                            // is read.
                            JSONObject jSONObjectOptJSONObject = new JSONArray(new String(bArrDoFinal, Charsets.UTF_8)).optJSONObject(0);
                            // The thank-you toast appears only when result is exactly success; any
                            // other result is silent.
                            if (Checks.areEqual(jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optString("result") : null, "success")) {
                                Toast.makeText(context.getApplicationContext(), context.getString(R.string.rating_thanks), 0).show();
                            }
                        } catch (Throwable th) {
                            objG = com.bumptech.glide.d_2.g(th);
                        }
                        Throwable exception = Result.exceptionOrNull(objG);
                        if (exception != null) {
                            Log.w("RateDialog", "Invalid feedback response", exception);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(RequestError requestError) {
        // The cast assumes the HomeActivity constructor was used, whatever kind holds.
        HomeActivity homeActivity = (HomeActivity) this.target;
        // appReadySent is reset to false before the retry is scheduled with value as the attempt
        // number.
        homeActivity.appReadySent = false;
        int i = this.value;
        Log.w("AppReady", com.google.android.gms.internal.play_billing.g2_2.p("failed attempt=", i, " error=")
                .append(requestError.getClass().getSimpleName()).append(':').append(requestError.getMessage()).toString());
        homeActivity.scheduleRetry(i);
    }
}
