/*
 * Each run passes the elapsed-realtime clock to AdsGlobals.lock, then reposts itself on the main
 * handler to run again ten seconds later.
 */
package app.ads;

import android.os.SystemClock;

public final class PeriodicTicker implements Runnable {
   @Override
   public final void run() {
      AdsGlobals.lock.e(SystemClock.elapsedRealtime());
      AdsGlobals.mainHandler.postDelayed(this, 10000L);
   }
}
