/*
 * Process-wide static state for ad code: a gate holder, an enabled flag, a main-thread handler and
 * one shared AdsHelper store.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import app.common.StateHolder;

public abstract class AdsState {

    public static final StateHolder gate = new StateHolder(13, false);
    public static boolean enabled;
    /** Handler bound to the main looper. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final AdsHelper store = new AdsHelper();
}
