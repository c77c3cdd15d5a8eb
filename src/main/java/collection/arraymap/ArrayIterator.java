/*
 * One iterator type serves three backing sources, chosen by kind: the keys or the values of an
 * ArrayMap, or the array of an ObjectArrayStore. It walks indexes from 0 up to a size captured
 * when it is built. It allows one remove per next call, which calls removeAt on the source and
 * steps back.
 */
package collection.arraymap;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.CollectionMarker;

public final class ArrayIterator implements Iterator, CollectionMarker {
    public int index;
    public boolean canRemove;
    /**
     * Count captured at construction; only this iterator's remove lowers it, so changes made to
     * the source by other code are not reflected here.
     */
    public int size;
    // 0 walks the keys of an ArrayMap, 1 its values, 2 the elements of an ObjectArrayStore
    public int kind;
    public Object source;

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        Object element;
        if (hasNext()) {
            int i = this.index;
            switch (this.kind){
                case 0:
                    element = ((ArrayMap)source).keyAt(i);
                    break;
                case 1:
                    element = ((ArrayMap)source).valueAt(i);
                    break;
                default:
                    element = ((ObjectArrayStore) source).array[i];
                    break;
            }
            this.index++;
            this.canRemove = true;
            return element;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Steps index back to the element just returned so that the element shifting into its
            // slot is visited next; key and value iterators both call the same removeAt on the
            // map.
            int i = this.index - 1;
            this.index = i;
            switch (kind){
                case 0:
                    ((ArrayMap)source).removeAt(i);
                    break;
                case 1:
                    ((ArrayMap)source).removeAt(i);
                    break;
                default:
                    ((ObjectArrayStore)source).removeAt(i);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException("Call next() before removing an element.");
    }

    public ArrayIterator(ObjectArrayStore objectArrayStore) {
        this(objectArrayStore.size);
        kind=2;
        this.source=objectArrayStore;
    }
    public ArrayIterator(ArrayMap map, int kind) {
        this(map.size);
        this.kind=kind;
        this.source=map;
    }
    public ArrayIterator(final int i) {
        this.size = i;
    }
}
