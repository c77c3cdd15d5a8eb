/*
 * Lets one side cancel in-flight work: cancel() sets a flag, disconnects any stored HTTPS
 * connection and runs any stored callback, while workers call register() or throwIfCancelled() to
 * notice it. Each stored item is taken with getAndSet(null), so at most one caller ever handles
 * it.
 */
package app.session;

import ee.PendingCall;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import ud.Action;

public final class CancelToken {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicReference connection = new AtomicReference<>();
    public final AtomicReference callback = new AtomicReference<>();

    public final void register(PendingCall call) {
        this.callback.set(call);
        // The flag is checked again after the callback is stored, which catches a cancel that ran
        // before the set. getAndSet ensures that this path and cancel() never both run the
        // callback.
        if (this.cancelled.get()) {
            Action current = (Action) this.callback.getAndSet(null);
            if (current != null) {
                current.run();
            }
        }
        throwIfCancelled();
    }

    public final void cancel() {
        this.cancelled.set(true);
        HttpsURLConnection httpsurlconnection = (HttpsURLConnection) this.connection.getAndSet(null);
        if (httpsurlconnection != null) {
            httpsurlconnection.disconnect();
        }
        Action action = (Action) this.callback.getAndSet(null);
        if (action != null) {
            action.run();
        }
    }

    public final void throwIfCancelled() {
        if (this.cancelled.get()) {
            throw sneakyThrow(new ReferralException("network_error", 0, 6));
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
