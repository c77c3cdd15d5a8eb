// Stand-in name for Kotlin's SequencesKt (renamed sequences.SequenceUtils): generateSequence, last and count.
package sequences;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceUtils {
    private SequenceUtils() {}

    /** generateSequence(seed, next), next given first. */
    public static ValueSequence generate(Function1<Object, Object> next, Object seed) {
        return new ValueSequence(seed, next);
    }

    public static Object last(Sequence<?> sequence) {
        return SequencesKt.last(sequence);
    }

    public static int count(Sequence<?> sequence) {
        return SequencesKt.count(sequence);
    }
}
