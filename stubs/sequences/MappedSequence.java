// Stand-in name for Kotlin's TransformingSequence (renamed sequences.MappedSequence); callers read source and
// transform directly, as R8 inlined the iteration.
package sequences;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class MappedSequence implements Sequence<Object> {
    public final Sequence<Object> source;
    public final Function1<Object, Object> transform;

    public MappedSequence(Sequence<Object> source, Function1<Object, Object> transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Iterator<Object> iterator() {
        return SequencesKt.map(source, transform).iterator();
    }
}
