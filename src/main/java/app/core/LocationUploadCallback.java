/*
 * Handles the outcome of a location report upload and also serves as a task continuation.
 * onResponse parses the reply as JSON, either directly or after Base64 decoding and AES/CBC
 * decryption. It accepts the reply only when code is 0 and location_received matches "yes". It
 * then updates the location-reporting preferences and passes a ReportResult to the callback.
 * onErrorResponse counts a failed attempt the same way as a rejected reply. then belongs to the
 * Intent constructor: it binds a service when the previous task resolved to 402 on a supported
 * platform. The target field holds the Transform or the Intent, depending on which constructor was
 * used.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import base.FailureResult;
import executors.InlineExecutor;
import functions.Transform;
import handlers.RetryPolicy;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import messaging.ServiceBinder;
import network.ErrorListener;
import network.RequestError;
import network.ResponseListener;
import org.json.JSONObject;
import platform.PlatformChecks;
import results.ResultKt;
import runtime.Intrinsics;
import tasks.Continuation;
import tasks.Task;
import text.Charsets;
import text.PrefsReader;
import text.StringUtils;
import util.MathUtils;

public final class LocationUploadCallback implements ResponseListener, ErrorListener, Continuation {
    public final Context context;
    public final Object target;
    /**
     * Availability flag: stored as AVAILABLE or FAILED and copied into ReportResult; in the Intent
     * role it is passed to ServiceBinder.bind.
     */
    public final boolean available;
    public LocationUploadCallback(Context context, boolean available, Transform callback) {
        this.context = context;
        this.available = available;
        this.target = callback;
    }

    public LocationUploadCallback(Context context, Object bindIntent, boolean readProof) {
        this.context = context;
        this.target = bindIntent;
        this.available = readProof;
    }

    @Override public void onResponse(String str) {
        Transform transform = (Transform) this.target;
        String trimmed = StringUtils.trim(str).toString();
        Object parsed = null;
        JSONObject jSONObject = null;
        // An empty or whitespace-only reply skips parsing and counts as rejected.
        if (trimmed.length() != 0) {
            Object result;
            try {
                // Text starting with "{" is read as plain JSON. Anything else is taken as Base64
                // of a ciphertext decrypted with fixed key and IV strings (cipher mode 2 is
                // decrypt).
                if (PrefsReader.startsWith(trimmed, "{")) {
                    result = new JSONObject(trimmed);
                } else {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    byte[] bytes = "AES_KEY_PLACEHLD".getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    cipher.init(2, new SecretKeySpec(bytes, "AES"), new IvParameterSpec("AES_IV_PLACEHOLD".getBytes(Charsets.UTF_8)));
                    byte[] decrypted = cipher.doFinal(Base64.decode(trimmed, 0));
                    Intrinsics.checkNotNull(decrypted);
                    result = new JSONObject(new String(decrypted, Charsets.UTF_8));
                }
            } catch (Throwable th) {
                // Bad Base64, a padding failure or invalid JSON all become a failure value and
                // leave parsed null.
                result = ResultKt.createFailure(th);
            }
            if (!(result instanceof FailureResult)) {
                parsed = result;
            }
            jSONObject = (JSONObject) parsed;
        }
        // A missing code defaults to -1, so a reply without one is rejected.
        boolean accepted = parsed != null && jSONObject.optInt("code", -1) == 0 && PrefsReader.textEquals(jSONObject.optString("location_received"), true, "yes");
        Context context = this.context;
        boolean locationAvailable = this.available;
        if (accepted) {
            Intrinsics.checkNotNull(parsed);
            long nextAfterSec = jSONObject.optLong("next_location_report_after_sec", 0L);
            if (nextAfterSec > 0) {
                // Example: 600 seconds gives 600000 ms, which is raised to the 3600000 floor.
                // 86400 seconds gives 86400000, which is capped at 21600000.
                long interval = MathUtils.coerceIn(nextAfterSec * 1000, 3600000L, 21600000L);
                context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putLong("report_interval", interval).apply();
            }
            // Acceptance records the time and clears retry_count and defer_until, ending any
            // earlier deferral.
            context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putLong("last_report_at", System.currentTimeMillis()).putInt("retry_count", 0).putLong("defer_until", 0L).putString("report_availability", locationAvailable ? "AVAILABLE" : "FAILED").apply();
            if (PrefsReader.textEquals(jSONObject.optString("location_received"), true, "yes") || !context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("consent", false) || context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) < 2) {
                context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("pending_consent_sync", false).apply();
            }
        } else {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
            // Example: a stored count of 2 becomes 3, which resets it to 0 and defers reports by
            // 3600000 ms from now. The later putInt on the same editor wins. Counts of 1 and 2
            // only record FAILED.
            int retryCount = sharedPreferences.getInt("retry_count", 0) + 1;
            SharedPreferences.Editor editorPutString = sharedPreferences.edit().putInt("retry_count", retryCount).putString("report_availability", "FAILED");
            if (retryCount >= 3) {
                editorPutString.putInt("retry_count", 0).putLong("defer_until", System.currentTimeMillis() + 3600000);
            }
            editorPutString.apply();
        }
        // Only the reply length is logged, not its content.
        Log.i("RG_LOCATION_UPLOAD", "Upload completed accepted=" + accepted + " responseLength=" + str.length());
        transform.invoke(new ReportResult(accepted, locationAvailable));
    }

    @Override public void onErrorResponse(RequestError error) {
        Transform transform = (Transform) this.target;
        Log.w("RG_LOCATION_UPLOAD", "Upload failed: ".concat(error.getClass().getSimpleName()));
        Intrinsics.checkNotNull(this.context);
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        // Same retry and deferral rule as a rejected reply.
        int retryCount = sharedPreferences.getInt("retry_count", 0) + 1;
        SharedPreferences.Editor editorPutString = sharedPreferences.edit().putInt("retry_count", retryCount).putString("report_availability", "FAILED");
        if (retryCount >= 3) {
            editorPutString.putInt("retry_count", 0).putLong("defer_until", System.currentTimeMillis() + 3600000);
        }
        editorPutString.apply();
        // An error always reports success false, together with the stored availability.
        transform.invoke(new ReportResult(false, this.available));
    }

    @Override
    public Object then(Task response) {
        Intent intent = (Intent) this.target;
        // The result is cast to Integer, so the previous task must resolve to one. Any other code,
        // or an unsupported platform, returns the original task unchanged.
        if (PlatformChecks.isSupported() && ((Integer) response.getResult()).intValue() == 402) {
            Context context = this.context;
            return ServiceBinder.bind(context, intent, available).continueWith(new InlineExecutor(1), new RetryPolicy(26));
        }
        return response;
    }
}
