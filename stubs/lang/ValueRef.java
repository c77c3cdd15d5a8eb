// Stand-in name for Kotlin's Ref.ObjectRef (renamed lang.ValueRef): the box a lambda writes a captured local through.
package lang;

public final class ValueRef<T> implements java.io.Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
