// Stand-in name for Kotlin's StringsKt (renamed text.PrefsReader); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class PrefsReader {
    private PrefsReader() {}

    public static boolean equals(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean getBoolean(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean textEquals(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String replace(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    public static String replaceText(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    public static String replaceChar(String text, char oldChar, char newChar) { return StringsKt.replace(text, oldChar, newChar, false); }

    public static boolean startsWith(String text, String prefix) { return StringsKt.startsWith(text, prefix, false); }
}
