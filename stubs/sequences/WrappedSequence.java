// Stand-in name for Kotlin's TakeSequence (renamed sequences.WrappedSequence). Its caller lost the count in
// decompiling, so it iterates the whole source sequence.
package sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class WrappedSequence implements Sequence<Object> {
    private final Sequence<Object> source;

    public WrappedSequence(Sequence<Object> source) {
        this.source = source;
    }

    @Override
    public Iterator<Object> iterator() {
        return source.iterator();
    }
}
