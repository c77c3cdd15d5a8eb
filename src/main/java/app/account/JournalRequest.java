/*
 * Bounds a request by a cancel flag and a time budget measured on the ArgFactory(0) clock, and
 * tracks the current HttpURLConnection so cancel() can disconnect it. attach and cancel
 * synchronize on the object; ensureActive throws CancellationException after cancel and
 * SocketTimeoutException once the deadline is reached, and remainingTimeout runs that check before
 * computing a timeout.
 */
package app.account;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

public final class JournalRequest {
    public volatile boolean cancelled;
    public HttpURLConnection connection;
    public final td.a_2 clock;
    public final long deadline;

    // Bit 0 of defaultMask selects the default budget of 25 seconds.
    public JournalRequest(long budgetMillis, int defaultMask) {
        ArgFactory argFactory = new ArgFactory(0);
        long budget = (defaultMask & 1) != 0 ? 25000L : budgetMillis;
        this.clock = argFactory;
        // Example: a clock at 1,000,000 ms with the default budget gives a deadline of 1,025,000
        // ms.
        this.deadline = ((Number) ((ArgFactory) this.clock).c()).longValue() + budget;
    }

    public final synchronized void attach(HttpURLConnection value) {
        ud.j_2.f(value, "value");
        // Checking under the same lock as cancel() means no connection is attached after cancel()
        // has run; cancel() also clears the field after disconnecting.
        ensureActive();
        this.connection = value;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        this.connection = null;
    }

    public final void ensureActive() {
        try {
            if (this.cancelled) {
                throw new CancellationException("QR page paused");
            }
            if (((Number) this.clock.c()).longValue() >= this.deadline) {
                throw new SocketTimeoutException("QR request budget exhausted");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final int remainingTimeout(int maxMillis) {
        ensureActive();
        long now = ((Number) this.clock.c()).longValue();
        // The time left before the deadline, with bounds 1 and maxMillis, goes through y9.w_2.e
        // before the cast to int.
        return (int) y9.w_2.e(this.deadline - now, 1L, maxMillis);
    }

    // Rethrows checked exceptions (such as SocketTimeoutException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
