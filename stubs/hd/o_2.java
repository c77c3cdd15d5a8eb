// Stand-in name for Kotlin's CollectionsKt (R8 name hd.o_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class o_2 {
    private o_2() {}

    public static <T> boolean O0(Iterable<? extends T> items, T element) { return CollectionsKt.contains(items, element); }

    public static <T> List<T> P0(Iterable<? extends T> items) { return CollectionsKt.distinct(items); }

    public static <T> List<T> P0(Iterable<? extends T> items, Comparator<? super T> comparator) { return CollectionsKt.sortedWith(items, comparator); }

    public static <T> List<T> U0(Iterable<? extends T> items) { return CollectionsKt.toList(items); }

    public static <T> T V0(List<? extends T> items) { return CollectionsKt.firstOrNull(items); }

    /** joinToString$default with limit and truncated folded away: mask bits 1 separator, 2 prefix, 4 postfix, 32 transform. */
    public static String Z0(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static <T> T c1(List<? extends T> items) { return CollectionsKt.lastOrNull(items); }

    public static <T> List<T> f1(Collection<? extends T> items, Iterable<? extends T> more) { return CollectionsKt.plus(items, more); }

    public static <T> List<T> m1(Iterable<? extends T> items, Comparator<? super T> comparator) { return CollectionsKt.sortedWith(items, comparator); }

    public static <T> List<T> n1(Iterable<? extends T> items, int n) { return CollectionsKt.take(items, n); }

    public static <T> List<T> o1(int n, List<? extends T> items) { return CollectionsKt.takeLast(items, n); }

    public static <T> boolean r0(Iterable<? extends T> items, T element) { return CollectionsKt.contains(items, element); }

    public static <T> List<T> r1(Iterable<? extends T> items) { return CollectionsKt.toList(items); }

    public static <T> List<T> s0(Iterable<? extends T> items) { return CollectionsKt.distinct(items); }

    public static <T> List<T> t0(int n, Iterable<? extends T> items) { return CollectionsKt.drop(items, n); }

    public static <A, B> List<gd.h_2<A, B>> x1(Iterable<? extends A> first, Iterable<? extends B> second) {
        List<gd.h_2<A, B>> out = new ArrayList<>();
        for (kotlin.Pair<? extends A, ? extends B> p : CollectionsKt.zip(first, second)) out.add(new gd.h_2<>(p.getFirst(), p.getSecond()));
        return out;
    }
}
