/*
 * Adapts a Runnable to Choreographer.FrameCallback, so it runs on the frame it is posted for,
 * ignoring the frame time.
 */
package app.async;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {

    public final Runnable runnable;

    public FrameCallbackRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
