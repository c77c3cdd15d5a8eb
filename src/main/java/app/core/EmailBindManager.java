/*
 * Builds pieces of an email-binding dialog and sends the binding request. bindEmail first checks
 * that the stored user id matches. It then builds a small JSON body, encrypts it with AES in CBC
 * mode, Base64-encodes it and queues an ApiRequest. Two BindResponseListener instances, told apart
 * by 0 and 1, receive its outcome. recentKeys and activeDialog are static, so every caller shares
 * the same set and dialog reference. The other helpers create plain views sized in
 * density-independent pixels, or schedule delayed work on the main looper.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.pb_2;
import com.google.android.gms.internal.ads.z0_2;

import java.util.LinkedHashSet;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.callbacks.DispatchRunnable;
import app.ui.HomeUpdateTask;
import base.ResultHolder;
import functions.ActionCallback;
import http.BaseRequest;
import network.QueueProvider;
import results.ResultKt;
import runtime.Intrinsics;
import text.Charsets;
import text.StringUtils;
import org.galmevex.android.client.ui.HomeActivity;

public final class EmailBindManager {

    private static final String TAG = "EmailBindManager";
    public static final LinkedHashSet recentKeys = new LinkedHashSet();
    public static AlertDialog activeDialog;

    /**
     * Visibility 8 is GONE and 0 is VISIBLE, so only textView2 stays on screen. After 1500 ms a
     * DispatchRunnable built with 23 and the dialog runs on the main thread.
     */
    public static final void showSuccessState(EditText editText, TextView textView, TextView textView2, Button button, AlertDialog alertDialog) {
        editText.setVisibility(8);
        textView.setVisibility(8);
        textView2.setVisibility(0);
        button.setVisibility(8);
        Log.d(TAG, "onBindSuccess: showing success state, will dismiss in 1.5s");
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(23, alertDialog), 1500);
    }

    /**
     * Returns without doing anything when the "userid" value read through ClickListener differs
     * from userId as a string, so only the stored user's id is ever sent. If encryption fails, it
     * re-enables actionButton at full opacity and returns without queueing a request.
     */
    public static void bindEmail(HomeActivity homeActivity, Button actionButton, int userId, String email, ActionCallback callback) {
        if (!Intrinsics.areEqual(ClickListener.readString(homeActivity, "userid"), String.valueOf(userId))) {
            return;
        }
        // Any Chinese locale, whatever its region, gives "zh"; every other language falls back to
        // "en".
        String lang = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "zh") ? "zh" : "en";

        // Build JSON body
        StringBuilder body = new StringBuilder();
        body.append("{\"user_id\":").append(userId)
            .append(",\"email\":\"").append(StringUtils.replace(email, "\"", "")).append("\"")
            .append(",\"lang\":\"").append(lang).append("\"")
            .append(",\"app_version\":\"20.20.8\"")
            .append("}");
        Log.d(TAG, "bindEmail sending: " + body);

        // Encrypt body with AES/CBC and Base64-encode it
        String rawBody = body.toString();
        // Holds either the Base64 string or the failure object from ResultKt.createFailure. The
        // code below asks ResultHolder.exceptionOrNull for a Throwable and casts to String only
        // when there is none.
        Object encrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec("PLACEHOLDER_KEY1".getBytes(Charsets.UTF_8), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("PLACEHOLDER_IV16".getBytes(Charsets.UTF_8));
            // Mode 1 is Cipher.ENCRYPT_MODE; the IV must be exactly 16 bytes, one AES block, or
            // init throws.
            cipher.init(1, secretKeySpec, ivParameterSpec);
            byte[] bytes = rawBody.getBytes(Charsets.UTF_8);
            byte[] doFinal = cipher.doFinal(bytes);
            // Flag 2 is Base64.NO_WRAP, so the encoded payload contains no line breaks.
            encrypted = Base64.encodeToString(doFinal, 2);
        } catch (Throwable th) {
            encrypted = ResultKt.createFailure(th);
        }
        Throwable error = ResultHolder.exceptionOrNull(encrypted);
        if (error != null) {
            Log.e(TAG, "bindEmail encrypt error: " + error.getMessage());
            actionButton.setEnabled(true);
            actionButton.setAlpha(1.0f);
            return;
        }
        String encryptedPayload = (String) encrypted;
        pb_2 apiQueue = QueueProvider.getQueue(homeActivity);
        // Both listeners share the user id, button, activity and callback. The second argument, 0
        // for the response path and 1 for the error path, is the only difference between them.
        BindResponseListener responseListener = new BindResponseListener(userId, 0, actionButton, homeActivity, callback);
        BindResponseListener errorListener = new BindResponseListener(userId, 1, actionButton, homeActivity, callback);
        BaseRequest request = new ApiRequest(encryptedPayload, responseListener, errorListener);
        // The retry policy is built with 15000 and 0; the log line below reports this as a 15 s
        // timeout.
        request.retryPolicy = new z0_2(15000, 0);
        apiQueue.a(request);
        Log.d(TAG, "bindEmail request added to queue, timeout=15s");
    }

    /**
     * Creates a full-width, wrap-height button with transparent background and grey 13sp text. Its
     * params are LinearLayout ones, so it suits a LinearLayout parent.
     */
    public static Button createActionButton(String text, HomeActivity ctx) {
        Button btn = new Button(ctx);
        btn.setText(text);
        btn.setTextSize(13f);
        btn.setTextColor(Color.parseColor("#5F6368"));
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return btn;
    }

    public static int dpToPx(Context ctx, int dp) {
        // Multiplies by display density and truncates toward zero; for example, 10 dp at density
        // 2.75 gives 27 px, not 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * An empty full-width view used as vertical space, its height converted from heightDp through
     * dpToPx.
     */
    public static View createSpacer(HomeActivity ctx, int heightDp) {
        View spacer = new View(ctx);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(ctx, heightDp)));
        return spacer;
    }

    /**
     * Checks no condition itself; it only logs and schedules a HomeUpdateTask with code 9 on the
     * main thread after 1500 ms.
     */
    public static void triggerIfNeeded(HomeActivity ctx) {
        Log.d(TAG, "triggerIfNeeded called, ctx=" + ctx.getClass().getSimpleName());
        new Handler(Looper.getMainLooper()).postDelayed(
                new HomeUpdateTask(ctx, 9), 1500);
    }

}
