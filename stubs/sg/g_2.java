// Stand-in name for Kotlin's StringsKt (R8 name sg.g_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package sg;

import kotlin.text.StringsKt;

public final class g_2 {
    private g_2() {}

    public static boolean K(CharSequence text, CharSequence other, boolean ignoreCase) { return StringsKt.contains(text, other, ignoreCase); }

    /** indexOf$default(other, startIndex, ignoreCase): mask bit 2 startIndex, 4 ignoreCase. */
    public static int S(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean U(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    public static String Z(String text, String suffix) { return StringsKt.removeSuffix(text, suffix); }

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean d0(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    public static String h0(char delimiter, String text, String missing) { return StringsKt.substringAfterLast(text, delimiter, missing); }

    public static String j0(String text, char delimiter) { return StringsKt.substringBefore(text, delimiter, text); }

    public static CharSequence m0(CharSequence text) { return StringsKt.trim(text); }

    public static String q0(char delimiter, String text, String missing) { return StringsKt.substringAfterLast(text, delimiter, missing); }

    public static String u0(char delimiter, String text, String missing) { return StringsKt.substringBeforeLast(text, delimiter, missing); }

    public static String v0(int n, String text) { return StringsKt.take(text, n); }

    public static CharSequence w0(CharSequence text) { return StringsKt.trim(text); }
}
