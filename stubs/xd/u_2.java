// Stand-in name for Kotlin's Ref.IntRef (R8 name xd.u_2): the box a lambda writes a captured local through.
package xd;

public final class u_2 implements java.io.Serializable {
    public int o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
