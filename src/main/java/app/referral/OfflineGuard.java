/*
 * Fails a request early with a network error whenever the shared offline flag is set, checked
 * before each request is sent.
 */
package app.referral;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class OfflineGuard {
    public final AtomicBoolean offline = new AtomicBoolean();
    public final AtomicReference pendingError = new AtomicReference();

    public final void checkOnline() throws ReferralException {
        if (offline.get()) {
            throw new ReferralException("network_error", 0, 6);
        }
    }
}
