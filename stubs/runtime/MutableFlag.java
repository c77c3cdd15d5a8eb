// Stand-in name for Kotlin's Ref.BooleanRef (renamed runtime.MutableFlag): the box a lambda writes a captured local through.
package runtime;

public final class MutableFlag implements java.io.Serializable {
    public boolean element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
