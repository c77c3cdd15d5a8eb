// Stand-in name for Kotlin's SetsKt (R8 name hd.f0_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class f0_2 {
    private f0_2() {}

    public static <T> Set<T> a0(Set<? extends T> set, Iterable<? extends T> more) { return SetsKt.plus(set, more); }
}
