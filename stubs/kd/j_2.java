// Stand-in name for Kotlin's ArraysKt and SetsKt (R8 name kd.j_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package kd;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class j_2 {
    private j_2() {}

    public static <T> Set<T> F0(T[] elements) { return SetsKt.setOf(elements); }

    /** fill(0): wipes the array. */
    public static void n0(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String v0(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static byte[] y0(byte[] a, byte[] b) { return ArraysKt.plus(a, b); }
}
