/*
 * Live Set view over an ArrayMap's keys: reads, removals and clear go straight to the map, while
 * add and addAll throw UnsupportedOperationException. Iteration uses an ArrayIterator of kind 0.
 * equals and hashCode follow the java.util.Set contract, so the view compares with any other Set
 * by its contents.
 */
package collection.arraymap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {
    public final ArrayMap map;

    @Override
    public final boolean add(Object e) {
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
    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    @Override
    public final boolean equals(Object other) {
        ArrayMap arrayMap = this.map;
        if (this == other) {
            return true;
        }
        if (other instanceof Set) {
            try {
                Set set = (Set) other;
                // Equal when the other Set has the same size and every one of its elements is a
                // key here; a NullPointerException or ClassCastException raised during that check
                // is treated as not equal.
                if (arrayMap.size == set.size() && arrayMap.containsAllKeys(set)) {
                    return true;
                }
            } catch (NullPointerException ignored) {
            } catch (ClassCastException ignored) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Sums key hashes from the last index down, counting a null key as 0 as the Set contract
        // requires, so the keys {"a", null} hash to "a".hashCode().
        int index = this.map.size - 1;
        int hash = 0;
        while (index >= 0) {
            int next = index - 1;
            Object key = this.map.keyAt(index);
            hash += key == null ? 0 : key.hashCode();
            index = next;
        }
        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this.map,0);
    }

    @Override
    public final boolean remove(Object element) {
        BaseArrayMap arrayMap = this.map;
        int index = arrayMap.indexOfKey(element);
        if (index < 0) {
            return false;
        }
        arrayMap.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        BaseArrayMap arrayMap = this.map;
        int oldSize = arrayMap.size;
        // Walks from the last index down so that removeAt only shifts entries already checked;
        // changed records whether anything was removed, and the result then compares the old size
        // with the new one.
        int index = oldSize - 1;
        if (index >= 0) {
            int changed = 0;
            while (true) {
                int next = index - 1;
                if (!collection.contains(arrayMap.keyAt(index))) {
                    arrayMap.removeAt(index);
                    changed = 1;
                }
                if (next < 0) {
                    break;
                }
                index = next;
            }
            if (changed != 0) {
                return oldSize != arrayMap.size;
            }
        }
        return false;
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
            result[i] = arrayMap.keyAt(i);
        }
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        BaseArrayMap arrayMap = this.map;
        int count = arrayMap.size;
        // Reuses the caller's array when it is large enough, and otherwise allocates one of the
        // same component type with exactly size slots. For a length-5 array and 3 keys, slots 0 to
        // 2 get the keys and slot 3 is set to null as an end marker.
        Object[] result = array.length < count ? (Object[]) Array.newInstance(array.getClass().getComponentType(), count) : array;
        for (int i = 0; i < count; i++) {
            result[i] = arrayMap.keyAt(i);
        }
        if (result.length > count) {
            result[count] = null;
        }
        return result;
    }

    public KeySetView(ArrayMap arrayMap) {
        this.map = arrayMap;
    }
}
