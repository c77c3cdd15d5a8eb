// Stand-in name for Kotlin's SequencesKt (R8 name sg.k_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package sg;

import java.util.List;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class k_2 {
    private k_2() {}

    public static <T> Sequence<T> a0(Iterator<? extends T> iterator) { return SequencesKt.asSequence(iterator); }

    public static <T, R> Sequence<R> g0(Sequence<? extends T> seq, Function1<? super T, ? extends R> transform) { return SequencesKt.map(seq, transform); }

    public static <T> List<T> i0(Sequence<? extends T> seq) { return SequencesKt.toList(seq); }

    public static <T> Sequence<T> e0(Function1<? super T, ? extends T> next, T seed) { return SequencesKt.generateSequence(seed, next); }
}
