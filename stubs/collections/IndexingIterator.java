// Stand-in name for Kotlin's IndexingIterator (renamed collections.IndexingIterator); callers read iterator directly.
package collections;

import java.util.Iterator;

public final class IndexingIterator implements Iterator<IndexedValue> {
    public final Iterator<?> iterator;
    private int index;

    public IndexingIterator(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public IndexedValue next() {
        int i = index++;
        if (i < 0) throw new ArithmeticException("Index overflow has happened.");
        return new IndexedValue(i, iterator.next());
    }
}
