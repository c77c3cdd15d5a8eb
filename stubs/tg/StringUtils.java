// Stand-in name for Kotlin's StringsKt (renamed tg.StringUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {}

    public static boolean equalsText(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }
}
