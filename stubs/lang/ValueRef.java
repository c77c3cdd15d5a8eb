// Stand-in name for Kotlin's Ref.ObjectRef (renamed lang.ValueRef): the box a lambda writes a captured local through.
package lang;

public final class ValueRef<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
