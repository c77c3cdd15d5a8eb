// Stand-in name for Kotlin's StringsKt (number conversions) (R8 name vg.n_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package vg;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {}

    public static Integer h0(String text) { return StringsKt.toIntOrNull(text); }
}
