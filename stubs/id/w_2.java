// Stand-in name for Kotlin's EmptyList (R8 name id.w_2): the one empty, read-only instance, o.
// Raw on purpose, as the decompiled callers use it.
package id;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class w_2 extends java.util.AbstractList implements java.io.Serializable {
    public static final w_2 o = new w_2();

    private w_2() {}

    @Override public Object get(int index) { throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + "."); }

    @Override public int size() { return 0; }
}
