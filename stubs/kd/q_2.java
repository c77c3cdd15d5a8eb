// Stand-in name for Kotlin's collectionSizeOrDefault (R8 name kd.q_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package kd;

import kotlin.collections.CollectionsKt;

public final class q_2 {
    private q_2() {}

    public static int l0(Iterable<?> items) { return CollectionsKt.collectionSizeOrDefault(items, 10); }
}
