// Stand-in name for Kotlin's StringsKt (renamed tg.StringUtils2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class StringUtils2 {
    private StringUtils2() {}

    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }

    public static String substringBefore(String text, char delimiter) { return StringsKt.substringBefore(text, delimiter, text); }
}
