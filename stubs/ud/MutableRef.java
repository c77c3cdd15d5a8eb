// Stand-in name for Kotlin's Ref.ObjectRef (renamed ud.MutableRef): the box a lambda writes a captured local through.
package ud;

public final class MutableRef<T> implements java.io.Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
