// Stand-in name for the credentials bridge's merged delivery runnable (R8 name z0.b_2): hands an error or
// result to a callback. The no-account stand-in records it on the callback.
package z0;

public class b_2 implements Runnable {
    private final t0.d_2 callback;
    private final Object value;

    public b_2(t0.d_2 callback, Object value, int id) {
        this.callback = callback;
        this.value = value;
    }

    public b_2(int id, t0.d_2 callback, Object value) {
        this(callback, value, id);
    }

    @Override
    public void run() {
        deliver(callback, value);
    }

    public static void deliver(t0.d_2 callback, Object value) {
        boolean error = value instanceof Throwable;
        if (callback instanceof y2.i) {
            if (error) ((y2.i) callback).B(value); else ((y2.i) callback).C(value);
        } else if (callback instanceof q1.h_2) {
            if (error) ((q1.h_2) callback).b(value); else ((q1.h_2) callback).c(value);
        }
    }
}
