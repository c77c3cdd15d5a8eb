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
        HomeActivity activity = (HomeActivity) this.target;
        // Clears the in-flight mark sendAppReadyRequest set, so the retry can send again.
        activity.busy = false;
        int retryCount = this.requestCode;
        Log.w("AppReady", "failed attempt=" + retryCount + " error=" + errorInfo.getClass().getSimpleName() + ':' + errorInfo.getMessage());
        activity.scheduleRetry(retryCount);
    }

    @Override
    public void a(String response) {
        // Case 1 waits in ResponseCallback_parked.java; mode 0 answers only through b.
        switch (this.mode) {
            case 0: case 1:
                return;
            default: {
                // Encrypted reply to submitted rating feedback
                RateDialog rateDialog = (RateDialog) this.target;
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
                    JSONObject jsonObject = new JSONArray(rspStr).optJSONObject(0);
                    if (Intrinsics.areEqual(jsonObject != null ? jsonObject.optString("result") : null, "success")) {
                        Toast.makeText(ctx.getApplicationContext(), ctx.getString(R.string.rating_thanks), 0).show();
                    }
                } catch (Throwable error) {
                    Log.w("RateDialog", "Invalid feedback response", error);
                }
                return;
            }
        }
    }
}
