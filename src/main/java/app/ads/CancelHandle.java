/*
 * Cancels one fetch in three ways: it sets the shared flag, disconnects the connection the fetch
 * has published, and interrupts its future.
 */
package app.ads;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class CancelHandle implements Cancellable {
    public final AtomicBoolean cancelled;
    public final AtomicReference connectionRef;
    public final Future future;

    public CancelHandle(AtomicBoolean atomicBoolean, AtomicReference atomicReference, Future future) {
        this.cancelled = atomicBoolean;
        this.connectionRef = atomicReference;
        this.future = future;
    }

    @Override
    public final void cancel() {
        // The flag is set first, so the fetch task can see the cancellation before its connection
        // is closed.
        this.cancelled.set(true);
        // getAndSet(null) ensures only one caller disconnects the connection, so calling cancel
        // more than once is harmless.
        HttpURLConnection httpURLConnection = (HttpURLConnection) this.connectionRef.getAndSet(null);
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // Passing true interrupts the worker thread if the task is already running.
        this.future.cancel(true);
    }
}
