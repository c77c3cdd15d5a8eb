// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.IterableUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class IterableUtils {
    private IterableUtils() {}

    /** joinToString$default with limit and truncated folded away: mask bits 1 separator, 2 prefix, 4 postfix, 32 transform. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }
}
