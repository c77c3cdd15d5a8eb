/*
 * Limits QR requests by time and allows cancellation. The deadline is fixed at construction as the
 * clock's value plus the timeout. checkBudget throws CancellationException after cancel, or
 * SocketTimeoutException once the clock reaches the deadline. setConnection registers the live
 * connection so cancel can disconnect it, and nextTimeoutMillis checks the budget before deriving
 * a per-request timeout.
 */
package app.account2;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

public final class PollBudget {
    public final td.a_2 clock;
    public HttpURLConnection connection;
    /**
     * checkBudget reads this without locking, so volatile makes a cancel from another thread
     * visible to it.
     */
    public volatile boolean cancelled;
    public final long deadline;

    public PollBudget(long timeoutMills, int flag) {
        ConfigValueSupplier configValueSupplier = new ConfigValueSupplier(1);
        // Bit 0 of flag selects the default budget of 25000 ms.
        long j = (flag & 1) != 0 ? 25000L : timeoutMills;
        this.clock = configValueSupplier;
        this.deadline = ((Number) configValueSupplier.c()).longValue() + j;
    }

    /**
     * The budget is checked first, so after cancel or past the deadline a new connection is
     * rejected with an exception and never stored. The shared lock with cancel keeps a connection
     * from being stored after cancel has run.
     */
    public final synchronized void setConnection(HttpURLConnection httpURLConnection) {
        checkBudget();
        this.connection = httpURLConnection;
    }

    /**
     * Can be called repeatedly. Later checkBudget calls all throw CancellationException.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        this.connection = null;
    }

    /**
     * Cancellation is tested before the deadline, so a cancelled budget reports
     * CancellationException even when the time is also up.
     */
    public final void checkBudget() {
        try {
            if (this.cancelled) {
                throw new CancellationException("QR page paused");
            }
            if (((Number) this.clock.c()).longValue() >= this.deadline) {
                throw new SocketTimeoutException("QR request budget exhausted");
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final int nextTimeoutMillis(int maxTimeoutMills) {
        checkBudget();
        // Passes the remaining time, 1 and maxTimeoutMills to a.a_2.l, then casts the result to
        // int.
        return (int) a.a_2.l(this.deadline - ((Number) this.clock.c()).longValue(), 1L, maxTimeoutMills);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
