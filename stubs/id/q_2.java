// Stand-in name for Kotlin's collectionSizeOrDefault (R8 name id.q_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import kotlin.collections.CollectionsKt;

public final class q_2 {
    private q_2() {}

    public static int T(Iterable<?> items) { return CollectionsKt.collectionSizeOrDefault(items, 10); }
}
