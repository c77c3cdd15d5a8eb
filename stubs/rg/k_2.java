// Stand-in name for Kotlin's SequencesKt (R8 name rg.k_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package rg;

import java.util.List;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class k_2 {
    private k_2() {}

    public static <T> Sequence<T> E(Iterator<? extends T> iterator) { return SequencesKt.asSequence(iterator); }

    public static <T> Sequence<T> Q(Iterator<? extends T> iterator) { return SequencesKt.asSequence(iterator); }

    public static <T> List<T> M(Sequence<? extends T> seq) { return SequencesKt.toList(seq); }

    public static <T> List<T> Y(Sequence<? extends T> seq) { return SequencesKt.toList(seq); }

    public static <T, R> Sequence<R> W(Sequence<? extends T> seq, Function1<? super T, ? extends R> transform) { return SequencesKt.map(seq, transform); }

    public static <T> Sequence<T> I(Function1<? super T, ? extends T> next, T seed) { return SequencesKt.generateSequence(seed, next); }

    public static <T> Iterable<T> G(Sequence<? extends T> seq) { return SequencesKt.asIterable(seq); }
}
