// Stand-in name for Kotlin's StringsKt (number conversions) (R8 name tg.n_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {}

    public static Long j0(String text) { return StringsKt.toLongOrNull(text); }
}
