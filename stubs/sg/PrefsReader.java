// Stand-in name for Kotlin's StringsKt (renamed sg.PrefsReader); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package sg;

import kotlin.text.StringsKt;

public final class PrefsReader {
    private PrefsReader() {}

    public static boolean isEqual(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }
}
