// Stand-in name for Kotlin's ArraysKt (renamed app.collections.ArrayUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package app.collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ArrayUtils {
    private ArrayUtils() {}

    /** ByteArray.joinToString$default(separator, transform) with the other arguments folded away. */
    public static String joinToString(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", (mask & 32) != 0 ? null : transform);
    }
}
