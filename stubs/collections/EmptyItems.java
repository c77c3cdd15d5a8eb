// Stand-in name for Kotlin's EmptyList (renamed collections.EmptyItems): the one empty, read-only instance, INSTANCE.
// Raw on purpose, as the decompiled callers use it.
package collections;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyItems extends java.util.AbstractList implements java.io.Serializable {
    public static final EmptyItems INSTANCE = new EmptyItems();

    private EmptyItems() {}

    @Override public Object get(int index) { throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + "."); }

    @Override public int size() { return 0; }
}
