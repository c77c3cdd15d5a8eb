/*
 * Walks an ArrayMap's entries by index. A held entry therefore changes meaning on each call to
 * next rather than staying fixed. The Map.Entry methods work only while active, that is after next
 * and before remove; otherwise they throw IllegalStateException. remove deletes through the map
 * and steps both cursors back so that iteration continues with the shifted entry.
 */
package collection.arraymap;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import util.Equality;

/* Iterates the entries of an ArrayMap, handing out itself as the current entry. */
public final class MapEntryIterator implements Iterator, Map.Entry {
    public final ArrayMap map;
    public int index;
    public int lastIndex;

    public boolean active;

    @Override
    public final boolean equals(Object other) {
        if (!this.active) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) other;
            if (Equality.areEqual(entry.getKey(), this.map.keyAt(this.index))) {
                if (Equality.areEqual(entry.getValue(), this.map.valueAt(this.index))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        if (this.active) {
            return this.map.keyAt(this.index);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    @Override
    public final Object getValue() {
        if (this.active) {
            return this.map.valueAt(this.index);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.lastIndex;
    }

    @Override
    public final int hashCode() {
        if (this.active) {
            Object key = this.map.keyAt(this.index);
            Object value = map.valueAt(this.index);
            int keyHash = key == null ? 0 : key.hashCode();
            int valueHash;
            if (value != null) {
                valueHash = value.hashCode();
            }  else {
                valueHash = 0;
            }
            // XORs the key hash with the value hash, counting nulls as 0, as the Map.Entry
            // contract requires, so the result matches other Map.Entry implementations holding the
            // same pair.
            return (0 ^ keyHash) ^ valueHash;
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.index++;
            this.active = true;
            return this;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.active) {
            this.map.removeAt(this.index);
            // For size 3, removing at index 1 leaves index 0 and lastIndex 1, so the next call
            // returns the entry that moved into slot 1, and after that hasNext ends the walk.
            this.index--;
            this.lastIndex--;
            this.active = false;
            return;
        }
        throw new IllegalStateException();
    }

    @Override
    public final Object setValue(Object newValue) {
        if (this.active) {
            return this.map.setValueAt(this.index, newValue);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }

    public MapEntryIterator(ArrayMap arrayMap) {
        this.map = arrayMap;
        // index starts at -1 and lastIndex at size - 1, so next pre-increments into range. For
        // size 3 it yields indexes 0, 1 and 2, and hasNext turns false at 2; for size 0, -1 < -1
        // is false at once.
        this.lastIndex = arrayMap.size - 1;
        this.index = -1;
    }
}
