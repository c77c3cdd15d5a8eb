// Stand-in name for Kotlin's StringsKt (renamed text.regex.LongParser); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text.regex;

import kotlin.text.StringsKt;

public final class LongParser {
    private LongParser() {}

    public static Integer parseOrNull(String text) { return StringsKt.toIntOrNull(text); }
}
