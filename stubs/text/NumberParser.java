// Stand-in name for Kotlin's StringsKt (renamed text.NumberParser); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class NumberParser {
    private NumberParser() {}

    public static Long toLongOrNull(String text) { return StringsKt.toLongOrNull(text); }
}
