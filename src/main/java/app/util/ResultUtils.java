/*
 * Request and reply checks of the referral API (net.jalvovia.ReferralApi / ReferralController).
 * Every failed check ends the call with ReferralException "invalid_request" (status 400), which
 * the invite screen shows as an error. The vpsid is the account's VPS id (letters, digits, '_'
 * or '-', at most 64); an invite code is 4 to 32 letters or digits; a reply's string field is
 * bounded by its maximum length.
 */
package app.util;

import java.util.regex.Pattern;

import db.m_2;
import db.p_2;
import net.jalvovia.ReferralException;

public final class ResultUtils {
    private static final Pattern VPSID = Pattern.compile("[A-Za-z0-9_-]{1,64}");
    private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]{4,32}");

    private ResultUtils() {
    }

    public static void failInvalidRequest() {
        throw ResultUtils.<RuntimeException>sneaky(new ReferralException("invalid_request", 400, 4));
    }

    /** A reply the invite screen cannot use; its handler reports it as invalid_response. */
    public static void fail() {
        throw new IllegalStateException("invalid_response");
    }

    public static void checkVpsid(String vpsid) {
        if (vpsid == null || !VPSID.matcher(vpsid).matches()) {
            failInvalidRequest();
        }
    }

    /** The expected (current) code and a new code follow the same format. */
    public static void checkCode(String code, boolean isNew) {
        if (code == null || !CODE.matcher(code).matches()) {
            failInvalidRequest();
        }
    }

    public static String readString(p_2 json, String key, int maxLength) {
        String value = null;
        try {
            m_2 element = json.q(key);
            value = element == null || !element.gson().isJsonPrimitive() || !element.gson().getAsJsonPrimitive().isString() ? null : element.m();
        } catch (Exception e) {
            // not a string
        }
        if (value == null || value.length() > maxLength) {
            failInvalidRequest();
        }
        return value;
    }

    public static boolean readBoolean(p_2 json, String key) {
        m_2 element = json.q(key);
        if (element == null || !element.gson().isJsonPrimitive() || !element.gson().getAsJsonPrimitive().isBoolean()) {
            failInvalidRequest();
        }
        return element.gson().getAsBoolean();
    }

    /** A reply body over 512 KiB. */
    public static void throwResponseTooLarge() {
        throw ResultUtils.<RuntimeException>sneaky(new ReferralException("invalid_response", 0, 6));
    }

    /** runCatching's failure value for a caught error; callers drop it. */
    public static Object recordFailure(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
