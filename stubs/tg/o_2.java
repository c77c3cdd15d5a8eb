// Stand-in name for Kotlin's StringsKt (StringsJVM part) (R8 name tg.o_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {}

    public static boolean k0(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String m0(int n, CharSequence text) { return StringsKt.repeat(text, n); }

    public static String o0(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    public static boolean p0(String text, String prefix) { return StringsKt.startsWith(text, prefix, false); }
}
