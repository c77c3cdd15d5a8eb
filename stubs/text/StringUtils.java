// Stand-in name for Kotlin's StringsKt (renamed text.StringUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {}

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) { return StringsKt.contains(text, other, ignoreCase); }

    public static boolean contains(CharSequence text, char c) { return StringsKt.contains(text, c, false); }

    public static boolean containsValue(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean equalsWithDefault(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    /** indexOf$default(char, startIndex, ignoreCase): mask bit 2 startIndex, 4 ignoreCase. */
    public static int indexOf(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    /** indexOf$default(other, startIndex, ignoreCase): mask bit 2 startIndex, 4 ignoreCase. */
    public static int indexOf$default(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean isBlank(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    /** lastIndexOf$default(string, startIndex, ignoreCase) called as (text, startIndex, mask, string); mask 4 = ignoreCase left false. */
    public static int lastIndexOf(CharSequence text, int startIndex, int mask, String other) {
        return StringsKt.lastIndexOf(text, other, startIndex, false);
    }

    public static String replace(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    /** Called as (text, ignoreCase, other); the other builds make this call StringsKt.equals(text, other, ignoreCase), and so does this. */
    public static boolean startsWith(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean startsWith(CharSequence text, char c) { return StringsKt.startsWith(text, c, false); }

    public static String take(int n, String text) { return StringsKt.take(text, n); }

    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }

    public static String trimEnd(String text, char... chars) { return StringsKt.trimEnd(text, chars); }
}
