// Stand-in name for Kotlin's StringsKt (renamed tg.LongParser); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class LongParser {
    private LongParser() {}

    public static Long toLongOrNull(String text) { return StringsKt.toLongOrNull(text); }
}
