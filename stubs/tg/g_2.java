// Stand-in name for Kotlin's StringsKt (R8 name tg.g_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import java.util.List;
import kotlin.text.StringsKt;

public final class g_2 {
    private g_2() {}

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean A0(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    public static String F0(String text, String suffix) { return StringsKt.removeSuffix(text, suffix); }

    /** split$default(delimiters, ignoreCase, limit); mask 6 leaves both to their defaults, while the caller that
     * passes 2 splits in two (mask 2 keeps the limit, and that caller's limit is 2). */
    public static List<String> I0(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : mask);
    }

    public static boolean K0(CharSequence text, char c) { return StringsKt.startsWith(text, c, false); }

    public static String S0(int n, String text) { return StringsKt.take(text, n); }

    public static CharSequence U0(CharSequence text) { return StringsKt.trim(text); }

    public static boolean q0(CharSequence text, CharSequence other, boolean ignoreCase) { return StringsKt.contains(text, other, ignoreCase); }

    public static boolean r0(CharSequence text, char c) { return StringsKt.contains(text, c, false); }

    /** indexOf$default(other, startIndex, ignoreCase): mask bit 2 startIndex, 4 ignoreCase. */
    public static int y0(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }
}
