// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.CollectionUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> boolean contains(Iterable<? extends T> items, T element) { return CollectionsKt.contains(items, element); }

    public static <T> List<T> distinct(Iterable<? extends T> items) { return CollectionsKt.distinct(items); }

    public static <T> List<T> drop(int n, Iterable<? extends T> items) { return CollectionsKt.drop(items, n); }

    public static <T> T firstOrNull(List<? extends T> items) { return CollectionsKt.firstOrNull(items); }

    /** joinToString$default with limit and truncated folded away: mask bits 1 separator, 2 prefix, 4 postfix, 32 transform. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> T last(List<? extends T> items) { return CollectionsKt.last(items); }

    public static <T> List<T> plus(Collection<? extends T> items, Iterable<? extends T> more) { return CollectionsKt.plus(items, more); }

    public static <T> T singleOrNull(Iterable<? extends T> items) { return CollectionsKt.singleOrNull(items); }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) { return CollectionsKt.sortedWith(items, comparator); }

    public static <T> List<T> toList(Iterable<? extends T> items) { return CollectionsKt.toList(items); }

    public static <T> Set<T> toSet(Iterable<? extends T> items) { return CollectionsKt.toSet(items); }

    /** withIndex. */
    public static IndexingIterable withIndex(Iterable<?> items) { return new IndexingIterable(items); }
}
