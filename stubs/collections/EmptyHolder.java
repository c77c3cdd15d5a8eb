// Stand-in name for Kotlin's EmptyList (renamed collections.EmptyHolder): the empty, read-only list, under the two
// field names its callers give it. Raw on purpose, as the decompiled callers use it.
package collections;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyHolder extends java.util.AbstractList implements java.io.Serializable {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
    public static final EmptyHolder instance = INSTANCE;

    private EmptyHolder() {}

    @Override public Object get(int index) { throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + "."); }

    @Override public int size() { return 0; }
}
