// Stand-in name for the credentials bridge's merged runnable (R8 name y0.b_2); hands its value to the callback (see z0.b_2).
package y0;

public class b_2 implements Runnable {
    private final t0.d_2 callback;
    private final Object value;

    public b_2(int id, t0.d_2 callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        z0.b_2.deliver(callback, value);
    }
}
