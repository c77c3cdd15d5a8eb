// Stand-in name for Kotlin's CollectionsKt (renamed app.collections.CollectionUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package app.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> List<T> toList(Iterable<? extends T> items) { return CollectionsKt.toList(items); }
}
