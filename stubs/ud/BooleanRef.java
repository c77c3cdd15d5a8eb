// Stand-in name for Kotlin's Ref.BooleanRef (renamed ud.BooleanRef): the box a lambda writes a captured local through.
package ud;

public final class BooleanRef implements java.io.Serializable {
    public boolean element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
