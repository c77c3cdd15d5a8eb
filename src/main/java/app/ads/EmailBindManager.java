/*
 * Sends an email-binding request for the signed-in user and supplies small view helpers for the
 * bind dialog. triggerIfNeeded posts a HomeUpdateTask to the main thread 1.5 s later. bindEmail
 * first checks the user id against the stored "userid" preference, then builds a JSON payload,
 * encrypts and Base64-encodes it, and queues an ApiRequest. Both of that request's handlers are
 * EmailBindResponseHandler instances that share the same button, activity and action. If
 * encryption fails, no request is sent and the button is restored instead.
 */
package app.ads;

import app.actions.DispatchRunnable;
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
import functions.Action;
import com.google.android.gms.internal.ads.pb_2;
import java.util.LinkedHashSet;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import lang.Checks;
import org.galmevex.android.client.ui.HomeActivity;
import results.Outcome;
import text.Encodings;
import text.StringUtils2;
import app.ui.HomeUpdateTask;

public final class EmailBindManager {
    public static final LinkedHashSet seenEmails = new LinkedHashSet();
    public static AlertDialog bindDialog;

    public static void triggerIfNeeded(HomeActivity activity) {
        Log.d("EmailBindManager", "triggerIfNeeded called, ctx=".concat(activity.getClass().getSimpleName()));
        // Posting to the main looper runs the task on the UI thread even when this method is
        // called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new HomeUpdateTask(activity, 9), 1500L);
    }

    public static void bindEmail(HomeActivity activity, Button button, int userId, String email, Action action) {
        Object encrypted;
        // Returns without sending anything, and without touching the button, when the stored id
        // differs from userId. For example, a stored "42" with userId 7 sends nothing.
        if (!Checks.areEqual(AppSettings.getPrefString(activity, "userid"), String.valueOf(userId))) {
            return;
        }
        String language = Locale.getDefault().getLanguage();
        // Any language other than Chinese is sent as "en", so "fr" becomes "en".
        if (!Checks.areEqual(language, "zh")) {
            language = "en";
        }
        StringBuilder sb = new StringBuilder("{\"user_id\":");
        sb.append(userId);
        sb.append(",\"email\":\"");
        // Double quotes are removed so the email cannot end the JSON string value early.
        String sanitizedEmail = StringUtils2.replace(email, "\"", "");
        sb.append(sanitizedEmail);
        sb.append("\",\"lang\":\"");
        sb.append(language);
        sb.append("\",\"app_version\":\"20.22.3\"}");
        String payload = sb.toString();
        Log.d("EmailBindManager", "bindEmail sending: ".concat(payload));
        // The payload is sent AES-CBC encrypted and Base64 encoded.
        try {
            Checks.checkNotNullParameter(payload, "plainText");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] bytes = "AES_KEY_16_BYTES".getBytes(Encodings.UTF_8);
            Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // Mode 1 is Cipher.ENCRYPT_MODE. The key and the IV are each 16 UTF-8 bytes, which
            // selects AES-128.
            instance.init(1, new SecretKeySpec(bytes, "AES"), new IvParameterSpec("AES_IV__16_BYTES".getBytes(Encodings.UTF_8)));
            byte[] payloadBytes = payload.getBytes(Encodings.UTF_8);
            Checks.checkNotNullExpressionValue(payloadBytes, "getBytes(...)");
            byte[] doFinal = instance.doFinal(payloadBytes);
            // Flag 2 is Base64.NO_WRAP, so the request body contains no line breaks.
            encrypted = Base64.encodeToString(doFinal, 2);
            Checks.checkNotNullExpressionValue(encrypted, "encodeToString(...)");
        } catch (Throwable th) {
            // The caught Throwable is stored in place of the string, so that
            // Outcome.exceptionOrNull below can pick it out.
            encrypted = new gd.i(th);
        }
        Throwable error = Outcome.exceptionOrNull(encrypted);
        if (error != null) {
            Log.e("EmailBindManager", "bindEmail encrypt error: " + error.getMessage());
            // Sets the button back to enabled and fully opaque so the user can try again, because
            // this path sends no request.
            button.setEnabled(true);
            button.setAlpha(1.0f);
            return;
        }
        String body = (String) encrypted;
        pb_2 queue = com.bumptech.glide.c_2.G(activity);
        // The two handlers differ only in the 0 or 1 passed to them. They are given to ApiRequest
        // in that order, after the encrypted body.
        EmailBindResponseHandler responseHandler = new EmailBindResponseHandler(userId, 0, button, activity, action);
        EmailBindResponseHandler errorHandler = new EmailBindResponseHandler(userId, 1, button, activity, action);
        ApiRequest apiRequest = new ApiRequest(body, responseHandler, errorHandler);
        apiRequest.retryPolicy = new com.google.android.gms.internal.ads.z0_2(15000, 0);
        queue.a(apiRequest);
        Log.d("EmailBindManager", "bindEmail request added to queue, timeout=15s");
    }

    /**
     * Builds a flat, grey-text, full-width button. Width -1 is MATCH_PARENT, height -2 is
     * WRAP_CONTENT, and background colour 0 is transparent.
     */
    public static Button createActionButton(String text, HomeActivity activity) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextSize(13.0f);
        button.setTextColor(Color.parseColor("#5F6368"));
        button.setBackgroundColor(0);
        button.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return button;
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero, so 10 dp at density 2.75 gives 27 px rather than 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns an empty, full-width view whose height is heightDp converted to pixels, for spacing
     * rows in a LinearLayout.
     */
    public static View createSpacer(HomeActivity activity, int heightDp) {
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(activity, heightDp)));
        return view;
    }

    /**
     * Hides the edit text, the text view and the button (8 is GONE) and shows successView (0 is
     * VISIBLE). It then posts a DispatchRunnable that holds the dialog to the main looper, to run
     * 1.5 s later.
     */
    public static final void showBindSuccess(EditText editText, TextView textView, TextView successView, Button button, AlertDialog alertDialog) {
        editText.setVisibility(8);
        textView.setVisibility(8);
        successView.setVisibility(0);
        button.setVisibility(8);
        Log.d("EmailBindManager", "onBindSuccess: showing success state, will dismiss in 1.5s");
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(25, alertDialog), 1500L);
    }
}
