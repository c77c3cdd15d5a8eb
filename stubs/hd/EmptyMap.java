// Stand-in name for Kotlin's EmptyMap (renamed hd.EmptyMap): the one empty, read-only instance, INSTANCE.
// Raw on purpose, as the decompiled callers use it.
package hd;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyMap extends java.util.AbstractMap implements java.io.Serializable {
    public static final EmptyMap INSTANCE = new EmptyMap();

    private EmptyMap() {}

    @Override public java.util.Set entrySet() { return java.util.Collections.emptySet(); }
}
