// Stand-in name for Kotlin's Ref.BooleanRef (R8 name ud.r_2): the box a lambda writes a captured local through.
package ud;

public final class r_2 implements java.io.Serializable {
    public boolean o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
