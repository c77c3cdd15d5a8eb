/*
 * Map built on BaseArrayMap that adds the java.util.Map views: an entry set, a key set and a
 * values collection. Each view is created on first request and cached in a public field, so later
 * calls return the same object. Bulk key checks and removals used by KeySetView go through the
 * base map's containsKey and remove.
 */
package collection.arraymap;

import androidx.datastore.preferences.protobuf.a1_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends BaseArrayMap implements Map {
    public a1_2 entrySetCache;

    public KeySetView keySetCache;

    public ValuesView valuesCache;

    public ArrayMap(BaseArrayMap baseArrayMap) {
        super(baseArrayMap);
    }

    @Override
    public final Set entrySet() {
        // Built lazily on the first call; every later call returns the cached instance.
        a1_2 entries = entrySetCache;
        if (entries == null) {
            a1_2 created = new a1_2(4,this);
            entrySetCache = created;
            entries = created;
        }
        return entries;
    }

    @Override
    public final Set keySet() {
        KeySetView keySetView = keySetCache;
        if (keySetView == null) {
            KeySetView created = new KeySetView(this);
            keySetCache = created;
            keySetView = created;
        }
        return keySetView;
    }

    public final boolean containsAllKeys(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final boolean removeAllKeys(Collection collection) {
        int i = this.size;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            super.remove(iterator.next());
        }
        // Detects a change by comparing sizes before and after, so keys that are absent or
        // repeated in the collection don't count; for example, removing [a, a, z] from {a, b}
        // leaves size 1 and returns true.
        return i != this.size;
    }

    @Override
    public final void putAll(Map map) {
        int i = this.size;
        // Reserves room for the current size plus the incoming count before the loop; keys already
        // present are overwritten by put, so this is only an upper bound on the final size.
        ensureCapacity(map.size() + i);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(),  entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        ValuesView valuesView = valuesCache;
        if (valuesView == null) {
            ValuesView created = new ValuesView(this);
            valuesCache = created;
            valuesView = created;
        }
        return valuesView;
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
