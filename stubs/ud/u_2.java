// Stand-in name for Kotlin's Ref.LongRef (R8 name ud.u_2): the box a lambda writes a captured local through.
package ud;

public final class u_2 implements java.io.Serializable {
    public long o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
