// Stand-in name for Kotlin's Ref.LongRef (R8 name xd.v_2): the box a lambda writes a captured local through.
package xd;

public final class v_2 implements java.io.Serializable {
    public long o;

    @Override
    public String toString() {
        return String.valueOf(o);
    }
}
