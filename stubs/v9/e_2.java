// Stand-in for Play In-App Update's remote-call runnable (R8 name v9.e_2): ends its task with "no update".
package v9;

public class e_2 implements Runnable {
    final o8.h_2 source;

    public e_2(Object owner, o8.h_2 source, o8.h_2 task, Object arg, int kind) {
        this.source = source;
    }

    @Override
    public void run() {
        source.a(new ca.a_2(-9));
    }
}
