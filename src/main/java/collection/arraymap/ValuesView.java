/*
 * Live Collection view over an ArrayMap's values: lookups and removals find values by index
 * through the map, clear empties the whole map, and add and addAll throw
 * UnsupportedOperationException. Iteration uses an ArrayIterator of kind 1. Every removal calls
 * removeAt on the map at the matching index.
 */
package collection.arraymap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class ValuesView implements Collection {
    public final ArrayMap map;

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object value) {
        return this.map.indexOfValue(value) >= 0;
    }

    @Override
    public final boolean containsAll(Collection elements) {
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this.map,1);
    }

    @Override
    public final boolean remove(Object element) {
        BaseArrayMap arrayMap = this.map;
        // Removes only at the index that indexOfValue returns, so when several keys share the
        // value, just one of their entries goes.
        int index = arrayMap.indexOfValue(element);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        boolean removed = false;
        BaseArrayMap arrayMap = this.map;
        // count mirrors the map size and is lowered with each removal to keep the loop bound
        // right. For values [a, b, c], removing b hits index 1, steps back to 0, increments to 1
        // and checks c there.
        int count = arrayMap.size;
        int index = 0;
        while (index < count) {
            if (collection.contains(arrayMap.valueAt(index))) {
                arrayMap.removeAt(index);
                // stay on this index, the next element has moved into it
                index--;
                count--;
                removed = true;
            }
            index++;
        }
        return removed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        boolean removed = false;
        BaseArrayMap arrayMap = this.map;
        // The same forward scan as removeAll with the test inverted: every value the collection
        // does not contain is removed, and the result is true when at least one was removed.
        int count = arrayMap.size;
        int index = 0;
        while (index < count) {
            if (!collection.contains(arrayMap.valueAt(index))) {
                arrayMap.removeAt(index);
                // stay on this index, the next element has moved into it
                index--;
                count--;
                removed = true;
            }
            index++;
        }
        return removed;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        BaseArrayMap arrayMap = this.map;
        Object[] result = new Object[arrayMap.size];
        for (int i = 0; i < arrayMap.size; i++) {
            result[i] = arrayMap.valueAt(i);
        }
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        BaseArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        // Same sizing as KeySetView.toArray: it reuses the caller's array if there is room,
        // otherwise it allocates one of that component type with size slots, and it nulls the slot
        // after the last value when space remains.
        Object[] result = array.length < count ? (Object[]) Array.newInstance(array.getClass().getComponentType(), count) : array;
        for (int i = 0; i < count; i++) {
            result[i] = arrayMap.valueAt(i);
        }
        if (result.length > count) {
            result[count] = null;
        }
        return result;
    }

    public ValuesView(ArrayMap arrayMap) {
        this.map = arrayMap;
    }
}
