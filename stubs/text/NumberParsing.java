// Stand-in name for Kotlin's StringsKt (renamed text.NumberParsing); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class NumberParsing {
    private NumberParsing() {}

    public static Integer toIntOrNull(String text) { return StringsKt.toIntOrNull(text); }
}
