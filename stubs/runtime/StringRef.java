// Stand-in name for Kotlin's Ref.ObjectRef (renamed runtime.StringRef): the box a lambda writes a captured local through.
package runtime;

public final class StringRef<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
