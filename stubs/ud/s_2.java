// Stand-in name for Kotlin's Ref.FloatRef (R8 name ud.s_2): the box a lambda writes a captured local through.
package ud;

public final class s_2 implements java.io.Serializable {
    public float o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
