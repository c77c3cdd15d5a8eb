/*
 * Shared statics on the main thread: a handler for the main looper, the ticker, the dispatcher it
 * feeds, and a debug flag.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import bc.g_2;

public abstract class MainLoop {
    public static boolean debugEnabled;
    public static final g_2 dispatcher = new g_2(14, false);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ElapsedTicker ticker = new ElapsedTicker();
    /** Home's pause/resume clock; onResume consumes pendingNetworkTest under its lock. */
    public static final Clock clock = new Clock();

    public static final class Clock {
        public long lastTick;
        public boolean pendingNetworkTest;

        public synchronized void tick(long elapsedRealtime) {
            lastTick = elapsedRealtime;
        }
    }
}
