package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class LocationUploadCallback implements p4.j_2, p4.i, o8.a_2 {
    public final Context context;
    public final Object callback;
    public final boolean locationAvailable;

    public LocationUploadCallback(Context context, Object callback, boolean locationAvailable) {
        this.context = context;
        this.callback = callback;
        this.locationAvailable = locationAvailable;
    }

    public LocationUploadCallback(Context context, boolean locationAvailable, ud.b_2 callback) {
        this.context = context;
        this.locationAvailable = locationAvailable;
        this.callback = callback;
    }

    @Override
    public void b(p4.k_2 errorInfo) {
        ud.b_2 listener = (ud.b_2) this.callback;
        String simpleName = errorInfo.getClass().getSimpleName();
        Log.w("RG_LOCATION_UPLOAD", "Upload failed: " + simpleName);
        Context context = this.context;
        vd.j_2.c(context);
        SharedPreferences sp2 = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        int retries = sp2.getInt("retry_count", 0) + 1;
        android.content.SharedPreferences.Editor edit = sp2.edit();
        edit.putInt("retry_count", retries);
        edit.putString("report_availability", "FAILED");
        if (retries >= 3) {
            edit.putInt("retry_count", 0);
            edit.putLong("defer_until", System.currentTimeMillis() + 3600000L);
        }
        edit.apply();
        listener.w(new UploadResult(false, locationAvailable));
    }

    @Override
    public void a(String str) {
        ud.b_2 listener = (ud.b_2) this.callback;
        vd.j_2.c(str);
        String trimmed = tg.g_2.U0(str).toString();
        int length = trimmed.length();
        JSONObject jsonObject = null;
        Object resultObj = null;
        if (length != 0) {
            Object parsed;
            try {
                if (tg.o_2.p0(trimmed, "{")) {
                    parsed = new JSONObject(trimmed);
                } else {
                    // Otherwise the body is Base64 of AES-CBC encrypted JSON
                    Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Charset charset = tg.a_2.a;
                    byte[] keyBytes = "PLACEHOLDER_KEY1".getBytes(charset);
                    vd.j_2.e(keyBytes, "getBytes(...)");
                    SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
                    byte[] ivBytes = "PLACEHOLDER_IV01".getBytes(charset);
                    vd.j_2.e(ivBytes, "getBytes(...)");
                    instance.init(2, spec, new IvParameterSpec(ivBytes));
                    byte[] decrypted = instance.doFinal(Base64.decode(trimmed, 0));
                    vd.j_2.c(decrypted);
                    parsed = new JSONObject(new String(decrypted, charset));
                }
            } catch (Throwable th) {
                parsed = w7.d_2.e(th);
            }
            if (!(parsed instanceof hd.i)) {
                resultObj = parsed;
            }
            jsonObject = (JSONObject) resultObj;
            resultObj = jsonObject;
        }
        boolean success = resultObj != null && jsonObject.optInt("code", -1) == 0 && tg.o_2.k0(jsonObject.optString("location_received"), true, "yes");
        Context ctx = this.context;
        boolean available = this.locationAvailable;
        if (success) {
            vd.j_2.c(resultObj);
            long nextSec = jsonObject.optLong("next_location_report_after_sec", 0L);
            if (nextSec > 0) {
                long intervalMs = fa.b_2.h(nextSec * 1000L, 3600000L, 21600000L);
                ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putLong("report_interval", intervalMs).apply();
            }
            ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putLong("last_report_at", System.currentTimeMillis()).putInt("retry_count", 0).putLong("defer_until", 0L).putString("report_availability", available ? "AVAILABLE" : "FAILED").apply();
            if (tg.o_2.k0(jsonObject.optString("location_received"), true, "yes")
                    || !ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("consent", false)
                    || ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) < 2) {
                ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("pending_consent_sync", false).apply();
            }
        } else {
            SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
            int retries = sp.getInt("retry_count", 0) + 1;
            android.content.SharedPreferences.Editor edit = sp.edit();
            edit.putInt("retry_count", retries);
            edit.putString("report_availability", "FAILED");
            if (retries >= 3) {
                edit.putInt("retry_count", 0);
                edit.putLong("defer_until", System.currentTimeMillis() + 3600000L);
            }
            edit.apply();
        }
        Log.i("RG_LOCATION_UPLOAD", "Upload completed accepted=" + success + " responseLength=" + str.length());
        listener.w(new UploadResult(success, available));
    }
}
