// Stand-in name for Kotlin's CollectionsKt (R8 name id.o_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class o_2 {
    private o_2() {}

    public static <T> List<T> C0(Iterable<? extends T> items) { return CollectionsKt.toList(items); }

    public static <T> boolean Z(Iterable<? extends T> items, T element) { return CollectionsKt.contains(items, element); }

    public static <T> List<T> a0(Iterable<? extends T> items) { return CollectionsKt.distinct(items); }

    /** joinToString$default with limit and truncated folded away: mask bits 1 separator, 2 prefix, 4 postfix, 32 transform. */
    public static String k0(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> T n0(List<? extends T> items) { return CollectionsKt.lastOrNull(items); }

    public static <T> List<T> q0(Collection<? extends T> items, Iterable<? extends T> more) { return CollectionsKt.plus(items, more); }

    public static <T> List<T> w0(Iterable<? extends T> items) { return CollectionsKt.toList(items); }
}
