// Stand-in name for Kotlin's Ref.FloatRef (R8 name xd.t_2): the box a lambda writes a captured local through.
package xd;

public final class t_2 implements java.io.Serializable {
    public float o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
