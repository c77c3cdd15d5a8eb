// Stand-in name for Kotlin's Ref.ObjectRef (renamed internal.Ref): the box a lambda writes a captured local through.
package internal;

public final class Ref<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
