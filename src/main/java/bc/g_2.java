/*
 * The app's merged holder (R8 name bc.g_2), chosen by id. 14: MainLoop.dispatcher, which
 * ElapsedTicker feeds every 10 s with the time since boot; it keeps the latest value.
 */
package bc;

public final class g_2 {
    public final int id;
    public volatile long value;

    public g_2(int id, boolean unused) {
        this.id = id;
    }

    public final void e(long elapsed) {
        this.value = elapsed;
    }
}
