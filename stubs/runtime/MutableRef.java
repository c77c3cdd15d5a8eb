// Stand-in name for Kotlin's Ref.ObjectRef (renamed runtime.MutableRef): the box a lambda writes a captured local through.
package runtime;

public final class MutableRef<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
