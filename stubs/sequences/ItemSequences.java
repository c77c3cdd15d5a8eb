// Stand-in name for Kotlin's SequencesKt (renamed sequences.ItemSequences): generateSequence and map.
package sequences;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class ItemSequences {
    private ItemSequences() {}

    /** generateSequence(seed, next), next given first. */
    public static ItemSequence generate(Function1<Object, Object> next, Object seed) {
        return new ItemSequence(seed, next);
    }

    public static MappedSequence map(Sequence<Object> source, Function1<Object, Object> transform) {
        return new MappedSequence(source, transform);
    }
}
