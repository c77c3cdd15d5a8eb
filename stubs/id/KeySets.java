// Stand-in name for Kotlin's EmptySet (renamed id.KeySets): the one empty, read-only instance, EMPTY.
// Raw on purpose, as the decompiled callers use it.
package id;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class KeySets extends java.util.AbstractSet implements java.io.Serializable {
    public static final KeySets EMPTY = new KeySets();

    private KeySets() {}

    @Override public java.util.Iterator iterator() { return java.util.Collections.emptyIterator(); }

    @Override public int size() { return 0; }
}
