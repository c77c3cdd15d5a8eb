// Stand-in name for Kotlin's StringsKt (StringsJVM part) (R8 name text.regex.o_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text.regex;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {}

    public static boolean E(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }
}
