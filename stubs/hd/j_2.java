// Stand-in name for Kotlin's ArraysKt and SetsKt, merged with Result.exceptionOrNull of another build (R8 name hd.j_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class j_2 {
    private j_2() {}

    public static <T> Set<T> h0(T[] elements) { return SetsKt.setOf(elements); }

    public static <T> Set<T> p0(T[] elements) { return SetsKt.setOf(elements); }

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String X(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String f0(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** fill(0): wipes the array. */
    public static void P(byte[] bytes) { ArraysKt.fill(bytes, (byte) 0, 0, bytes.length); }

    /** fill(0): wipes the array. */
    public static void Q(char[] chars) { ArraysKt.fill(chars, (char) 0, 0, chars.length); }

    public static byte[] a0(byte[] a, byte[] b) { return ArraysKt.plus(a, b); }

    /** Result.exceptionOrNull of a boxed result value (a gd.i failure, or the real library's). */
    public static Throwable a(Object result) {
        if (result instanceof gd.i) return ((gd.i) result).exception;
        if (result instanceof kotlin.Result.Failure) return ((kotlin.Result.Failure) result).exception;
        return null;
    }

    public static <T> T c0(T[] elements) { return ArraysKt.singleOrNull(elements); }

    public static <T> T S(T[] elements) { return ArraysKt.firstOrNull(elements); }
}
