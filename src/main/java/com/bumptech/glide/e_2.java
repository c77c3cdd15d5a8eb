/*
 * R8 merged static holder (nothing of Glide's): Kotlin's to() and setOf(x) and Volley's newRequestQueue, plus the app's own
 * helpers: the guest body of profile requests (i), the row builder of the home settings popup (H; F with the same
 * arguments in another build) and the sealing of the account-sharing envelope (m seals, j and f open): AES-GCM under
 * the store's key with the store name as associated data and the 12-byte IV in front, as DeviceCredentialStore seals;
 * w reads the invite QR reply ({ref_code, qr_payload}): a code other than the one asked for is code_conflict.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.pb_2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class e_2 {
    /** a to b */
    public static tuples.Pair F(Object first, Object second) {
        return new tuples.Pair(first, second);
    }

    /** setOf(element) */
    public static Set<Object> E(Object element) {
        return kotlin.collections.SetsKt.setOf(element);
    }

    /** Volley.newRequestQueue(context), as the RequestQueue type the app holds. */
    public static pb_2 v(Context context) {
        pb_2 queue = new pb_2(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    /**
     * The guest identity a profile request carries when the device has no credentials: {"userid", "guest_profile_token"}
     * for the signed-in guest ("userid" in the app's redgatev2ray preferences), empty when none fits.
     */
    public static JSONObject i(Context context) {
        String userId = context.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE).getString("userid", "");
        return new app.account.DeviceCredentialStore(context).guestRequestBody(userId);
    }

    public static void F(Activity activity, LinearLayout container, PopupWindow popup, int labelRes, int count, td.a_2 action) {
        H(activity, container, popup, labelRes, count, action);
    }

    /**
     * Adds one row to the popup's list: the label and a count badge tagged "ticket.badge" (TicketBadgeObserver
     * refreshes it in the last row), shown as "99+" above 99 and hidden at zero. A tap dismisses the popup, then
     * runs the action.
     */
    public static void H(Activity activity, LinearLayout container, PopupWindow popup, int labelRes, int count, td.a_2 action) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (20 * density), (int) (14 * density), (int) (20 * density), (int) (14 * density));
        TextView label = new TextView(activity);
        label.setText(labelRes);
        label.setTextSize(17);
        label.setTextColor(Color.rgb(33, 33, 33));
        row.addView(label, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView badge = new TextView(activity);
        badge.setTag("ticket.badge");
        badge.setTextSize(12);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (18 * density));
        badge.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(255, 111, 97));
        background.setCornerRadius(9 * density);
        badge.setBackground(background);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, (int) (18 * density));
        badgeParams.setMarginStart((int) (12 * density));
        row.addView(badge, badgeParams);
        row.setOnClickListener(v -> {
            popup.dismiss();
            action.c();
        });
        container.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Seals plain under key with aad as associated data: IV followed by ciphertext and tag. */
    public static byte[] m(SecretKey key, String aad, byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw e_2.<RuntimeException>rethrow(e);
        }
    }

    /** Opens what m sealed; a wrong key, store name or a changed blob fails. */
    public static byte[] j(SecretKey key, String aad, byte[] sealed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, sealed, 0, 12));
            cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException e) {
            throw e_2.<RuntimeException>rethrow(e);
        }
    }

    /** Same as j (another build). */
    public static byte[] f(SecretKey key, String aad, byte[] sealed) {
        return j(key, aad, sealed);
    }

    /** Kotlin does not declare checked exceptions: they leave unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /** The qr reply for expectedCode: its payload must be an https link of at most 2048 characters. */
    public static qr.QrImage w(db.p_2 data, String expectedCode) {
        if (!app.util.ResultUtils.readString(data, "ref_code", 100).equals(expectedCode)) {
            throw e_2.<RuntimeException>rethrow(new net.jalvovia.ReferralException("code_conflict", 0, 6));
        }
        String payload = app.util.ResultUtils.readString(data, "qr_payload", 2048);
        if (!payload.startsWith("https://")) {
            app.util.ResultUtils.failInvalidRequest();
        }
        return new qr.QrImage(payload);
    }

}
