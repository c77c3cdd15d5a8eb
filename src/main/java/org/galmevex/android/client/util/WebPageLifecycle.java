/*
 * Keeps the app's open WebViews in step with the process: screens add each WebView they show to
 * activeViews and remove it when it goes away. When the whole app goes to the background (process
 * ON_STOP) every tracked page is paused, together with the shared JavaScript timers, and on the
 * next ON_START they are resumed. AngApplication adds the observer once (observerRegistered).
 */
package org.galmevex.android.client.util;

import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class WebPageLifecycle implements LifecycleEventObserver {
    public static final WebPageLifecycle instance = new WebPageLifecycle();
    public static boolean observerRegistered;
    /** Weak keys, so a WebView a screen forgot to remove does not leak. */
    public static final Set<WebView> activeViews = Collections.newSetFromMap(new WeakHashMap<>());
    /** The view that paused the shared timers, kept until they are resumed. */
    private WebView timersPausedWith;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_START && event != Lifecycle.Event.ON_STOP) {
            return;
        }
        boolean resume = event == Lifecycle.Event.ON_START;
        // The timers are process-wide, so one WebView serves for all of them.
        boolean timersDone = false;
        for (WebView view : new ArrayList<>(activeViews)) {
            if (resume) {
                view.onResume();
                if (!timersDone) view.resumeTimers();
            } else {
                view.onPause();
                if (!timersDone) {
                    view.pauseTimers();
                    timersPausedWith = view;
                }
            }
            timersDone = true;
        }
        if (resume) {
            if (!timersDone && timersPausedWith != null) timersPausedWith.resumeTimers();
            timersPausedWith = null;
        }
    }
}
