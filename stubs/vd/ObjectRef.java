// Stand-in name for Kotlin's Ref.ObjectRef (renamed vd.ObjectRef): the box a lambda writes a captured local through.
package vd;

public final class ObjectRef<T> implements java.io.Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
