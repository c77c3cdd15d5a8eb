// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed hd.CollectionUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> List<T> toList(Iterable<? extends T> items) { return CollectionsKt.toList(items); }

    public static <T> List<T> P0(Iterable<? extends T> items) { return CollectionsKt.distinct(items); }
}
