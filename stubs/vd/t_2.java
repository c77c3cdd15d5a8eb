// Stand-in name for Kotlin's Ref.IntRef (R8 name vd.t_2): the box a lambda writes a captured local through.
package vd;

public final class t_2 implements java.io.Serializable {
    public int o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
