// Stand-in name for Kotlin's Ref.BooleanRef (renamed runtime.DismissState): the box a lambda writes a captured local through.
package runtime;

public final class DismissState implements java.io.Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
