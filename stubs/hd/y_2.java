// Stand-in name for Kotlin's EmptySet (R8 name hd.y_2): the one empty, read-only instance, o.
// Raw on purpose, as the decompiled callers use it.
package hd;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class y_2 extends java.util.AbstractSet implements java.io.Serializable {
    public static final y_2 o = new y_2();

    private y_2() {}

    @Override public java.util.Iterator iterator() { return java.util.Collections.emptyIterator(); }

    @Override public int size() { return 0; }
}
