// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ArrayUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static <T> List<T> asList(T[] elements) { return ArraysKt.asList(elements); }

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String joinToString(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> List<T> listOf(T[] elements) { return CollectionsKt.listOf(elements); }

    public static <T> Set<T> setOf(T[] elements) { return SetsKt.setOf(elements); }

    public static <T> Set<T> toSet(T[] elements) { return ArraysKt.toSet(elements); }

    /** fill(0): wipes the array. */
    public static void wipeBytes(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }

    /** fill(0): wipes the array. */
    public static void wipeChars(char[] chars) { ArraysKt.fill(chars, (char) 0, 0, chars.length); }
}
