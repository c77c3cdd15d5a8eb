// Stand-in name for Kotlin's SetsKt (renamed id.SetOps); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class SetOps {
    private SetOps() {}

    public static <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> more) { return SetsKt.plus(set, more); }
}
