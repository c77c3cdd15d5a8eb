/*
 * R8 merged static holder: Kotlin's Result helpers (throwOnFailure q0/V, createFailure j/q) and listOf(x) (Q), and the
 * app's own readers of a referral reply (Gson tree db.*): p0 string of at most max characters, P array, D boolean,
 * y int, z positive id, K the invalid_response failure they all end in.
 */
package ih;

import com.google.gson.JsonPrimitive;

import java.util.List;

public final class b_2 {
    /** ResultKt.throwOnFailure */
    public static void q0(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** ResultKt.throwOnFailure */
    public static void V(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** ResultKt.createFailure */
    public static Object j(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    /** ResultKt.createFailure */
    public static Object q(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    /** listOf(element) */
    public static List<Object> Q(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /** Fails the reply as invalid_response; callers use it as an expression of any type. */
    public static <T> T K() {
        throw b_2.<RuntimeException>rethrow(new net.jalvovia.ReferralException("invalid_response", 0, 6));
    }

    /** The JSON string at key, of at most max characters. */
    public static String p0(db.p_2 json, String key, int max) {
        db.m_2 value = json.q(key);
        if (value instanceof db.q_2 && ((JsonPrimitive) value.gson()).isString()) {
            String text = value.m();
            if (text.length() <= max) return text;
        }
        return K();
    }

    /** The JSON array at key. */
    public static List<db.m_2> P(db.p_2 json, String key) {
        db.m_2 value = json.q(key);
        return value instanceof db.l_2 ? ((db.l_2) value).o : K();
    }

    /** The JSON boolean at key. */
    public static boolean D(db.p_2 json, String key) {
        db.m_2 value = json.q(key);
        if (value instanceof db.q_2 && ((JsonPrimitive) value.gson()).isBoolean()) return value.gson().getAsBoolean();
        return K();
    }

    /** The JSON number at key, a whole number in int range. */
    public static int y(db.p_2 json, String key) {
        db.m_2 value = json.q(key);
        if (value instanceof db.q_2 && ((JsonPrimitive) value.gson()).isNumber()) {
            java.math.BigDecimal number = value.gson().getAsBigDecimal();
            try {
                return number.intValueExact();
            } catch (ArithmeticException e) {
                return K();
            }
        }
        return K();
    }

    /** A user id: digits without sign or leading zero, not above Long.MAX_VALUE. */
    public static void z(String id) {
        if (!id.matches("[1-9][0-9]*") || id.length() > 19 || (id.length() == 19 && id.compareTo("9223372036854775807") > 0)) {
            K();
        }
    }

    /** Kotlin does not declare checked exceptions: they leave unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable error) throws T {
        throw (T) error;
    }
}
