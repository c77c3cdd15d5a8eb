// Stand-in name for Kotlin's EmptyMap (R8 name id.x_2): the one empty, read-only instance, o.
// Raw on purpose, as the decompiled callers use it.
package id;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class x_2 extends java.util.AbstractMap implements java.io.Serializable {
    public static final x_2 o = new x_2();

    private x_2() {}

    @Override public java.util.Set entrySet() { return java.util.Collections.emptySet(); }
}
