// Stand-in name for Kotlin's StringsKt (number conversions) (R8 name tg.m_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package tg;

import kotlin.text.StringsKt;

public final class m_2 {
    private m_2() {}

    /** The number check of toDoubleOrNull (R8 inlined the rest into the caller). */
    public static boolean g0(String text) { return StringsKt.toDoubleOrNull(text) != null; }
}
