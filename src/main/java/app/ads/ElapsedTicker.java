/*
 * Every 10 seconds, passes the time since boot to the dispatcher and then posts itself again.
 */
package app.ads;

import android.os.SystemClock;

public final class ElapsedTicker implements Runnable {
    @Override
    public final void run() {
        MainLoop.dispatcher.e(SystemClock.elapsedRealtime());
        MainLoop.mainHandler.postDelayed(this, 10000L);
    }
}
