// Stand-in name for Kotlin's SetsKt (renamed collections.Sets); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class Sets {
    private Sets() {}

    public static <T> Set<T> union(Set<? extends T> set, Iterable<? extends T> more) { return SetsKt.plus(set, more); }
}
