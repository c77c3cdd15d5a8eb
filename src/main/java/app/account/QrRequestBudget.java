/*
 * Tracks a deadline and a cancel flag shared by the QR requests. Each request registers its
 * connection through attach and asks remainingMillis for a timeout, and both call ensureActive
 * first.
 */
package app.account;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

/**
 * Shared time budget for QR requests; can abort the in-flight connection
 * once cancelled.
 */
public final class QrRequestBudget {
    /**
     * Volatile so that ensureActive, which takes no lock, sees a cancel made on another thread.
     */
    public volatile boolean cancelled;
    public HttpURLConnection connection;
    public final ud.a_2 clock;
    public final long deadline;

    public QrRequestBudget(long budgetMs, int defaultsMask) {
        // Bit 1 of defaultsMask picks 25000 ms over budgetMs. For example, with the clock at 1000
        // and the bit set, the deadline is 26000.
        long budget = (defaultsMask & 1) != 0 ? 25000L : budgetMs;
        clock = ElapsedRealtimeSource.INSTANCE;
        deadline = ((Number) clock.c()).longValue() + budget;
    }

    public final synchronized void attach(HttpURLConnection value) {
        ensureActive();
        // Runs under the same lock as cancel, so a connection is either refused here or
        // disconnected there, and is never left registered after cancel.
        connection = value;
    }

    public final synchronized void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        connection = null;
    }

    public final void ensureActive() {
        try {
            if (cancelled) {
                throw new CancellationException("QR page paused");
            }
            if (((Number) clock.c()).longValue() >= deadline) {
                throw new SocketTimeoutException("QR request budget exhausted");
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** Remaining time until the deadline, clamped to [1, maxMillis]. */
    public final int remainingMillis(int maxMillis) {
        ensureActive();
        long now = ((Number) clock.c()).longValue();
        return (int) de.e0_2.e(deadline - now, 1L, maxMillis);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
