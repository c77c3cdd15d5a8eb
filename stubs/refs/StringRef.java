// Stand-in name for Kotlin's Ref.ObjectRef (renamed refs.StringRef): the box a lambda writes a captured local through.
package refs;

public final class StringRef<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
