/*
 * Static state shared by the ad code: a started flag, a g_2 instance, a main-looper handler and
 * the single PeriodicTicker that drives both.
 */
package app.ads;

import bc.g_2;
import android.os.Handler;
import android.os.Looper;

public abstract class AdsGlobals {
   public static boolean started;
   public static final g_2 lock = new g_2(13, false);
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static final PeriodicTicker ticker = new PeriodicTicker();
}
