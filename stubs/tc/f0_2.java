// Stand-in name for a named Thread subclass (R8 name tc.f0_2; the Play services dynamite loader thread).
package tc;

public class f0_2 extends Thread {
    public f0_2(ThreadGroup group, String name) {
        super(group, name);
    }
}
