// Stand-in name for Kotlin's StringsKt (renamed app.text.StringNumbers); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package app.text;

import kotlin.text.StringsKt;

public final class StringNumbers {
    private StringNumbers() {}

    public static Long toLongOrNull(String text) { return StringsKt.toLongOrNull(text); }
}
