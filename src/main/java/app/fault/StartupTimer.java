/*
 * Process start-up clock. AngApplication records the start once per process (started guards it)
 * and posts timeoutTask on the main handler 10 s later; after that the start-up counts as slow
 * and timedOut stays true for the rest of the process.
 */
package app.fault;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public abstract class StartupTimer {
    public static boolean started;
    public static boolean timedOut;
    public static final Clock timer = new Clock();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Runnable timeoutTask = () -> {
        timedOut = true;
        Log.w("GalmevexAds", "Start-up still running after " + (SystemClock.elapsedRealtime() - timer.startedAt) + " ms");
    };

    public static final class Clock {
        /** elapsedRealtime at process start, 0 until recorded. */
        public long startedAt;

        public void record(long elapsedRealtime) {
            startedAt = elapsedRealtime;
        }
    }
}
