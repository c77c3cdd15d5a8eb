// Stand-in name for Kotlin's EmptyMap (renamed collections.EmptyMaps): the one empty, read-only instance, EMPTY.
// Raw on purpose, as the decompiled callers use it.
package collections;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyMaps extends java.util.AbstractMap implements java.io.Serializable {
    public static final EmptyMaps EMPTY = new EmptyMaps();

    private EmptyMaps() {}

    @Override public java.util.Set entrySet() { return java.util.Collections.emptySet(); }
}
