// Stand-in name for Kotlin's GeneratorSequence (renamed sequences.ValueSequence): seed, then next(previous) until null;
// iteration hands on to kotlin.sequences.SequencesKt.generateSequence.
package sequences;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class ValueSequence implements Sequence<Object> {
    private final Sequence<Object> sequence;

    public ValueSequence(Object seed, Function1<Object, Object> next) {
        this.sequence = SequencesKt.generateSequence(seed, next);
    }

    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }
}
