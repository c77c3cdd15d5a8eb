// Stand-in name for Kotlin's StringsKt (indent) (R8 name vg.h_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package vg;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {}

    public static String e0(String text) { return StringsKt.trimIndent(text); }
}
