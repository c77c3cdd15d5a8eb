// Stand-in name for Kotlin's StringsKt (R8 name text.regex.g_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text.regex;

import kotlin.text.StringsKt;

public final class g_2 {
    private g_2() {}

    public static String Z(String text, String suffix) { return StringsKt.removeSuffix(text, suffix); }

    public static CharSequence m0(CharSequence text) { return StringsKt.trim(text); }
}
