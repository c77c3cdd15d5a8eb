// Stand-in name for Kotlin's EmptyList (renamed collections.EmptyLists): the one empty, read-only instance, EMPTY.
// Raw on purpose, as the decompiled callers use it.
package collections;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyLists extends java.util.AbstractList implements java.io.Serializable {
    public static final EmptyLists EMPTY = new EmptyLists();

    private EmptyLists() {}

    @Override public Object get(int index) { throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + "."); }

    @Override public int size() { return 0; }
}
