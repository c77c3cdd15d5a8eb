// Stand-in name for Kotlin's Ref.ObjectRef (renamed util.Holder): the box a lambda writes a captured local through.
package util;

public final class Holder<T> implements java.io.Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
