// Stand-in name for Kotlin's IndexingIterable (renamed collections.IndexingIterable): withIndex() of an Iterable.
package collections;

import java.util.Iterator;

public final class IndexingIterable implements Iterable<IndexedValue> {
    private final Iterable<?> source;

    public IndexingIterable(Iterable<?> source) {
        this.source = source;
    }

    @Override
    public Iterator<IndexedValue> iterator() {
        return new IndexingIterator(source.iterator());
    }
}
