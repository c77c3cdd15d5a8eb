/*
 * R8 merged static holder (nothing of Glide's): Volley's newRequestQueue (G), WindowCompat.setDecorFitsSystemWindows (J),
 * compareValues (h), listOf(x) (z), and the app's own referral checks: A fails as invalid_response, q checks a user id,
 * u reads a code change's reply (net.jalvovia: the summary, mutation_state and failure_code).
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

    /**
     * The reply of update_code / cancel_code: the summary plus mutation_state (applied, cancelled or
     * rejected), replayed, requires_reauthentication (true exactly when applied) and an optional
     * failure_code. An applied change must carry the new code; any other state must not. Returns
     * (summary, state, failure code or null); a reply that breaks a rule fails as invalid_request.
     */
    public static tuples.Triple u(db.p_2 data, String account, String newCode) {
        net.jalvovia.ReferralSummary summary = app.apilist.ApiListManager.parseReferralSummary(data, account);
        String state = app.util.ResultUtils.readString(data, "mutation_state", 16);
        app.util.ResultUtils.readBoolean(data, "replayed");
        boolean applied = state.equals("applied");
        if (!java.util.Arrays.asList("applied", "cancelled", "rejected").contains(state)
                || app.util.ResultUtils.readBoolean(data, "requires_reauthentication") != applied
                || (applied ? !summary.refCode.equals(newCode) : summary.refCode.equalsIgnoreCase(newCode))) {
            app.util.ResultUtils.failInvalidRequest();
        }
        db.m_2 failure = data.q("failure_code");
        String failureCode = failure == null || failure instanceof db.o_2 ? null : app.util.ResultUtils.readString(data, "failure_code", 64);
        if (failureCode != null && !failureCode.matches("[a-z][a-z0-9_]{0,63}")) {
            app.util.ResultUtils.failInvalidRequest();
        }
        return new tuples.Triple(summary, state, failureCode);
    }

    /** Kotlin does not declare checked exceptions: they leave unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable error) throws T {
        throw (T) error;
    }
}
