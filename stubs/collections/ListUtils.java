// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ListUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ListUtils {
    private ListUtils() {}

    public static <T> ArrayList<T> arrayListOf(T[] elements) { return CollectionsKt.arrayListOf(elements); }

    public static <T> List<T> asList(T[] elements) { return ArraysKt.asList(elements); }

    public static <T> List<T> listOf(T[] elements) { return CollectionsKt.listOf(elements); }

    public static void throwIndexOverflow() { throw new ArithmeticException("Index overflow has happened."); }
}
