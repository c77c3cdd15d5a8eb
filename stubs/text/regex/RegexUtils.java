// Stand-in name for Kotlin's StringsKt (number conversions) (renamed text.regex.RegexUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text.regex;

import kotlin.text.StringsKt;

public final class RegexUtils {
    private RegexUtils() {}

    /** The number check of toDoubleOrNull (R8 inlined the rest into the caller). */
    public static boolean isNumeric(String text) { return StringsKt.toDoubleOrNull(text) != null; }
}
