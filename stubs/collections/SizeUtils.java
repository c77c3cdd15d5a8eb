// Stand-in name for Kotlin's collectionSizeOrDefault (renamed collections.SizeUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import kotlin.collections.CollectionsKt;

public final class SizeUtils {
    private SizeUtils() {}

    public static int sizeOf(Iterable<?> items) { return CollectionsKt.collectionSizeOrDefault(items, 10); }
}
