// Stand-in for Play In-App Review's request runnables (R8 name ca.d_2): kind 1 runs the request,
// kind 0 answers a ReviewInfo that completes the flow without showing anything.
package ca;

public class d_2 implements Runnable {
    final Object owner;
    final o8.h_2 source;
    final Object next;
    final int kind;

    public d_2(Object owner, o8.h_2 source, Object next, int kind) {
        this.owner = owner;
        this.source = source;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((Runnable) next).run();
        } else {
            source.d(new c_2(null, true));
        }
    }
}
