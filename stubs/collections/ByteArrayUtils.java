// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.ByteArrayUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class ByteArrayUtils {
    private ByteArrayUtils() {}

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String joinToString(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static byte[] copyOfRange(byte[] bytes, int from, int to) { return ArraysKt.copyOfRange(bytes, from, to); }

    public static byte[] concat(byte[] a, byte[] b) { return ArraysKt.plus(a, b); }

    /** fill(0): wipes the array. */
    public static void wipe(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }
}
