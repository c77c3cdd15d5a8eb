// Stand-in name for Kotlin's DropTakeSequence (renamed sequences.TakeableSequence): a sequence that can take its own prefix.
package sequences;

import kotlin.sequences.Sequence;

public interface TakeableSequence extends Sequence<Object> {
    Sequence<Object> take();
}
