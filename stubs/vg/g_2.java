// Stand-in name for Kotlin's StringsKt (R8 name vg.g_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package vg;

import java.util.List;
import kotlin.text.StringsKt;

public final class g_2 {
    private g_2() {}

    public static String E0(String text, String suffix) { return StringsKt.removeSuffix(text, suffix); }

    /** split$default(delimiters, ignoreCase, limit); mask 6 leaves both to their defaults, while the caller that
     * passes 2 splits in two (mask 2 keeps the limit, and that caller's limit is 2). */
    public static List<String> H0(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : mask);
    }

    public static String R0(int n, String text) { return StringsKt.take(text, n); }

    /** takeLast(4): the one caller passes 4, which R8 folded into the method. */
    public static String S0(String text) { return StringsKt.takeLast(text, 4); }

    public static CharSequence T0(CharSequence text) { return StringsKt.trim(text); }

    public static boolean p0(CharSequence text, CharSequence other, boolean ignoreCase) { return StringsKt.contains(text, other, ignoreCase); }

    /** indexOf$default(other, startIndex, ignoreCase): mask bit 2 startIndex, 4 ignoreCase. */
    public static int x0(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean z0(CharSequence text) { return text == null || StringsKt.isBlank(text); }
}
