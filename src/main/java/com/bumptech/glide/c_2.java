/*
 * R8 merged static holder (nothing of Glide's): Volley's newRequestQueue (G), WindowCompat.setDecorFitsSystemWindows (J),
 * compareValues (h), listOf(x) (z), and the app's own referral checks: A fails as invalid_response, q checks a user id.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.Window;

import androidx.core.view.WindowCompat;

import com.google.android.gms.internal.ads.pb_2;

import java.util.List;

public final class c_2 {
    /** Volley.newRequestQueue(context) */
    public static pb_2 G(Context context) {
        return e_2.v(context);
    }

    /** WindowCompat.setDecorFitsSystemWindows */
    public static void J(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    /** compareValues(a, b) */
    public static int h(long a, long b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }

    /** listOf(element) */
    public static List<Object> z(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /** Fails as invalid_response; callers follow it with "throw null". */
    public static void A() {
        throw c_2.<RuntimeException>rethrow(new app.session.ReferralException("invalid_response", 0, 6));
    }

    /** A user id: digits without sign or leading zero, not above Long.MAX_VALUE. */
    public static void q(String id) {
        if (!id.matches("[1-9][0-9]*") || id.length() > 19 || (id.length() == 19 && id.compareTo("9223372036854775807") > 0)) {
            A();
        }
    }

    /** Kotlin does not declare checked exceptions: they leave unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable error) throws T {
        throw (T) error;
    }
}
