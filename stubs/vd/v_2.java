// Stand-in name for Kotlin's Ref.ObjectRef (R8 name vd.v_2): the box a lambda writes a captured local through.
package vd;

public final class v_2<T> implements java.io.Serializable {
    public T o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
