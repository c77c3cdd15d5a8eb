// Stand-in name for the credentials bridge's merged delivery runnable (R8 name z0.c_2); see z0.b_2.
package z0;

public class c_2 implements Runnable {
    private final t0.d_2 callback;
    private final Object value;

    public c_2(t0.d_2 callback, Object value, int id) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        b_2.deliver(callback, value);
    }
}
