// Stand-in name for Kotlin's Ref.ObjectRef (renamed runtime.Ref): the box a lambda writes a captured local through.
package runtime;

public final class Ref<T> implements java.io.Serializable {
    public T element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
