// Stand-in name for Kotlin's CollectionsKt (addAll) (R8 name kd.u_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package kd;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

public final class u_2 {
    private u_2() {}

    public static <T> boolean n0(Collection<? super T> items, Iterable<? extends T> more) { return CollectionsKt.addAll(items, more); }
}
