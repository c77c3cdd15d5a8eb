// Stand-in name for Kotlin's Ref.BooleanRef (renamed lang.FlagRef): the box a lambda writes a captured local through.
package lang;

public final class FlagRef implements java.io.Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
