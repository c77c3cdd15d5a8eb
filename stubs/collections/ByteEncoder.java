// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ByteEncoder); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ByteEncoder {
    private ByteEncoder() {}

    public static <T> Set<T> setOf(T[] elements) { return SetsKt.setOf(elements); }
}
