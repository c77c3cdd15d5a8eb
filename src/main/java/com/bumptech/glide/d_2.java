/*
 * R8 merged static holder; the app's own part, the referral reply checks (the rest, library code, is parked in
 * d_2_library.java): n fails as invalid_response, g reads a user id, r reads a code change's reply.
 */
package com.bumptech.glide;

import com.google.android.gms.internal.play_billing.g2_2;
import com.google.gson.JsonPrimitive;

import java.util.regex.Pattern;

import app.apilist.ApiListManager;
import collections.ArrayUtils;

public abstract class d_2 {
    public static final void n() {
        try {
            // Always throws. The generic rethrow lets a checked exception leave without a throws
            // clause. This is why callers follow it with "throw null", so the compiler sees the
            // path end.
            throw new net.jalvovia.ReferralException("invalid_response", 0, 6);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static final String g(db.m_2 element, boolean nonZero) {
        if (element == null || !(element instanceof db.q_2)) {
            n();
            throw null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element.gson();
        // Both JSON numbers and JSON strings are accepted. The check runs on their text form, so
        // 42 and "42" both pass.
        if (!primitive.isNumber() && !primitive.isString()) {
            n();
            throw null;
        }
        String str = primitive.getAsString();
        // The pattern allows no sign, no leading zero and no spaces. With nonZero a bare "0" fails
        // too, so "0", "007" and "-5" are all rejected.
        Pattern compile = Pattern.compile(nonZero ? "[1-9][0-9]*" : "0|[1-9][0-9]*");
        ud.j_2.e(compile, "compile(...)");
        ud.j_2.c(str);
        // Equal-length digit strings without leading zeros compare like the numbers they spell, so
        // this caps the value at Long.MAX_VALUE without parsing. For example,
        // "9223372036854775808" has 19 digits, compares higher, and is rejected.
        if (compile.matcher(str).matches() && str.length() <= 19 && (str.length() != 19 || str.compareTo("9223372036854775807") <= 0)) {
            return str;
        }
        n();
        throw null;
    }

    public static tuples.Triple r(db.p_2 data, String account, String expectedNewCode) {
        ud.j_2.f(data, "data");
        ud.j_2.f(account, "account");
        ud.j_2.f(expectedNewCode, "expectedNewCode");
        net.jalvovia.ReferralSummary info = ApiListManager.parseReferralSummary(data, account);
        String code = info.refCode;
        String state = ih.b_2.p0(data, "mutation_state", 16);
        if (!ArrayUtils.asList(new String[]{"applied", "cancelled", "rejected"}).contains(state)) {
            n();
            throw null;
        }
        // Only the type of "replayed" is checked. Its value is not used.
        ih.b_2.D(data, "replayed");
        // requires_reauthentication must be true exactly when the state is "applied". A mismatch
        // in either direction is invalid.
        if (ih.b_2.D(data, "requires_reauthentication") != state.equals("applied")) {
            n();
            throw null;
        }
        if (state.equals("applied")) {
            // An applied mutation must return exactly the expected code (the main version's summary
            // carries no validity or revocation of the code; parseReferralSummary checks its form).
            if (!code.equals(expectedNewCode)) {
                n();
                throw null;
            }
        } else if (code.equalsIgnoreCase(expectedNewCode)) {
            n();
            throw null;
        }
        db.m_2 failure = data.q("failure_code");
        String failureCode;
        // A JSON null failure_code is treated the same as an absent one.
        if (failure != null && !(failure instanceof db.o_2)) {
            failureCode = ih.b_2.p0(data, "failure_code", 64);
        } else {
            failureCode = null;
        }
        // A present failure code must be a lowercase identifier of 1 to 64 characters that starts
        // with a letter.
        if (failureCode != null && !g2_2.s("[a-z][a-z0-9_]{0,63}", "compile(...)", failureCode)) {
            n();
            throw null;
        }
        return new tuples.Triple(info, state, failureCode);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
