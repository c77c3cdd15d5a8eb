// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ByteUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ByteUtils {
    private ByteUtils() {}

    /** fill(0): wipes the array. */
    public static void wipe(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }

    public static <T> Set<T> toSet(T[] elements) { return ArraysKt.toSet(elements); }
}
