// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.IterableUtil); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class IterableUtil {
    private IterableUtil() {}

    public static int sizeOrDefault(Iterable<?> items) { return CollectionsKt.collectionSizeOrDefault(items, 10); }
}
