// Stand-in name for Kotlin's StringsKt (renamed text.StringUtils2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class StringUtils2 {
    private StringUtils2() {}

    public static boolean startsWith(String text, String prefix) { return StringsKt.startsWith(text, prefix, false); }

    public static boolean textEquals(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String repeat(int n, CharSequence text) { return StringsKt.repeat(text, n); }

    public static boolean matches(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String replace(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }
}
