// Stand-in name for Kotlin's StringsKt (renamed text.StringTrim); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class StringTrim {
    private StringTrim() {}

    public static String cutAtLast(char delimiter, String text, String missing) { return StringsKt.substringBeforeLast(text, delimiter, missing); }

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean isBlank(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    public static String removeSuffix(String text, CharSequence suffix) { return StringsKt.removeSuffix(text, suffix); }

    public static String substringAfterLast(char delimiter, String text, String missing) { return StringsKt.substringAfterLast(text, delimiter, missing); }

    public static String substringBefore(String text, char delimiter) { return StringsKt.substringBefore(text, delimiter, text); }

    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }

    public static String truncate(int n, String text) { return StringsKt.take(text, n); }
}
