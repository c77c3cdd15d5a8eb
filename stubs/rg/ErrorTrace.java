// Stand-in name for Kotlin's SequencesKt (renamed rg.ErrorTrace); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package rg;

import java.util.List;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class ErrorTrace {
    private ErrorTrace() {}

    public static <T> Sequence<T> E(Iterator<? extends T> iterator) { return SequencesKt.asSequence(iterator); }

    public static <T, R> Sequence<R> K(Sequence<? extends T> seq, Function1<? super T, ? extends R> transform) { return SequencesKt.map(seq, transform); }

    public static <T> List<T> M(Sequence<? extends T> seq) { return SequencesKt.toList(seq); }
}
