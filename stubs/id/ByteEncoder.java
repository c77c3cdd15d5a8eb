// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed id.ByteEncoder); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class ByteEncoder {
    private ByteEncoder() {}

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String encode(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> Set<T> setOf(T[] elements) { return SetsKt.setOf(elements); }

    /** fill(0): wipes the array. */
    public static void wipe(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }

    /** fill(0): wipes the array. */
    public static void wipe(char[] chars) { ArraysKt.fill(chars, (char) 0, 0, chars.length); }
}
