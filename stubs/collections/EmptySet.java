// Stand-in name for Kotlin's EmptySet (renamed collections.EmptySet): the one empty, read-only instance, INSTANCE.
// Raw on purpose, as the decompiled callers use it.
package collections;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptySet extends java.util.AbstractSet implements java.io.Serializable {
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {}

    @Override public java.util.Iterator iterator() { return java.util.Collections.emptyIterator(); }

    @Override public int size() { return 0; }
}
