// Stand-in name for Kotlin's StringsKt (StringsJVM part) (R8 name sg.o_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package sg;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {}

    public static boolean E(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static boolean N(String a, boolean ignoreCase, String b) { return StringsKt.equals(a, b, ignoreCase); }

    public static String G(int n, CharSequence text) { return StringsKt.repeat(text, n); }

    public static String H(String text, char oldChar, char newChar) { return StringsKt.replace(text, oldChar, newChar, false); }

    public static String I(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    public static String R(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    public static boolean J(String text, String prefix) { return StringsKt.startsWith(text, prefix, false); }

    public static boolean S(String text, String prefix) { return StringsKt.startsWith(text, prefix, false); }
}
