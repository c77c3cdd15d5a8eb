// Stand-in name for Kotlin's StringsKt (renamed text.regex.StringUtils2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text.regex;

import kotlin.text.StringsKt;

public final class StringUtils2 {
    private StringUtils2() {}

    public static boolean matches(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean textEquals(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String replace(String text, char oldChar, char newChar) { return StringsKt.replace(text, oldChar, newChar, false); }
}
