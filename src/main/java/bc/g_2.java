/*
 * The app's merged holder (R8 name bc.g_2), chosen by id. 13: AdsGlobals.lock, which PeriodicTicker
 * feeds every 10 s with the time since boot (14: MainLoop.dispatcher, fed by ElapsedTicker); it
 * keeps the latest value.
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
