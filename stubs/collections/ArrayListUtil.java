// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ArrayListUtil); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ArrayListUtil {
    private ArrayListUtil() {}

    public static <T> List<T> listOf(T[] elements) { return CollectionsKt.listOf(elements); }

    public static <T> List<T> toList(T[] elements) { return ArraysKt.toList(elements); }

    public static <T> List<T> asCollection(T[] elements) { return ArraysKt.asList(elements); }
}
