// Stand-in name for Kotlin's Ref.IntRef (renamed runtime.IntRef): the box a lambda writes a captured local through.
package runtime;

public final class IntRef implements java.io.Serializable {
    public int element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
