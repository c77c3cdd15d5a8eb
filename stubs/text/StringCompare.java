// Stand-in name for Kotlin's StringsKt (renamed text.StringCompare); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;

import kotlin.text.StringsKt;

public final class StringCompare {
    private StringCompare() {}

    public static boolean equals(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }
}
