// Stand-in name for Kotlin's StringsKt (number conversions) (R8 name sg.n_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package sg;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {}

    public static Integer C(String text) { return StringsKt.toIntOrNull(text); }

    public static Long D(String text) { return StringsKt.toLongOrNull(text); }

    public static Long M(String text) { return StringsKt.toLongOrNull(text); }
}
